/*
 * Stand-in for the NoHttp library (com.yanzhenjie.nohttp), which no registry serves: a failure
 * class that the app's HttpResponseListener tells apart.
 */
package com.yanzhenjie.nohttp.error;

public class NetworkError extends Exception {

    public NetworkError(String message, Throwable cause) {
        super(message, cause);
    }
}
