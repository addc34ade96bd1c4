/*
 * Stand-in for the WeChat Pay SDK's IWXAPIEventHandler (com.tencent.mm.opensdk.openapi), a payment
 * service that is not rebuilt here: receives the answer to a request.
 */
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {

    void onResp(BaseResp resp);
}
