/*
 * Lists help entries. Three category rows each open CommonProblemActivity with "1", "2" or "3" as
 * the category id. Two more rows open the online service screen and the reading guide. All five
 * rows share one click listener that switches on the view id.
 */
package com.example.fivesky.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.example.common.Include;
import com.example.fivesky.R;

/**
 * 帮助中心: a row per help category (the server's helper type ids), 在线客服 and 阅读指南.
 */
public class HelpCenterActivity extends Activity implements View.OnClickListener {

	private Include include;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_center);
		include = new Include(getWindow().getDecorView(), this);
		include.changeTitle("帮助中心");
		include.includeClick();
		findViewById(R.id.help_center_type1).setOnClickListener(this);
		findViewById(R.id.help_center_type2).setOnClickListener(this);
		findViewById(R.id.help_center_type3).setOnClickListener(this);
		findViewById(R.id.help_center_online).setOnClickListener(this);
		findViewById(R.id.help_center_guide).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Used only by the two cases that start a screen directly; the category rows build their
		// own intent in openProblems.
		Intent intent;
		switch (v.getId()) {
		case R.id.help_center_type1:
			openProblems("1");
			break;
		case R.id.help_center_type2:
			openProblems("2");
			break;
		case R.id.help_center_type3:
			openProblems("3");
			break;
		case R.id.help_center_online:
			intent = new Intent(this, OnlineServiceActivity.class);
			startActivity(intent);
			break;
		case R.id.help_center_guide:
			intent = new Intent(this, ReadGuideActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * Opens the questions of one help category; CommonProblemActivity reads the "id" extra.
	 */
	private void openProblems(String id) {
		Intent intent = new Intent(this, CommonProblemActivity.class);
		intent.putExtra("id", id);
		startActivity(intent);
	}
}
