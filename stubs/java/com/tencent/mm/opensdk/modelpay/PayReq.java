/*
 * Stand-in for the WeChat Pay SDK's PayReq (com.tencent.mm.opensdk.modelpay), a payment service
 * that is not rebuilt here: the fields the app fills (no merchant key, no signature).
 */
package com.tencent.mm.opensdk.modelpay;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public class PayReq extends BaseReq {

    public String nonceStr;
    public String timeStamp;
    public String packageValue;
    public String extData;
}
