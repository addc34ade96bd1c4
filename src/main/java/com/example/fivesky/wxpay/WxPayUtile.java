package com.example.fivesky.wxpay;

import android.content.Context;

import com.example.fivesky.ui.TopUpActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.UUID;

/**
 * Pays an order through the WeChat Pay SDK; its result code (0 paid, -1 failed, -2 cancelled)
 * goes to TopUpActivity.handler.
 */
public class WxPayUtile {

	private Context mContext;
	private String totalFee;
	private String notifyUrl;
	private String body;
	private String outTradeNo;

	private WxPayUtile(Context context, String totalFee, String notifyUrl, String body, String outTradeNo) {
		this.mContext = context;
		this.totalFee = totalFee;
		this.notifyUrl = notifyUrl;
		this.body = body;
		this.outTradeNo = outTradeNo;
	}

	/**
	 * @param totalFee the price in fen
	 */
	public static WxPayUtile getInstance(Context context, String totalFee, String notifyUrl, String body,
			String outTradeNo) {
		return new WxPayUtile(context, totalFee, notifyUrl, body, outTradeNo);
	}

	public void doPay() {
		IWXAPI api = WXAPIFactory.createWXAPI(mContext);
		PayReq req = new PayReq();
		req.nonceStr = UUID.randomUUID().toString().replace("-", "");
		req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
		req.packageValue = "Sign=WXPay";
		req.extData = "out_trade_no=" + outTradeNo + "&total_fee=" + totalFee + "&body=" + body
				+ "&notify_url=" + notifyUrl;
		api.sendReq(req, new IWXAPIEventHandler() {
			@Override
			public void onResp(BaseResp resp) {
				TopUpActivity.handler.sendEmptyMessage(resp.errCode);
			}
		});
	}
}
