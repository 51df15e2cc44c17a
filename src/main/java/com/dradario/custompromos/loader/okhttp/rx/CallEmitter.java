package com.dradario.custompromos.loader.okhttp.rx;

import android.util.Log;

import com.dradario.custompromos.loader.LoaderException;

import app.utils.HeaderUtils;

import h.a.i_2;

import j.r;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The AtomicBoolean state only marks whether execute() has run. Cancellation is tracked by the
 * Call itself.
 */
public final class CallEmitter extends AtomicBoolean implements h.a.t.b {

    private final Call call;
    private final i_2<? super HttpResponse> emitter;

    CallEmitter(Request request, OkHttpClient client, i_2<HttpResponse> emitter) {
        this.call = client.newCall(request);
        this.emitter = emitter;
    }

    public void execute() {
        // Runs at most once per instance. Later calls return without touching the network.
        if (!compareAndSet(false, true)) {
            return;
        }

        Response response = null;
        try {
            response = call.execute();

            final int code = response.code();
            // Error bodies are read into the LoaderException message, and the code is kept with
            // it.
            if (code >= 400) {
                if (!emitter.d()) {
                    emitter.a(buildError(response));
                }
                return;
            }

            // Rejects 1xx and 3xx codes, except 304, which is emitted like a success.
            if (!response.isSuccessful() && code != HttpURLConnection.HTTP_NOT_MODIFIED) {
                if (!emitter.d()) {
                    emitter.a(buildError(response));
                }
                return;
            }

            if (!emitter.d()) {
                // Only a 200 has its headers and body read. 304 and other 2xx codes are emitted
                // with null headers and body.
                if (code == 200) {
                    final Map<String, String> headers = HeaderUtils.toMap(response.headers());
                    final String body = response.body().string();
                    emitter.c(new HttpResponse(code, headers, body));
                } else {
                    emitter.c(new HttpResponse(code, null, null));
                }
                emitter.onComplete();
            }
        } catch (Exception e) {

            logDebug("exception in handling of response  : " + e);
            // Releases the body source, which no other path in this handler closes.
            closeSource(response);

            h.a.u.b.b(e);
            // After cancellation, nothing is emitted.
            if (!emitter.d()) {
                emitter.a(e);
            }

        }
    }

    private void closeSource(Response response) {
        if (response != null && response.body() != null && response.body().source() != null) {
            try {
                response.body().source().close();
            } catch (Exception ignored) {

            }
        }
    }

    private Throwable buildError(Response response) {
        String message;
        try {
            message = r.d(response.body().source()).r0();
        } catch (IOException e) {
            // Used when the body cannot be read. The code still goes into the exception.
            message = "Undefined error";
        }
        return new LoaderException(message, response.code());
    }

    private void logDebug(String msg) {
        Log.d("LoaderRxAdapter", msg);
    }

    @Override
    public boolean d() {
        return call.isCanceled();
    }

    @Override
    public void dispose() {
        logDebug("unsubscribe");
        call.cancel();
    }
}
