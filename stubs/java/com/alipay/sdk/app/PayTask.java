/*
 * Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app), a payment service that is not
 * rebuilt here: no Alipay app, no merchant key, no payment. pay() never pays: it always answers
 * a result string whose resultStatus is 4000 (订单支付失败), never 9000. It logs the order it is
 * given (tag PayTask).
 */
package com.alipay.sdk.app;

import android.app.Activity;
import android.util.Log;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /** Answers in the SDK's result format: resultStatus={..};memo={..};result={..}. */
    public String pay(String orderInfo, boolean isShowPayLoading) {
        Log.i("PayTask", "order " + orderInfo);
        return "resultStatus={4000};memo={订单支付失败：支付服务不可用，订单未支付};result={}";
    }
}
