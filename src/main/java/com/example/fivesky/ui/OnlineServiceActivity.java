/*
 * Contact screen. Tapping the image opens a chat with a fixed account, either through an installed
 * QQ client or through a web page. Tapping the phone text dials the number it displays.
 * isQQClientAvailable chooses between the two chat addresses by scanning installed package names.
 * Back closes the screen; home writes status 1 to the application's Data, opens MainActivity and
 * finishes.
 */
package com.example.fivesky.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.common.Data;
import com.example.fivesky.R;
import com.example.fivesky.guide.activity.MainActivity;

import java.util.List;

/**
 *
 * 在线客服
 */
public class OnlineServiceActivity extends Activity implements View.OnClickListener {

	private Data data;
	private Button back;
	private Button home;
	private TextView title;
	private ImageView imageView;
	private TextView online_tel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.online_service_xml);
		initViews();
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		data = (Data) getApplication();
		title = (TextView) findViewById(R.id.textView1);
		title.setText("在线客服");
		back = (Button) findViewById(R.id.about_return);
		back.setOnClickListener(this);
		home = (Button) findViewById(R.id.about_imageButton1);
		home.setOnClickListener(this);
		imageView = (ImageView) findViewById(R.id.online_qq);
		imageView.setOnClickListener(this);
		online_tel = (TextView) findViewById(R.id.online_tel);
		online_tel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.online_qq:
			String str;
			if (isQQClientAvailable(getApplicationContext())) // 先判断是否有qq
			{
				    // When the client is present, a scheme address that it handles is used.
				    // Otherwise a web address is opened and a toast asks the user to install the
				    // client.
				    str = "mqqwpa://im/chat?chat_type=wpa&uin=123456789&version=1&src_type=web&web_src=oicqzone.com";
			} else {
				str = "http://wpa.qq.com/msgrd?v=3&uin=123456789&site=qq&menu=yes";
				Toast.makeText(getApplicationContext(), "请先安装最新版QQ", Toast.LENGTH_LONG)
						.show();
			}
			Uri uri = Uri.parse(str);
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(it);

			break;
		case R.id.online_tel:// 拨打热线电话
			// The number is read from the view's text at tap time. ACTION_CALL places the call
			// without a dialer confirmation and needs the CALL_PHONE permission.
			Intent phoneIntent = new Intent(Intent.ACTION_CALL,
					Uri.parse("tel:" + online_tel.getText().toString())); // online_tel.getText().toString()是要拨打的电话号码
			startActivity(phoneIntent);
			break;
		case R.id.about_return:
			finish();
			break;
		case R.id.about_imageButton1:
			Intent intent = new Intent(this, MainActivity.class);
			data.setStatus(1);
			startActivity(intent);
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 检搜是否安装了QQ
	 */
	public static boolean isQQClientAvailable(Context context) {
		// Static and context-based, so it needs no activity instance. It checks every installed
		// package for an exact name match and returns false when the list is null or holds no
		// match.
		final PackageManager packageManager = context.getPackageManager();
		final List<PackageInfo> pinfo = packageManager
				.getInstalledPackages(0);
		if (pinfo != null) {
			for (int i = 0; i < pinfo.size(); i++) {
				String pn = pinfo.get(i).packageName;
				if (pn.equals("com.tencent.mobileqq")) {
					return true;
				}
			}
		}
		return false;
	}
}
