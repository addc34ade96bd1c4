/*
 * Stand-in for the WeChat Pay SDK's BaseResp (com.tencent.mm.opensdk.modelbase), a payment service
 * that is not rebuilt here: the answer to a request, errCode 0 paid, -1 failed, -2 cancelled.
 */
package com.tencent.mm.opensdk.modelbase;

public class BaseResp {

    public int errCode;
}
