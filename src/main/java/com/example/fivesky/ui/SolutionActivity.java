/*
 * Two-step change of the bound phone. In step one the user types the currently bound number, which
 * must match userMobile from the launching Intent before a code is sent (tag 0). The number and
 * code are then submitted (tag 1), and a "1000" reply hides the first panel and shows the second.
 * In step two a new number gets its own code (tag 2) and is confirmed after a format check (tag
 * 3); success closes the screen. The shared phone field feeds getCode, and each tag chooses the
 * branch in onSucceed.
 */
package com.example.fivesky.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.AnimationSet;
import android.widget.Button;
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
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import org.json.JSONException;
import org.json.JSONObject;

//                          修改绑定手机

public class SolutionActivity extends Activity implements View.OnClickListener, HttpListener<String>{

	// 标题栏
	private Button back;
	private Button home;
	private TextView title;
	private Data data;
	
	private LinearLayout solution_danger_ll;
	private TextView solution_wrong_tv;
	private AnimationSet animationset;
	
	private Button solution_send_code_bt;
	private Button solution_OK_bt;
	private EditText solution_code_et;
	private EditText solution_tel_et;
	private LinearLayout solution_bind_phone_show_start;
	private LinearLayout solution_bind_phone_show;

	private LinearLayout solution_bind_danger_ll;
	private TextView solution_bind_wrong_tv;
	private EditText solution_bind_tel_et;
	private EditText solution_bind_code_et;
	private Button solution_bind_send_code_bt;
	private Button solution_bind_OK_bt;
	/**
	 * The bound number taken from the Intent extras; the typed number must equal it before the
	 * step-one code is sent.
	 */
	private String userMobile;
	/**
	 * phone and code are overwritten by each click handler from whichever panel is active; getCode
	 * reads phone, so phone must be set before getCode is called.
	 */
	private String phone;
	private String code;
	private String userName;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.solution_xml);
		initViews();
	}

	private void initViews() {
		data = (Data) getApplication();
		userName = data.getUserName();
		Bundle bundle = getIntent().getExtras();
		// getExtras is dereferenced directly, so the launching Intent must carry extras including
		// "userMobile".
		userMobile = bundle.getString("userMobile");
		animationset=AndroidTool.warningAnimation();
		back = (Button) findViewById(R.id.about_return);
		back.setOnClickListener(this);
		home = (Button) findViewById(R.id.about_imageButton1);
		home.setOnClickListener(this);
		title = (TextView) findViewById(R.id.textView1);
		title.setText("修改绑定手机");
		solution_tel_et=(EditText) findViewById(R.id.solution_tel_et);
		solution_tel_et.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Enables the send button once the text is exactly 11 characters long, for example
				// on typing the eleventh digit.
				int length = s.length();
				if (length == 11) {
					// solution_send_code_bt is assigned later in initViews; this runs only when
					// text changes, after initViews has finished.
					solution_send_code_bt.setEnabled(true);
				} 
			}
		});
		solution_code_et=(EditText) findViewById(R.id.solution_code_et);
		solution_send_code_bt=(Button) findViewById(R.id.solution_send_code_bt);
		solution_send_code_bt.setOnClickListener(this);
		solution_OK_bt=(Button) findViewById(R.id.solution_OK_bt);
		solution_OK_bt.setOnClickListener(this);
		solution_danger_ll=(LinearLayout) findViewById(R.id.solution_danger_ll);
		solution_wrong_tv=(TextView) findViewById(R.id.solution_wrong_tv);
		
		solution_bind_phone_show_start=(LinearLayout) findViewById(R.id.solution_bind_phone_show_start);
		solution_bind_phone_show=(LinearLayout) findViewById(R.id.solution_bind_phone_show);
		solution_bind_danger_ll=(LinearLayout) findViewById(R.id.solution_bind_danger_ll);
		solution_bind_wrong_tv=(TextView) findViewById(R.id.solution_bind_wrong_tv);
		solution_bind_tel_et=(EditText) findViewById(R.id.solution_bind_tel_et);
		solution_bind_code_et=(EditText) findViewById(R.id.solution_bind_code_et);
		solution_bind_send_code_bt=(Button) findViewById(R.id.solution_bind_send_code_bt);
		solution_bind_send_code_bt.setOnClickListener(this);
		solution_bind_OK_bt=(Button) findViewById(R.id.solution_bind_OK_bt);
		solution_bind_OK_bt.setOnClickListener(this);
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//                    获取验证码
		case R.id.solution_send_code_bt:
			phone = solution_tel_et.getText().toString();
			// Exact string equality, so a number with an extra space counts as a mismatch.
			if (!userMobile.equals(phone)) {
				solution_wrong_tv.setText("请输入您已绑定的手机号码");
				solution_danger_ll.startAnimation(animationset);
			}else {
				getCode(0);
				// Disabled as soon as the request is queued, so further taps have no effect while
				// the code is being sent.
				solution_send_code_bt.setEnabled(false);
			}
			break;
		//                    下一步
		case R.id.solution_OK_bt:
			phone = solution_tel_et.getText().toString();
			code = solution_code_et.getText().toString();
			// Step one checks only that the fields are non-empty; the match with userMobile is
			// checked only when a code is requested.
			if (TextUtils.isEmpty(phone)) {
				solution_wrong_tv.setText("请输入您绑定的手机号码");
				solution_danger_ll.startAnimation(animationset);
			} else if (TextUtils.isEmpty(code)) {
				solution_wrong_tv.setText("请输入验证码");
				solution_danger_ll.startAnimation(animationset);
			}else{
				Request<String> request = NoHttp.createStringRequest(
						"https://app.fivesky.example:8443/app/user/pwd_submit_sms_1", RequestMethod.GET);
				request.add("sendTo", phone);
				request.add("userName", userName);
				request.add("code", code);
				// Tag 1 routes the reply to the step-one branch, which switches the panels on
				// success.
				CallServer.getInstance().add(SolutionActivity.this, 1, request,
						SolutionActivity.this, true, true);
			}
			break;
		case R.id.solution_bind_send_code_bt:
			phone = solution_bind_tel_et.getText().toString();
			if (TextUtils.isEmpty(phone)) {
				solution_bind_wrong_tv.setText("请输入您要绑定的手机号码");
				solution_bind_danger_ll.startAnimation(animationset);
			}else {
				// Tag 2 starts the countdown on the second panel's button. Here the number is
				// checked only for emptiness, and the button is not disabled.
				getCode(2);
			}
			break;
		case R.id.solution_bind_OK_bt:
			phone = solution_bind_tel_et.getText().toString();
			code = solution_bind_code_et.getText().toString();
			if (TextUtils.isEmpty(phone)) {
				solution_bind_wrong_tv.setText("请输入手机号码");
				solution_bind_danger_ll.startAnimation(animationset);
			} else if (!AndroidTool.isMobileNo(phone)) {
				solution_bind_wrong_tv.setText("请输入正确的手机号码");
				solution_bind_danger_ll.startAnimation(animationset);
			} else if (TextUtils.isEmpty(code)) {
				solution_bind_wrong_tv.setText("请输入验证码");
				solution_bind_danger_ll.startAnimation(animationset);
			} else {
				Request<String> request = NoHttp.createStringRequest(
						"https://app.fivesky.example:8443/app/user/pwd_submit_sms", RequestMethod.GET);
				request.add("userName", userName);
				request.add("sendTo", phone);
				request.add("code", code);
				// Tag 3 routes the reply to the branch that closes the screen on success.
				CallServer.getInstance().add(SolutionActivity.this, 3, request,
						SolutionActivity.this, true, true);
			}
			break;
			//             向左箭头
		case R.id.about_return:
			// Unlike the other screens, the back arrow here leaves the Data status untouched.
			finish();
			break;
		//             向右箭头
		case R.id.about_imageButton1:
			data.setStatus(1);
			Intent intent = new Intent(SolutionActivity.this, MainActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	// 获取验证码
	public void getCode(int what) {
		// Sends an SMS request with sendType "3", the current phone and userName. The what
		// argument comes back in onSucceed, so 0 and 2 pick which panel's button gets the
		// countdown.
		Request<String> sRequest = NoHttp.createStringRequest(
				"https://app.fivesky.example:8443/app/registerSendSms", RequestMethod.GET);
		sRequest.add("sendTo", phone);
		sRequest.add("userName", userName);
		sRequest.add("sendType", "3");
		CallServer.getInstance().add(SolutionActivity.this, what, sRequest,
				SolutionActivity.this, true, true);
	}
	@Override
	public void onSucceed(int what, Response<String> response) {
		// Branches 0 and 2 read the "info" key, while branches 1 and 3 read "msg_txt"; each
		// matches the reply of the request it tags.
		switch (what) {
		//             修改绑定手机--获取验证码
		case 0:
			try {
				JSONObject jsonobject = new JSONObject(response.get());
				String msg_txt = jsonobject.getString("info");
				String code = jsonobject.getString("code");
				AndroidTool.getToast(SolutionActivity.this, msg_txt);
				if (code.equals("1000")) {
					TimeCountUtil timeCount = new TimeCountUtil(SolutionActivity.this, solution_send_code_bt,60000, 1000);
					timeCount.start();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		//                   修改绑定手机--下一步
		case 1:
			try {
				JSONObject jsonobject = new JSONObject(response.get());
				// If "msg_txt" is missing, JSONException skips the toast and the panel switch, and
				// the user stays on step one.
				String msg_txt = jsonobject.getString("msg_txt");
				String code = jsonobject.getString("code");
				AndroidTool.getToast(SolutionActivity.this, msg_txt);
				if (code.equals("1000")) {
					// On success the first panel is removed from layout (GONE) and the second is
					// shown.
					solution_bind_phone_show_start.setVisibility(View.GONE);
					solution_bind_phone_show.setVisibility(View.VISIBLE);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		//             修改绑定手机第二步--获取验证码
		case 2:
			try {
				JSONObject jsonobject = new JSONObject(response.get());
				String msg_txt = jsonobject.getString("info");
				String code = jsonobject.getString("code");
				AndroidTool.getToast(SolutionActivity.this, msg_txt);
				if (code.equals("1000")) {
					// Same 60000/1000 ms countdown as branch 0, bound to the second panel's send
					// button.
					TimeCountUtil timeCount = new TimeCountUtil(SolutionActivity.this, solution_bind_send_code_bt,60000, 1000);
					timeCount.start();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		//             修改绑定手机第二步--确认
		case 3:
			try {
				JSONObject jsonobject = new JSONObject(response.get());
				String msg_txt = jsonobject.getString("msg_txt");
				String code = jsonobject.getString("code");
				AndroidTool.getToast(SolutionActivity.this, msg_txt);
				if (code.equals("1000")) {
					// Closes on success without changing the Data status.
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
