package com.example.fivesky.ui.event;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.example.common.Include;
import com.example.fivesky.R;

/**
 * The download-reward event page, opened by the 书城 page when the server answers that this
 * device takes part for the first time (extra "userName", null when nobody is logged in).
 */
public class ADActivity extends Activity {

	private Include include;
	private TextView userText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_ad);
		include = new Include(getWindow().getDecorView(), this);
		include.changeTitle("下载有礼");
		include.includeClick();
		userText = (TextView) findViewById(R.id.help_ad_user);
		String userName = getIntent().getStringExtra("userName");
		if (userName != null) {
			userText.setText("用户：" + userName);
		}
	}
}
