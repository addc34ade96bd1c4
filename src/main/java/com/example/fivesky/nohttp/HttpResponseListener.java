/*
 * Adapts NoHttp's OnResponseListener callbacks to the app's HttpListener, adding a wait dialog and
 * failure toasts around each request. A WaitDialog is created only when the constructor gets a
 * non-null Activity and isLoading is true. onStart then shows it and onFinish dismisses it, so the
 * dialog covers the request's life. onSucceed and onFailed pass the result on to the wrapped
 * listener when it is non-null, and onFailed first shows a short toast chosen by the exception's
 * type.
 */
package com.example.fivesky.nohttp;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.Toast;

import com.yanzhenjie.nohttp.error.NetworkError;
import com.yanzhenjie.nohttp.error.NotFoundCacheError;
import com.yanzhenjie.nohttp.error.TimeoutError;
import com.yanzhenjie.nohttp.error.URLError;
import com.yanzhenjie.nohttp.error.UnKnownHostError;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import java.net.ProtocolException;

public class HttpResponseListener<T> implements OnResponseListener<T> {

    /**
     * Receives the success and failure results; it may be null, and then they are simply dropped.
     */
    private HttpListener<T> mListener;

    /**
     * Is it a loading is displayed.
     */
    private boolean isLoading;

    private Request<T> mRequest;

    private Activity mActivity;

    /**
     * Stays null unless the constructor got both an activity and isLoading true, which is why
     * every use checks it for null.
     */
    private WaitDialog mWaitDialog;

    public HttpResponseListener(Activity activity, HttpListener<T> httpCallback,
                                Request<T> request, boolean canCancel, boolean isLoading) {
        this.mListener = httpCallback;
        this.isLoading = isLoading;
        this.mRequest = request;
        mActivity = activity;
        if (activity != null && isLoading) {
            mWaitDialog = new WaitDialog(activity);
            // canCancel only decides whether a touch outside the dialog cancels it.
            mWaitDialog.setCanceledOnTouchOutside(canCancel);
            mWaitDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    mWaitDialog.cancel();
                }
            });
        }
    }

    @Override
    public void onStart(int what) {
        // The isShowing check keeps a second onStart from calling show on a dialog that is already
        // up.
        if (mWaitDialog != null && isLoading && !mWaitDialog.isShowing())
            mWaitDialog.show();
    }

    @Override
    public void onSucceed(int what, Response<T> response) {
        if (mListener != null)
            mListener.onSucceed(what, response);
    }

    @Override
    public void onFailed(int what, Response<T> response) {
        Exception exception = response.getException();
        System.out.println(response.getException()+"????????????????????????");
        // The checks run in order and the first matching type wins; an exception matching none of
        // them, including a null one, falls through to the unknown-error toast.
        if (exception instanceof NetworkError) {// 网络不好
            Toast.makeText(mActivity, "网络不好", Toast.LENGTH_SHORT).show();
        } else if (exception instanceof TimeoutError) {// 请求超时
            Toast.makeText(mActivity, "请求超时", Toast.LENGTH_SHORT).show();
        } else if (exception instanceof UnKnownHostError) {// 找不到服务器
            Toast.makeText(mActivity, "找不到服务器", Toast.LENGTH_SHORT).show();
        } else if (exception instanceof URLError) {// URL是错的
            Toast.makeText(mActivity, "URL是错的", Toast.LENGTH_SHORT).show();
        } else if (exception instanceof NotFoundCacheError) {
            // 这个异常只会在仅仅查找缓存时没有找到缓存时返回
            Toast.makeText(mActivity, "没有找到缓存", Toast.LENGTH_SHORT).show();
        }else if(exception instanceof ProtocolException){
            Toast.makeText(mActivity, "系统不支持的请求方法", Toast.LENGTH_SHORT).show();
        }
        else {
            Toast.makeText(mActivity, "未知错误。", Toast.LENGTH_SHORT).show();
        }

        // The toast comes first, and then the wrapped listener still gets the failure so it can
        // react as well.
        if (mListener != null)
            mListener.onFailed(what, response);
    }

    @Override
    public void onFinish(int what) {
        if (isLoading && mWaitDialog != null && mWaitDialog.isShowing())
            mWaitDialog.dismiss();
    }


}
