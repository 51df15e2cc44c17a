package com.dradario.custompromos.loader.okhttp.rx;

import h.a.h_2;
import h.a.i_2;
import h.a.j_2;

import java.util.concurrent.Callable;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public class ResponseObservable implements j_2<HttpResponse> {

    private OkHttpClient client;
    private Request request;

    ResponseObservable(Request requst, OkHttpClient client) {
        this.request = requst;
        this.client = client;
    }

    /**
     * The Callable makes a new ResponseObservable each time it is called, so no request or client
     * pairing is built here.
     */
    public static h_2<HttpResponse> create(final Request request, final OkHttpClient client) {
        return h_2.h(new Callable<h_2<HttpResponse>>() {
            @Override
            public h_2<HttpResponse> call() throws Exception {
                return h_2.g(new ResponseObservable(request, client));
            }
        });
    }

    @Override
    public void a(i_2<HttpResponse> emitter) throws Exception {
        final CallEmitter callEmitter = new CallEmitter(this.request, this.client, emitter);
        // Handed to the emitter before execute(), which blocks on the network call.
        emitter.e(callEmitter);
        callEmitter.execute();
    }
}
