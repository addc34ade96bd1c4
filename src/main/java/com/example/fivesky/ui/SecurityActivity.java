/*
 * Security centre menu. Two rows open the bound-phone screen and the change-password screen on top
 * of this one. The title bar's back arrow writes status 0 into the shared Data object and closes.
 * The home arrow writes 1 and opens MainActivity. System back also writes 0.
 */
package com.example.fivesky.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.common.Data;
import com.example.fivesky.R;
import com.example.fivesky.guide.activity.MainActivity;

//                    安全中心

public class SecurityActivity extends Activity implements View.OnClickListener {

	// 标题栏
	private Button back;
	private Button home;
	private TextView title;
	private Data data;
	/**
	 * Plain LinearLayout rows made clickable by registering this activity as their click listener.
	 */
	private LinearLayout bind_phone,change_password;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.security_center_xml);
		initView();
	}

	private void initView() {
		data = (Data) getApplication();
		back = (Button) findViewById(R.id.about_return);
		back.setOnClickListener(this);
		home = (Button) findViewById(R.id.about_imageButton1);
		home.setOnClickListener(this);
		title = (TextView) findViewById(R.id.textView1);
		title.setText("安全中心");
		bind_phone=(LinearLayout) findViewById(R.id.bind_phone);
		bind_phone.setOnClickListener(this);
		change_password=(LinearLayout) findViewById(R.id.change_password);
		change_password.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//             更换手机
		case R.id.bind_phone:
			// No finish here, so this menu stays underneath and is shown again when the opened
			// screen closes.
			Intent intent3=new Intent(SecurityActivity.this, BindPhoneActivity.class);
			startActivity(intent3);
			break;
		//             修改密码
		case R.id.change_password:
			Intent intent4=new Intent(SecurityActivity.this, ChangePasswordActivity.class);
			startActivity(intent4);
			break;
		//             向左箭头
		case R.id.about_return:
			data.setStatus(0);
			finish();
			break;
		//             向右箭头
		case R.id.about_imageButton1:
			data.setStatus(1);
			Intent intent = new Intent(SecurityActivity.this, MainActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}

	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The status is written after the default back handling has already started finishing the
		// activity.
		data.setStatus(0);
	}
}
