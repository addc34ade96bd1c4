/*
 * Stand-in for the NoHttp library (com.yanzhenjie.nohttp), which no registry serves: the body of
 * an answer, or the failure that stopped it.
 */
package com.yanzhenjie.nohttp.rest;

public class Response<T> {

    private final T result;
    private final Exception exception;

    Response(T result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    public T get() {
        return result;
    }

    public Exception getException() {
        return exception;
    }
}
