/*
 * Shows a grid of recharge options fetched from the server and starts a payment for the chosen
 * one. onCreate builds the views and sends the id-0 list request, whose reply fills mlists and
 * sets price; the recharge button then sends an order request with id 1 or 2 by recharge_meth, and
 * that reply hands outTradeNo and price to ExternalPartner or WxPayUtile. Results come back
 * through mHandler or the static handler, and both report successful payments to UmengCallBack.
 * outTradeNo, price, userName and mContext are static so the static handler can read them, and
 * they hold the values last written by any instance.
 */
package com.example.fivesky.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.example.common.Data;
import com.example.fivesky.R;
import com.example.fivesky.adapter.RechargeMoneyAdapter;
import com.example.fivesky.alip.sdk.ExternalPartner;
import com.example.fivesky.alip.sdk.PayResult;
import com.example.fivesky.bean.RechargeMyBean;
import com.example.fivesky.guide.activity.MainActivity;
import com.example.fivesky.nohttp.CallServer;
import com.example.fivesky.nohttp.HttpListener;
import com.example.fivesky.util.UmengCallBack;
import com.example.fivesky.wxpay.WxPayUtile;
import com.google.gson.Gson;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TopUpActivity extends Activity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener,
		HttpListener<String> {

	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_CHECK_FLAG = 2;
	/**
	 * Starts at 1 until a radio button is checked; onCheckedChanged rewrites it and onClick turns
	 * it into the order request.
	 */
	private int recharge_meth = 1; //1:wx,0:zfb
	private List<RechargeMyBean.MethonBean> mlists = new ArrayList<RechargeMyBean.MethonBean>();
	private RechargeMoneyAdapter adapter;
	private GridView mgridview;
	private Button back;
	private Button home;
	private TextView title;
	private Button rechange_money;
	private RadioButton radioButton_wx;
	private RadioButton radioButton_zfb;
	private Data data;
	/**
	 * Index into mlists of the selected grid cell; 0 selects the first item once the list arrives.
	 */
	private int mPosition = 0;
	private static String outTradeNo;
	/**
	 * Holds "365" only until the list reply or a grid tap overwrites it; both payment calls and
	 * both handlers read it.
	 */
	private static String price = "365";
	/**
	 * Set in initViews to this instance so the static handler has a Context for its toasts.
	 */
	private static Context mContext;
	private static String userName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.rechargecenter_xml);

		initViews();
		getNohttp();
	}

	public void getNohttp(){
		Request<String> request = NoHttp.createStringRequest("https://app.novelhub.example:8443/app/pay/personalPay", RequestMethod.GET);
		// Request id 0 routes the reply to the list branch of onSucceed.
		CallServer.getInstance().add(this,0,request,this,true,true);
	}

	private void initViews() {
		data = (Data) getApplication();
		userName= data.getUserName();
		mContext = this;
		back = (Button) this.findViewById(R.id.about_return);
		back.setOnClickListener(this);
		home = (Button) this.findViewById(R.id.about_imageButton1);
		home.setOnClickListener(this);
		rechange_money = (Button)findViewById(R.id.rechange_money);
		rechange_money.setOnClickListener(this);
		title = (TextView) this.findViewById(R.id.textView1);
		title.setText("充    值");
		radioButton_wx = (RadioButton)findViewById(R.id.recharge_wx);
		radioButton_wx.setOnCheckedChangeListener(this);
		radioButton_zfb = (RadioButton)findViewById(R.id.recharge_zfb);
		radioButton_zfb.setOnCheckedChangeListener(this);
		adapter = new RechargeMoneyAdapter(mlists,this);
		mgridview = (GridView)findViewById(R.id.rechargecenter_show_gv);
		mgridview.setAdapter(adapter);
		mgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// The same index picks the item in getPayNohttp and lets the adapter mark the
				// chosen cell before the redraw.
				mPosition = position;
				adapter.setmPosition(position);
				adapter.notifyDataSetChanged();
				
				// Keeps the amount in step with the item whose changeNo the order request sends.
				price = mlists.get(position).getRmbMoney();
				Log.e("Pay", "price--->" + price);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rechange_money:
			// Value 0 sends meth 91 with id 1 and value 1 sends meth 90 with id 2; the id picks
			// which onSucceed branch launches payment.
			if(recharge_meth == 0){
				getPayNohttp(91,1);
			}else if (recharge_meth == 1) {
				getPayNohttp(90,2);
			}
			break;
		case R.id.about_return:
			// Return sets status 0 and home sets 1, the same values used by onBackPressed and
			// UpdataActivity.
			data.setStatus(0);
			finish();
			break;
		case R.id.about_imageButton1:
			data.setStatus(1);
			Intent intent =new Intent(TopUpActivity.this,MainActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}

	}

	/**
	 * Nothing is ordered until the id-0 list response has filled mlists.
	 */
	private void getPayNohttp(int meth,int what){
		// Without this guard a tap before the list arrives would make mlists.get(mPosition) throw.
		if (mlists.size() == 0) return;
		Request<String> request = NoHttp.createStringRequest("https://app.novelhub.example:8443/app/apppay/appPrePayent", RequestMethod.GET);
		request.add("userName",userName);
		// changeNo of the selected item tells the server which option is being bought.
		request.add("changeNo",mlists.get(mPosition).getChangeNo());
		request.add("meth",meth);
		CallServer.getInstance().add(this,what,request,this,true,true);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		data.setStatus(0);
	};

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				// msg.obj must be the String result that PayResult parses.
				PayResult payResult = new PayResult((String) msg.obj);
				payResult.getResult();// 同步返回需要验证的信息
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为9000则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					// outTradeNo and price here are the ones from the last order reply and
					// selection, tagged "ZFB".
					UmengCallBack.uMengPay(userName, outTradeNo, "ZFB", price);
					Toast.makeText(TopUpActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
				} else if (TextUtils.equals(resultStatus, "8000")) {
					// 判断resultStatus 为"8000"则代表支付结果确认中
					Toast.makeText(TopUpActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();

				} else {
					// 其他值就可以判断为支付失败
					Toast.makeText(TopUpActivity.this, "支付失败", Toast.LENGTH_SHORT).show();

				}
				break;
			}
			case SDK_CHECK_FLAG: {
				// Shows whatever msg.obj holds, appended to the label text.
				Toast.makeText(TopUpActivity.this, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
				break;
			}
			default:
				break;
			}
		};
	};

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The callback for the button being unchecked is ignored, so the value follows whichever
		// button was checked last.
		if (isChecked) {
			switch (buttonView.getId()) {
			case R.id.recharge_wx:
				recharge_meth = 1;
				break;
			case R.id.recharge_zfb:
				recharge_meth = 0;
				break;

			}
		}
	}
		
		/**
		 * Static and bound to no activity, so it reads only the static fields; messages with what
		 * 0, -1, -2 or 800 each show a toast, only 0 reports the payment with tag "WX", and any
		 * other value is ignored.
		 */
		public static Handler handler = new Handler() {
				
				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case 0:
						Toast.makeText(mContext, "支付成功", Toast.LENGTH_SHORT).show();
						UmengCallBack.uMengPay(userName, outTradeNo, "WX", price);
						break;

					case -1:
						Toast.makeText(mContext, "支付失败", Toast.LENGTH_SHORT).show();
						break;

					case -2:
						Toast.makeText(mContext, "取消支付", Toast.LENGTH_SHORT).show();
						break;
					case 800:
						Toast.makeText(mContext, "生成了相同的订单号，请重新进入", Toast.LENGTH_SHORT).show();
						break;
					}
				}
			};

		/**
		 * Result code of the latest order reply, written by both payment branches.
		 */
		private int code;

	@Override
	public void onSucceed(int what, Response<String> response) {
		switch(what){
			case 0:
				Gson gson = new Gson();
				RechargeMyBean bean = gson.fromJson(response.get(), RechargeMyBean.class);
				Log.e("Pay",response.get());
				List<RechargeMyBean.MethonBean> list = bean.getCpList();
				// addAll appends rather than replaces, so a second list reply would add its items
				// after the first.
				mlists.addAll(list);
				// Gives the default selection (index 0 on first load) a price before any tap.
				price = mlists.get(mPosition).getRmbMoney();
				adapter.notifyDataSetChanged();
				break;
			case 1:
				System.out.println(response.get());
				try {
					JSONObject jsonObject =new JSONObject(response.get());
					// A missing "code" or "outTradeNo" key throws JSONException, which is caught
					// below, so no payment starts.
					code = jsonObject.getInt("code");
					outTradeNo = jsonObject.getString("outTradeNo");
					// Only code 1000 launches payment; any other code does nothing visible.
					if(code == 1000){
						final String sNoticeUrl = "https://app.novelhub.example:8443/app/appPay/aliPayNotify";
						ExternalPartner externalPartner=ExternalPartner.getInstance(TopUpActivity.this, "墨林书苑", outTradeNo, mHandler, price, sNoticeUrl);
						externalPartner.doOrder();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 2:
				System.out.println(response.get());
				try {
					JSONObject jsonObject =new JSONObject(response.get());
					code = jsonObject.getInt("code");
					outTradeNo = jsonObject.getString("outTradeNo");
					if(code == 1000){
						String sNoticeUrl = "https://app.novelhub.example:8443/app/appPay/weixinPayNotify";
						// Appends two zeros to the price string, so "365" becomes "36500".
						WxPayUtile wxPayUtile = WxPayUtile.getInstance(TopUpActivity.this, price+"00", sNoticeUrl, "墨林书苑", outTradeNo);
						wxPayUtile.doPay();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
		}
	}

	@Override
	public void onFailed(int what, Response<String> response) {

	}
}
