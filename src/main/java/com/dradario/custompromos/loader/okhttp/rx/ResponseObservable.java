/*
 * Wraps an OkHttp request in an RxJava Observable: create defers, so each subscription builds a
 * fresh ResponseObservable, and subscribe hands the request to a CallEmitter that runs it on the
 * subscribing thread.
 */
package com.dradario.custompromos.loader.okhttp.rx;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.concurrent.Callable;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public class ResponseObservable implements ObservableOnSubscribe<HttpResponse> {

    private OkHttpClient client;
    private Request request;

    ResponseObservable(Request requst, OkHttpClient client) {
        this.request = requst;
        this.client = client;
    }

    public static Observable<HttpResponse> create(final Request request, final OkHttpClient client) {
        return Observable.defer(new Callable<Observable<HttpResponse>>() {
            @Override
            public Observable<HttpResponse> call() throws Exception {
                return Observable.create(new ResponseObservable(request, client));
            }
        });
    }

    @Override
    public void subscribe(ObservableEmitter<HttpResponse> emitter) throws Exception {
        final CallEmitter callEmitter = new CallEmitter(this.request, this.client, emitter);
        // Registered before execute, so disposing the subscription while the blocking call runs
        // cancels it.
        emitter.setDisposable(callEmitter);
        callEmitter.execute();
    }
}
