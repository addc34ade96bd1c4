/*
 * Keeps one NoHttp request queue for the app behind a lazily created instance. add wraps each
 * screen's HttpListener in an HttpResponseListener, handing over the activity, the request and the
 * cancel and loading flags.
 */
package com.example.fivesky.nohttp;

import android.app.Activity;

import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.RequestQueue;

/**
 * The app's one request queue.
 */
public class CallServer {

    private static CallServer callServer;

    private RequestQueue requestQueue;

    private CallServer() {
        requestQueue = NoHttp.newRequestQueue();
    }

    /**
     * synchronized stops two threads that call first at the same time from each creating an
     * instance.
     */
    public synchronized static CallServer getInstance() {
        if (callServer == null)
            callServer = new CallServer();
        return callServer;
    }

    public <T> void add(Activity activity, int what, Request<T> request, HttpListener<T> callback,
                        boolean canCancel, boolean isLoading) {
        // what goes to the queue unchanged. Screens such as BookReadActivity use values like 0 and
        // 1 to tell their requests apart in onSucceed.
        requestQueue.add(what, request, new HttpResponseListener<T>(activity, callback, request, canCancel, isLoading));
    }
}
