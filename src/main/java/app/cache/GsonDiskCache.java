/*
 * Persists objects as JSON files under the app's cache directory, one file per key, using Gson.
 * write serializes the value and creates any missing parent directories; read deserializes a file
 * into the requested class; contains just checks whether the file exists. read and write are
 * synchronized on the instance, so within one cache object they never interleave, while contains
 * takes no lock.
 */
package app.cache;

import android.content.Context;

import app.logging.Logger;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class GsonDiskCache implements Cache {

    private final Context context;
    private final Logger logger;
    private final Gson gson = new Gson();

    public GsonDiskCache(Context context, Logger logger) {
        this.context = context;
        this.logger = logger;
    }

    /**
     * A key such as "users/list" becomes a file in a subdirectory, so that parent may not exist
     * yet; a mkdirs failure becomes an IOException, which makes write return false.
     */
    private void ensureParentDir(File file) throws IOException {
        File parentDir = file.getParentFile();
        if (!parentDir.exists()) {
            if (!parentDir.mkdirs()) {
                throw new IOException("Couldn't create dir: " + parentDir);
            }
        }
    }

    /**
     * The key is used unchanged as a path relative to getCacheDir(), so it must be a valid
     * relative file name.
     */
    private File fileFor(String name) {
        return new File(context.getCacheDir(), name);
    }

    @Override
    public synchronized <T> T read(String name, Class<T> clazz) {
        // A missing file returns null before any reader is opened, so an absent key never reaches
        // the catch below.
        if (!contains(name)) {
            logger.verbose("GsonDiskCache", "cache doesn't contain value for name : " + name);
            return null;
        }

        try (FileReader reader = new FileReader(fileFor(name))) {
            T result = gson.fromJson(reader, clazz);

            logger.verbose("GsonDiskCache", "received from cache result : " + result);

            return result;
        } catch (IOException | JsonParseException e) {
            e.printStackTrace();
        }

        // An I/O failure or malformed JSON also yields null, the same as a missing key.
        return null;
    }

    @Override
    public synchronized <T> boolean write(String name, T data) {
        File file = fileFor(name);

        try {
            // Only a new file can need its directory created; an existing file proves the parent
            // is already there.
            if (!file.exists()) {
                ensureParentDir(file);
            }

            // FileWriter truncates an existing file, so each write replaces the previous JSON
            // rather than appending to it.
            try (BufferedWriter writer = new BufferedWriter(new FileWriter(file))) {
                writer.write(gson.toJson(data));
            }
            logger.verbose("GsonDiskCache", "data saved in cache with name : " + name);
        } catch (IOException e) {
            // Directory or file I/O failures are logged and reported as false instead of being
            // thrown to the caller.
            logger.warning("GsonDiskCache", "can't write cache in file with name : " + name);
            return false;

        }
        return true;
    }

    @Override
    public boolean contains(String name) {
        boolean result = fileFor(name).exists();
        logger.verbose("GsonDiskCache", "contains key : " + name + " result : " + result);

        return result;
    }
}
