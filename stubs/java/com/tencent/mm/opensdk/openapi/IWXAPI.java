/*
 * Stand-in for the WeChat Pay SDK's IWXAPI (com.tencent.mm.opensdk.openapi), a payment service
 * that is not rebuilt here: there is no WeChat app to pay in, so every request is answered with
 * errCode -2 (cancelled), never 0.
 */
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public interface IWXAPI {

    /** Sends the request; its answer goes to the handler. */
    boolean sendReq(BaseReq req, IWXAPIEventHandler handler);
}
