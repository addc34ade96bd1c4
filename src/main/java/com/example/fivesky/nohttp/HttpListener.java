package com.example.fivesky.nohttp;

import com.yanzhenjie.nohttp.rest.Response;

/**
 * A screen's callback for one request, told apart by what.
 */
public interface HttpListener<T> {

    void onSucceed(int what, Response<T> response);

    void onFailed(int what, Response<T> response);
}
