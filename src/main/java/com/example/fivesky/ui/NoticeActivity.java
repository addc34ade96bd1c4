/*
 * Shows one notice. onCreate takes the noticeId extra, finds the views, and then posts that id to
 * the notice endpoint through CallServer. When the reply arrives, onSucceed reads its "notices"
 * object with Gson and fills the title, time and content views. An empty reply or a JSONException
 * puts the not-found message in the title instead. The two header buttons either close the screen
 * or open MainActivity, and each first writes a status value to the Data object.
 */
package com.example.fivesky.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.example.common.Data;
import com.example.fivesky.R;
import com.example.fivesky.bean.Notices;
import com.example.fivesky.guide.activity.MainActivity;
import com.example.fivesky.nohttp.CallServer;
import com.example.fivesky.nohttp.HttpListener;
import com.example.fivesky.util.AndroidTool;
import com.google.gson.Gson;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 通知详情
 */
public class NoticeActivity extends Activity implements View.OnClickListener,
		HttpListener<String> {

	private Button back;
	private Button search;
	private TextView biaoti;

	/**
	 * A new Data instance made in initView. onClick writes status 0 (back) or 1 (home) into it
	 * before leaving.
	 */
	private Data data;

	// entity data
	private TextView title;
	private TextView time;
	private TextView content;
	private String noticeId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notice);
		noticeId = getIntent().getStringExtra("noticeId");
		initView();
		// initView runs before initData, so the views that onSucceed writes to are already
		// assigned when a reply comes back.
		initData();
	}

	private void initData() {
		String url = "https://app.reader.example:8443/app/notice";
		Request<String> request = NoHttp.createStringRequest(url,
				RequestMethod.POST);
		request.add("noticeId", noticeId);
		// Request code 0 is the only one this screen sends, so onSucceed does not branch on what.
		CallServer.getInstance().add(this, 0, request, this, true, true);
	}

	private void initView() {
		data = new Data();
		biaoti = (TextView) findViewById(R.id.textView1);
		biaoti.setText("通  知");

		search = (Button) findViewById(R.id.about_imageButton1);
		search.setOnClickListener(this);
		back = (Button) findViewById(R.id.about_return);
		back.setOnClickListener(this);

		title = (TextView) findViewById(R.id.notice_title);
		time = (TextView) findViewById(R.id.notice_time);
		content = (TextView) findViewById(R.id.notice_content);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.about_return) {
			data.setStatus(0);
			finish();
		} else if (v.getId() == R.id.about_imageButton1) {
			Intent intent = new Intent(getApplicationContext(),
					MainActivity.class);
			data.setStatus(1);
			startActivity(intent);
		}
	}

	@Override
	public void onSucceed(int what, Response<String> response) {
		Gson gson = new Gson();
        System.out.println("notice----"+noticeId+"/n"+response.get());
        // A null or empty body leaves time and content as laid out, and only the title shows the
        // not-found text.
        if (response.get() == null || "".equals(response.get())) {
            title.setText("该消息通知不存在！");
            return;
        }
		try {
			// Expects a top-level object whose "notices" member is itself an object. Otherwise
			// the notice is shown as missing.
			JSONObject json = (JSONObject) new JSONObject(response.get())
					.get("notices");
			System.out.println("json++++" + json.toString());
			Notices notices = gson.fromJson(json.toString(), Notices.class);
			System.out.println("notices.getTitle()++:" + notices.getTitle()
					+ " notices.getCreatTime() ++: " + notices.getCreatTime()
					+ "notices.getContent()++: " + notices.getContent());
			title.setText(notices.getTitle());
			// The time view shows getEffectiveTime. getCreatTime is only printed in the log line
			// above.
			time.setText(notices.getEffectiveTime());
			// Content goes through AndroidTool.deleteHTML, so the view shows that method's result
			// rather than the raw server text.
			content.setText(AndroidTool.deleteHTML(notices.getContent()));
		} catch (JSONException e) {
			e.printStackTrace();
			title.setText("该消息通知不存在！");
		}
	}

	@Override
	public void onFailed(int what, Response<String> response) {

	}
}
