/*
 * Stand-in for the WeChat Pay SDK's BaseReq (com.tencent.mm.opensdk.modelbase), a payment service
 * that is not rebuilt here: a request sent to the WeChat app.
 */
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
}
