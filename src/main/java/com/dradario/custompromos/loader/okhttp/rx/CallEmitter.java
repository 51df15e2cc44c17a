/*
 * Runs one OkHttp call synchronously and reports its result to an RxJava emitter as one
 * HttpResponse followed by completion, or as an error. The inherited AtomicBoolean guards execute
 * so the call runs only once, and dispose cancels the call, which is also how isDisposed is
 * answered. Status codes of 400 or more, and non-2xx codes other than 304, become LoaderException
 * errors carrying the response body as the message.
 */
package com.dradario.custompromos.loader.okhttp.rx;

import android.util.Log;

import com.dradario.custompromos.loader.LoaderException;

import app.utils.HeaderUtils;

import io.reactivex.ObservableEmitter;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.Exceptions;

import okio.Okio;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public final class CallEmitter extends AtomicBoolean implements Disposable {

    private final Call call;
    private final ObservableEmitter<? super HttpResponse> emitter;

    CallEmitter(Request request, OkHttpClient client, ObservableEmitter<HttpResponse> emitter) {
        this.call = client.newCall(request);
        this.emitter = emitter;
    }

    public void execute() {
        // The first caller flips false to true; later calls return without running the call, since
        // an OkHttp Call can be executed only once.
        if (!compareAndSet(false, true)) {
            return;
        }

        Response response = null;
        try {
            response = call.execute();

            final int code = response.code();
            if (code >= 400) {
                if (!emitter.isDisposed()) {
                    emitter.onError(buildError(response));
                }
                return;
            }

            if (!response.isSuccessful() && code != HttpURLConnection.HTTP_NOT_MODIFIED) {
                if (!emitter.isDisposed()) {
                    emitter.onError(buildError(response));
                }
                return;
            }

            if (!emitter.isDisposed()) {
                // Only 200 reads headers and body; other accepted codes such as 204 or 304 are
                // emitted with null headers and body.
                if (code == 200) {
                    final Map<String, String> headers = HeaderUtils.toMap(response.headers());
                    final String body = response.body().string();
                    emitter.onNext(new HttpResponse(code, headers, body));
                } else {
                    // The unread body is closed so its connection is released.
                    closeSource(response);
                    emitter.onNext(new HttpResponse(code, null, null));
                }
                emitter.onComplete();
            }
        } catch (Exception e) {

            logDebug("exception in handling of response  : " + e);
            // Releases the body source.
            closeSource(response);

            // Fatal errors are rethrown instead of emitted; a cancel during execute surfaces here
            // as an IOException, and the disposed check keeps it from reaching a subscriber that
            // is gone.
            Exceptions.throwIfFatal(e);
            if (!emitter.isDisposed()) {
                emitter.onError(e);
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
            // The whole error body is read as UTF-8 for the message; a read failure falls back to
            // a fixed text, and the HTTP code travels with the exception.
            message = Okio.buffer(response.body().source()).readUtf8();
        } catch (IOException e) {
            message = "Undefined error";
        }
        return new LoaderException(message, response.code());
    }

    private void logDebug(String msg) {
        Log.d("LoaderRxAdapter", msg);
    }

    @Override
    public boolean isDisposed() {
        return call.isCanceled();
    }

    @Override
    public void dispose() {
        logDebug("unsubscribe");
        call.cancel();
    }
}
