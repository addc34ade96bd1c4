/*
 * Lets a logged-in user change their password after passing local checks and an image captcha.
 * initViews takes the user name from the Data application object, and a captcha bitmap and its
 * code from the Code singleton; tapping the captcha fetches a new pair. On submit the fields are
 * checked in a fixed order, and the first failure writes its message and plays the warning
 * animation. A POST with the user name and the three passwords goes out only when every check
 * passes. The server's JSON reply is shown as a toast, and code "1000" closes the screen.
 */
package com.example.fivesky.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationSet;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.common.Data;
import com.example.fivesky.R;
import com.example.fivesky.guide.activity.MainActivity;
import com.example.fivesky.nohttp.CallServer;
import com.example.fivesky.nohttp.HttpListener;
import com.example.fivesky.util.AndroidTool;
import com.example.fivesky.util.Code;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi") public class ChangePasswordActivity extends Activity implements View.OnClickListener, HttpListener<String> {
	private Button back, home, change_pw_send_code, change_pw_OK_bt;
	private Bitmap bitmap_code;
	/**
	 * The text the typed captcha must equal; it is replaced whenever a new captcha image is
	 * fetched, so an answer for an older image fails.
	 */
	private String start_code;
	private TextView title;
	private LinearLayout change_pw_danger_ll;
	private TextView change_pw_wrong_tv;
	private EditText oldpassword;
	private EditText newpassword;
	private EditText que_password;
	private EditText change_pw_code_et;
	private EditText change_pw_meg_code_et;
	/**
	 * pw1 to pw3 are snapshots of the password fields taken on each submit. userName is read once
	 * in initViews, so a login made while this screen is open is not seen.
	 */
	private String pw1, pw2, pw3,userName;
	private ImageView change_pw_send_code_iv;
	private TextView change_pw_username;
	private AnimationSet animationset;
      private  Data data;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_password);
		initViews();
	}

	private void initViews() {
		data = (Data) getApplication();
		userName = data.getUserName();
		bitmap_code = Code.getInstance().getBitmap();
		start_code = Code.getInstance().getCode();
		animationset = AndroidTool.warningAnimation();
		back = (Button) findViewById(R.id.about_return);
		back.setOnClickListener(this);
		home = (Button) findViewById(R.id.about_imageButton1);
		home.setOnClickListener(this);
		title = (TextView) findViewById(R.id.textView1);
		title.setText("修改密码");
		change_pw_danger_ll = (LinearLayout) findViewById(R.id.change_pw_danger_ll);
		change_pw_wrong_tv = (TextView) findViewById(R.id.change_pw_wrong_tv);
		oldpassword = (EditText) findViewById(R.id.change_pw_oldpassword);
		AndroidTool.setEdittext(oldpassword, ChangePasswordActivity.this);
		newpassword = (EditText) findViewById(R.id.change_pw_newpassword);
		AndroidTool.setEdittext(newpassword, ChangePasswordActivity.this);
		que_password = (EditText) findViewById(R.id.change_pw_que_password);
		AndroidTool.setEdittext(que_password, ChangePasswordActivity.this);
		change_pw_code_et = (EditText) findViewById(R.id.change_pw_code_et);
		change_pw_send_code_iv = (ImageView) findViewById(R.id.change_pw_send_code_iv);
		change_pw_send_code_iv.setOnClickListener(this);
		change_pw_send_code_iv.setImageBitmap(bitmap_code);
		change_pw_OK_bt = (Button) findViewById(R.id.change_pw_OK_bt);
		change_pw_OK_bt.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.about_return:
			finish();
			break;
		case R.id.about_imageButton1:
			// Status 1 is stored on Data before MainActivity starts; this screen itself is not
			// finished here.
			data.setStatus(1);
			Intent intent = new Intent(ChangePasswordActivity.this,MainActivity.class);
			startActivity(intent);
			break;
		case R.id.change_pw_send_code_iv:// 图片验证码
			// The bitmap and code are fetched in the same order as in initViews, so the shown
			// image and start_code change together.
			bitmap_code = Code.getInstance().getBitmap();
			start_code = Code.getInstance().getCode();
			change_pw_send_code_iv.setImageBitmap(bitmap_code);
			break;
		case R.id.change_pw_OK_bt:// 提交密码
			pw1 = oldpassword.getText().toString();						//原密码
			pw2 = newpassword.getText().toString();						//新密码
			pw3 = que_password.getText().toString();						//再次输入的密码
			String code = change_pw_code_et.getText().toString();			//输入的验证码
			//原密码为空
			if (TextUtils.isEmpty(pw1)) {
				change_pw_wrong_tv.setText("请输入您的旧密码");
				change_pw_danger_ll.startAnimation(animationset);
			//新密码为空
			}else if(TextUtils.isEmpty(pw2)){
				change_pw_wrong_tv.setText("请输入您的新密码");
				change_pw_danger_ll.startAnimation(animationset);
			}else if (TextUtils.isEmpty(pw3)) {
				change_pw_wrong_tv.setText("请再次输入您的新密码");
				change_pw_danger_ll.startAnimation(animationset);
			//验证码输入错误
			}else if(!code.equals(start_code)){
				change_pw_wrong_tv.setText("请输入正确的验证码");
				change_pw_danger_ll.startAnimation(animationset);
			//未登录
			}else if(TextUtils.isEmpty(userName)){
				AndroidTool.getToast(this, "请先登录");
			}else {
				Request<String> request = NoHttp.createStringRequest("https://app.bookhub.example:8443/app/user/submit_UpdatePwd",RequestMethod.POST);
				request.add("userName" ,userName);
				// pwd1 carries the old password, pwd2 the new one and pwd3 its repeat, each taken
				// from its matching field.
				request.add("pwd2" ,pw2);
				request.add("pwd3" ,pw3);
				request.add("pwd1" ,pw1);
				CallServer.getInstance().add(this ,0 ,request ,this ,true ,true);
			}
			break;
		default:
			break;
		}

	}

	@Override
	public void onSucceed(int what, Response<String> response) {
		switch (what){
			case 0:
				try {
					JSONObject object = new JSONObject(response.get());
					// getString throws JSONException when a key is missing. The catch then only
					// prints the trace, so no toast shows and the screen stays open.
					String code = object.getString("code");
					String msg = object.getString("msg");
					Toast.makeText(this ,msg ,Toast.LENGTH_LONG).show();
					// Only code "1000" closes the screen; any other code leaves the form as typed,
					// so the user can retry after reading msg.
					if (code.equals("1000")){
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
