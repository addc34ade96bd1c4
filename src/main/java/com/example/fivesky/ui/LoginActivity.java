/*
 * Logs a user in with a phone number and password. onClick checks that both are non-empty, plays
 * the warning animation otherwise, and posts them to /app/userLogin. On code "1000" onSucceed
 * saves the user fields to SharedPreferences, copies the name and raw answer into Data, posts a
 * UserEvent and closes. The title arrows and the back key write Data's status, which MainActivity
 * reads on resume.
 */
package com.example.fivesky.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationSet;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.common.Data;
import com.example.fivesky.R;
import com.example.fivesky.bean.LoginInfoBean;
import com.example.fivesky.bean.UserEvent;
import com.example.fivesky.guide.activity.MainActivity;
import com.example.fivesky.nohttp.CallServer;
import com.example.fivesky.nohttp.HttpListener;
import com.example.fivesky.util.AndroidTool;
import com.google.gson.Gson;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import de.greenrobot.event.EventBus;

//                        登录页面

public class LoginActivity extends Activity implements View.OnClickListener, HttpListener<String> {

	// 标题栏
	private Button back;
	private Button home;
	private TextView title;
	private Data data;

	private LinearLayout login_danger_ll;
	private TextView login_wrong_tv;
	private AnimationSet animationSet;
	private EditText et_phone;
	private EditText et_password;
	private Button login_button;
	private TextView login_register_tv;
	/**
	 * Copied from the inputs on each login tap; the request is built from these copies.
	 */
	String phone;
	String password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_login);
		initViews();
	}

	private void initViews() {
		// A single animation object, built once and restarted on every validation failure.
		animationSet = AndroidTool.warningAnimation();
		back = (Button) findViewById(R.id.about_return);
		back.setOnClickListener(this);
		home = (Button) findViewById(R.id.about_imageButton1);
		home.setOnClickListener(this);
		title = (TextView) findViewById(R.id.textView1);
		title.setText("登  录");
		data = (Data) getApplication();
		login_danger_ll = (LinearLayout) findViewById(R.id.login_danger_ll);
		login_wrong_tv = (TextView) findViewById(R.id.login_wrong_tv);
		et_phone = (EditText) findViewById(R.id.login_tel_et);
		et_password = (EditText) findViewById(R.id.login_password_et);
		// AndroidTool prepares the password field here; the login itself reads only its text.
		AndroidTool.setEdittext(et_password, this);
		login_button = (Button) findViewById(R.id.login_button);
		login_button.setOnClickListener(this);
		login_register_tv = (TextView) findViewById(R.id.login_register_tv);
		login_register_tv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_button:
			phone = et_phone.getText().toString();
			password = et_password.getText().toString();
			// The phone is checked first, so when both fields are empty only the phone message
			// shows. No request is sent until both are non-empty.
			if (TextUtils.isEmpty(phone)) {
				login_wrong_tv.setText("请输入手机号码");
				login_danger_ll.startAnimation(animationSet);
			} else if (TextUtils.isEmpty(password)) {
				login_wrong_tv.setText("请输入密码");
				login_danger_ll.startAnimation(animationSet);
			} else {
				Request<String> request = NoHttp.createStringRequest(
						"https://app.fivesky.example:8443/app/userLogin", RequestMethod.POST);
				// The phone number is sent as userName. Apart from being non-empty, its format is
				// not checked here.
				request.add("userName", phone);
				request.add("userPwd", password);
				CallServer.getInstance().add(LoginActivity.this, 0, request,
						LoginActivity.this, true, true);
			}
			break;
		//             去注册
		case R.id.login_register_tv:
			startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
			break;
		//             向左箭头
		case R.id.about_return:
			// Status 0 leaves MainActivity's tab as it is; only 1 makes it switch to 书城.
			data.setStatus(0);
			finish();
			break;
		//             向右箭头
		case R.id.about_imageButton1:
			// MainActivity's onResume sees 1, checks the 书城 tab and resets the status to 0.
			data.setStatus(1);
			Intent intent = new Intent(LoginActivity.this, MainActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Back acts like the left arrow: status 0, so MainActivity keeps its current tab.
		data.setStatus(0);
	}

	@Override
	public void onSucceed(int what, Response<String> response) {
		String resp = response.get();
		LoginInfoBean bean = new Gson().fromJson(resp, LoginInfoBean.class);
		// The server's info is shown for every answer, whether the login succeeded or not.
		AndroidTool.getToast(LoginActivity.this, bean.getInfo());
		// Only "1000" counts as success; any other code leaves the user on this screen with the
		// toast.
		if ("1000".equals(bean.getCode())) {
			// The login is kept in "LoginStatusInfo", where MeBook and Data read it.
			SharedPreferences.Editor editor = getSharedPreferences("LoginStatusInfo", Context.MODE_PRIVATE).edit();
			editor.putBoolean("loginStatus", true);
			editor.putString("userName", bean.getUserName());
			editor.putString("nickName", bean.getNickName());
			editor.putString("vip", bean.getVip());
			editor.putString("readBi", bean.getReadBi());
			// commit writes synchronously, so the login state is on disk before this activity
			// finishes.
			editor.commit();
			data.setUserName(bean.getUserName());
			// Data keeps the raw answer text as well as the name.
			data.setResp(resp);
			// Posted before finish so subscribers get the new name, 星币 and vip. The arguments
			// follow UserEvent's constructor order: userName, nickName, readBi, VIP.
			EventBus.getDefault().post(new UserEvent(bean.getUserName(), bean.getNickName(),
					bean.getReadBi(), bean.getVip()));
			finish();
		}
	}

	/**
	 * A failed request shows nothing and leaves the entered values in place.
	 */
	@Override
	public void onFailed(int what, Response<String> response) {
	}
}
