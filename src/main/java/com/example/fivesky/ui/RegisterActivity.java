/*
 * Registration screen. It collects a phone number, an SMS code, a password typed twice and an
 * agreement checkbox. The code button sends an SMS request tagged 0, and the register button
 * checks the fields in a fixed order before posting the registration tagged 1. onSucceed uses that
 * tag to pick the branch: a "1000" code either starts a countdown on the code button or reports a
 * masked phone and closes the screen. The navigation buttons and system back write a status into
 * the application-wide Data object before leaving.
 */
package com.example.fivesky.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationSet;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.common.Data;
import com.example.fivesky.R;
import com.example.fivesky.guide.activity.MainActivity;
import com.example.fivesky.nohttp.CallServer;
import com.example.fivesky.nohttp.HttpListener;
import com.example.fivesky.util.AndroidTool;
import com.example.fivesky.util.TimeCountUtil;
import com.example.fivesky.util.UmengCallBack;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import org.json.JSONException;
import org.json.JSONObject;

//                        注册页面

public class RegisterActivity extends Activity implements View.OnClickListener, HttpListener<String> {

	// 标题栏
	private Button back;
	private Button home;
	private TextView title;
	/**
	 * The Application object cast to Data; its status is set to 0 or 1 whenever this screen is
	 * left by the arrows or back.
	 */
	private Data data;
	
	private LinearLayout register_danger_ll;
	private TextView register_wrong;
	/**
	 * Built once in initViews and replayed on register_danger_ll for every failed check, so the
	 * warning row animates each time.
	 */
	private AnimationSet animationSet;
	private Button code_button;
	private EditText et_phone;
	private EditText et_code;
	private EditText et_password;
	private EditText et_report_password;
	private CheckBox select_box;
	/**
	 * Mirrors the agreement checkbox; it starts false, so registration is refused until the box is
	 * ticked.
	 */
	private boolean isSelect=false;
	private Button register_button;
	/**
	 * These four are read from the inputs at click time; phone is read again in onSucceed to build
	 * the masked report.
	 */
	String password;
	String report_password;
	String phone;
	String phone_code;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_xml);
		initViews();
	}

	private void initViews() {
		// Must exist before any click, since every validation branch starts this animation.
		animationSet=AndroidTool.warningAnimation();
		back = (Button) findViewById(R.id.about_return);
		back.setOnClickListener(this);
		home = (Button) findViewById(R.id.about_imageButton1);
		home.setOnClickListener(this);
		title = (TextView) findViewById(R.id.textView1);
		title.setText("注  册");
		data = (Data) getApplication();
		register_danger_ll=(LinearLayout) findViewById(R.id.register_danger_ll);
		register_wrong=(TextView) findViewById(R.id.register_wrong_tv);
		et_phone = (EditText) findViewById(R.id.register_tel_et);
		et_code = (EditText) findViewById(R.id.register_code_et);
		code_button = (Button) findViewById(R.id.register_code_bt);
		code_button.setOnClickListener(this);
		et_password=(EditText) findViewById(R.id.register_password_et);
		AndroidTool.setEdittext(et_password, this);
		et_report_password=(EditText) findViewById(R.id.register_report_password_et);
		AndroidTool.setEdittext(et_report_password, this);
		select_box=(CheckBox) findViewById(R.id.register_checkbox);
		select_box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Keeps isSelect equal to the box's checked state on every toggle.
				if (isChecked==true) {
					isSelect=true;
				}else{
					isSelect=false;
				}
			}
		});
		register_button=(Button) findViewById(R.id.register_button);
		register_button.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.register_code_bt:
			phone=et_phone.getText().toString();
			Request<String> cRequest = NoHttp.createStringRequest(
					"https://app.fivesky.example:8443/app/registerSendSms", RequestMethod.GET);
			cRequest.add("sendTo", phone);
			cRequest.add("sendType", "1");
			// Tag 0 routes the reply to the SMS branch of onSucceed.
			CallServer.getInstance().add(RegisterActivity.this, 0, cRequest,
					RegisterActivity.this, true, true);
			break;
		case R.id.register_button:
			password=et_password.getText().toString();
			report_password=et_report_password.getText().toString();
			phone=et_phone.getText().toString();
			phone_code=et_code.getText().toString();
			// Sent as the logChannelId form field of the registration request, and also printed.
			int logChannelId=101013;
			System.out.println(logChannelId);
			// Checks run in this order and only the first failing one is shown. For example,
			// matching passwords "12345" stop at the length check before the agreement or phone
			// length is looked at.
			if (TextUtils.isEmpty(phone)) {
				register_wrong.setText("请输入手机号码");
				register_danger_ll.startAnimation(animationSet);
			}else if (TextUtils.isEmpty(password)) {
				register_wrong.setText("请输入密码");
				register_danger_ll.startAnimation(animationSet);
			}else if (!password.equals(report_password)) {
				register_wrong.setText("两次输入的密码不一样");
				register_danger_ll.startAnimation(animationSet);
			}else if (password.length()<6) {
				register_wrong.setText("密码长度不能少于六位");
				register_danger_ll.startAnimation(animationSet);
			} else if (isSelect==false) {
				register_wrong.setText("请同意服务协议");
				register_danger_ll.startAnimation(animationSet);
			}else if (phone.length()!=11) {
				register_wrong.setText("请输入正确的手机号码");
				register_danger_ll.startAnimation(animationSet);
			}else {
				Request<String> sRequest = NoHttp.createStringRequest(
						"https://app.fivesky.example:8443/app/userRegister", RequestMethod.POST);
				sRequest.add("sendTo", phone);
				sRequest.add("code",phone_code);
				sRequest.add("userPwd", password);
				sRequest.add("logChannelId", logChannelId);
				// Tag 1 routes the reply to the registration branch of onSucceed.
				CallServer.getInstance().add(RegisterActivity.this, 1, sRequest,
						RegisterActivity.this, true, true);
			}
			break;
		//             向左箭头
		case R.id.about_return:
			// The back arrow writes status 0 and closes; the home arrow below writes 1 and opens
			// MainActivity without finishing this screen.
			data.setStatus(0);
			finish();
			break;
		//             向右箭头
		case R.id.about_imageButton1:
			data.setStatus(1);
			Intent intent = new Intent(RegisterActivity.this, MainActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// System back writes the same status 0 as the back arrow.
		data.setStatus(0);
	}
	@Override
	public void onSucceed(int what, Response<String> response) {
		// The what values 0 and 1 match the tags given in onClick; any other value is ignored.
		switch (what) {
		case 0:
			try {
				// The reply must be JSON with "info" and "code"; if either key is missing,
				// JSONException skips both the toast and the countdown.
				JSONObject jsonobject = new JSONObject(response.get());
				String msg_txt = jsonobject.getString("info");
				String code = jsonobject.getString("code");
				AndroidTool.getToast(RegisterActivity.this, msg_txt);
				if (code.equals("1000")) {
					// A countdown of 60000 ms in 1000 ms ticks, bound to code_button.
					TimeCountUtil timeCount = new TimeCountUtil(RegisterActivity.this, code_button, 60000, 1000);
					timeCount.start();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 1:
			try {
				JSONObject jsonobject = new JSONObject(response.get());
				String msg_txt = jsonobject.getString("info");
				String code = jsonobject.getString("code");
				AndroidTool.getToast(RegisterActivity.this, msg_txt);
				if (code.equals("1000")) {
					// 上报时只保留手机号前七位
					UmengCallBack.uMengRegister(phone.substring(0,7)+"****");
					data.setStatus(0);
					finish();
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
