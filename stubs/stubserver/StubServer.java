// Stand-in for the app's servers (the promo config endpoint, the consent endpoint): serves over 127.0.0.1 the
// files it is given, to any method (the config loader POSTs), with an ETag per file content and 304 when the
// request's If-None-Match holds it. The app is pointed at it by a system property per endpoint (see README).
// Command line: java -cp <classes> stubserver.StubServer [port] (/path=file | directory)...
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class StubServer {
    private final HttpServer server;
    private final Map<String, File> files = new ConcurrentHashMap<>();
    private final List<File> directories = Collections.synchronizedList(new ArrayList<>());
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());

    /** Listens on 127.0.0.1 at the port (0: any free port) once started. */
    public StubServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
    }

    /** Serves the file at the path (e.g. "/applications/68/config"). */
    public StubServer serve(String path, File file) {
        files.put(path, file);
        return this;
    }

    /** Serves each file under the directory at its relative path. */
    public StubServer serveDirectory(File directory) {
        directories.add(directory);
        return this;
    }

    public StubServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /** The address of the path on this server, e.g. http://127.0.0.1:40123/config. */
    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /** Each request received, as "METHOD path status". */
    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    private File find(String path) {
        File file = files.get(path);
        if (file != null) return file;
        synchronized (directories) {
            for (File directory : directories) {
                File candidate = new File(directory, path);
                if (candidate.isFile() && candidate.toPath().normalize().startsWith(directory.toPath().normalize())) {
                    return candidate;
                }
            }
        }
        return null;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        exchange.getRequestBody().readAllBytes();
        File file = find(path);
        int status;
        byte[] body = new byte[0];
        if (file == null) {
            status = 404;
        } else {
            byte[] content = Files.readAllBytes(file.toPath());
            String etag = "\"" + sha1(content) + "\"";
            exchange.getResponseHeaders().set("ETag", etag);
            String ifNoneMatch = exchange.getRequestHeaders().getFirst("If-None-Match");
            // Only one tag, with or without its quotes, counts as a match here, so an
            // If-None-Match that holds a comma-separated list, a weak tag (W/"…") or "*" gets a
            // full 200, whereas HTTP counts a list that holds the current tag, a weak tag for the
            // same content, or "*" as a match and answers 304.
            if (ifNoneMatch != null && (ifNoneMatch.equals(etag) || ifNoneMatch.equals(etag.substring(1, etag.length() - 1)))) {
                status = 304;
            } else {
                status = 200;
                body = content;
                exchange.getResponseHeaders().set("Content-Type", contentType(file.getName()));
            }
        }
        requests.add(exchange.getRequestMethod() + " " + path + " " + status);
        System.out.println("StubServer: " + exchange.getRequestMethod() + " " + path + " -> " + status);
        exchange.sendResponseHeaders(status, status == 304 || body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String contentType(String name) {
        if (name.endsWith(".json")) return "application/json; charset=utf-8";
        if (name.endsWith(".html") || name.endsWith(".htm")) return "text/html; charset=utf-8";
        if (name.endsWith(".png")) return "image/png";
        if (name.endsWith(".jpg") || name.endsWith(".jpeg")) return "image/jpeg";
        return "application/octet-stream";
    }

    private static String sha1(byte[] content) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(content)) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 && args[0].matches("\\d+") ? Integer.parseInt(args[0]) : 8080;
        StubServer stub = new StubServer(port);
        for (String arg : args) {
            if (arg.contains("=")) stub.serve(arg.substring(0, arg.indexOf('=')), new File(arg.substring(arg.indexOf('=') + 1)));
            else if (!arg.matches("\\d+")) stub.serveDirectory(new File(arg));
        }
        stub.start();
        System.out.println("StubServer on " + stub.url("/"));
    }
}
