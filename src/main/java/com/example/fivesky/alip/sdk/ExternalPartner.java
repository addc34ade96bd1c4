package com.example.fivesky.alip.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;

/**
 * Pays an order through the Alipay SDK. doOrder() builds the order string and pays it on a
 * background thread; the SDK's result string goes to the handler as what = 1.
 */
public class ExternalPartner {

	private static final int SDK_PAY_FLAG = 1;

	private Activity mActivity;
	private String subject;
	private String outTradeNo;
	private Handler mHandler;
	private String price;
	private String notifyUrl;

	private ExternalPartner(Activity activity, String subject, String outTradeNo, Handler handler,
			String price, String notifyUrl) {
		this.mActivity = activity;
		this.subject = subject;
		this.outTradeNo = outTradeNo;
		this.mHandler = handler;
		this.price = price;
		this.notifyUrl = notifyUrl;
	}

	public static ExternalPartner getInstance(Activity activity, String subject, String outTradeNo,
			Handler handler, String price, String notifyUrl) {
		return new ExternalPartner(activity, subject, outTradeNo, handler, price, notifyUrl);
	}

	public void doOrder() {
		final String orderInfo = getOrderInfo();
		new Thread(new Runnable() {
			@Override
			public void run() {
				PayTask alipay = new PayTask(mActivity);
				String result = alipay.pay(orderInfo, true);
				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * The order in the SDK's key="value" form. No merchant key is held here, so it is not signed.
	 */
	private String getOrderInfo() {
		String orderInfo = "out_trade_no=" + "\"" + outTradeNo + "\"";
		orderInfo += "&subject=" + "\"" + subject + "\"";
		orderInfo += "&body=" + "\"" + subject + "\"";
		orderInfo += "&total_fee=" + "\"" + price + "\"";
		orderInfo += "&notify_url=" + "\"" + notifyUrl + "\"";
		orderInfo += "&service=\"mobile.securitypay.pay\"";
		orderInfo += "&payment_type=\"1\"";
		orderInfo += "&_input_charset=\"utf-8\"";
		return orderInfo;
	}
}
