package com.example.fivesky.util;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports the register and pay events to Umeng analytics. Its callers hold no Context to give, so
 * none is passed.
 */
public class UmengCallBack {

	public static void uMengRegister(String userName) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("userName", userName);
		MobclickAgent.onEvent(null, "register", map);
	}

	public static void uMengPay(String userName, String outTradeNo, String channel, String price) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("userName", userName);
		map.put("outTradeNo", outTradeNo);
		map.put("channel", channel);
		map.put("price", price);
		MobclickAgent.onEvent(null, "pay", map);
	}
}
