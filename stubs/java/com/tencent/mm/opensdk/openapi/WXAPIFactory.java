/*
 * Stand-in for the WeChat Pay SDK's WXAPIFactory (com.tencent.mm.opensdk.openapi), a payment
 * service that is not rebuilt here: its IWXAPI never pays; each request is answered with
 * errCode -2 (cancelled: no WeChat app to confirm it). It logs each request's order (tag IWXAPI).
 */
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.util.Log;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;

public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context) {
        return new IWXAPI() {
            @Override
            public boolean sendReq(BaseReq req, IWXAPIEventHandler handler) {
                Log.i("IWXAPI", "order " + ((PayReq) req).extData);
                BaseResp resp = new BaseResp();
                resp.errCode = -2;
                handler.onResp(resp);
                return true;
            }
        };
    }
}
