/*
 * Stand-in for the NoHttp library (com.yanzhenjie.nohttp), which no registry serves: runs each
 * request on a worker thread and calls its listener back on the main thread (onStart, then
 * onSucceed or onFailed, then onFinish). Failures come as NoHttp's error classes.
 */
package com.yanzhenjie.nohttp.rest;

import android.os.Handler;
import android.os.Looper;

import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.error.NetworkError;
import com.yanzhenjie.nohttp.error.TimeoutError;
import com.yanzhenjie.nohttp.error.URLError;
import com.yanzhenjie.nohttp.error.UnKnownHostError;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RequestQueue {

    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Dispatch starts at once, with no start() call and no cancelling, unlike NoHttp's
     * RequestQueue, which dispatches only after start() and can cancel requests.
     */
    public <T> void add(final int what, final Request<T> request, final OnResponseListener<T> listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(what);
            }
        });
        executor.execute(new Runnable() {
            @Override
            public void run() {
                String body = null;
                Exception failure = null;
                try {
                    body = execute(request);
                } catch (UnknownHostException e) {
                    failure = new UnKnownHostError(e.getMessage(), e);
                } catch (SocketTimeoutException e) {
                    failure = new TimeoutError(e.getMessage(), e);
                } catch (MalformedURLException | IllegalArgumentException e) {
                    failure = new URLError(e.getMessage(), e);
                } catch (IOException e) {
                    failure = new NetworkError(e.getMessage(), e);
                }
                // The body text is cast to T whatever T is; in NoHttp the Request subclass, such
                // as StringRequest, parses the body into T.
                @SuppressWarnings("unchecked")
                final Response<T> response = new Response<T>((T) body, failure);
                final boolean succeeded = failure == null;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (succeeded) listener.onSucceed(what, response);
                        else listener.onFailed(what, response);
                        listener.onFinish(what);
                    }
                });
            }
        });
    }

    private static String execute(Request<?> request) throws IOException {
        String params = request.encodedParams();
        boolean get = request.method() == RequestMethod.GET;
        String address = request.url();
        if (get && params.length() > 0) address += (address.contains("?") ? "&" : "?") + params;
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        try {
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod(request.method().name());
            if (!get) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = connection.getOutputStream();
                out.write(params.getBytes("UTF-8"));
                out.close();
            }
            InputStream in = connection.getResponseCode() >= 400 ? connection.getErrorStream() : connection.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) bytes.write(buffer, 0, n);
                in.close();
            }
            return bytes.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
