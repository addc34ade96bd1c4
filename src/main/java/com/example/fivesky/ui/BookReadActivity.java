/*
 * Reads a book one chapter at a time in two steps. getChapter sends what 0 to /app/book/chapter.
 * On code "1000" onSucceed keeps that chapter, shows its title and sends what 1 for the text at
 * chapterUrl. The text then replaces the content and the view scrolls to the top. Code "2003"
 * opens LoginActivity, and the previous and next buttons follow the kept chapter's neighbour ids.
 */
package com.example.fivesky.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.example.common.Data;
import com.example.common.Include;
import com.example.fivesky.R;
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
 * 阅读: asks the server for a chapter (a PayChapterBean), then loads its text from chapterUrl.
 * A paid chapter not yet bought is shown only after the user agrees to buy it with 星币; the
 * server decides whether it is served.
 */
public class BookReadActivity extends Activity implements View.OnClickListener, HttpListener<String> {

	private Include include;
	private TextView titleText;
	private TextView contentText;
	private ScrollView scrollView;
	private Button previousBt, nextBt;

	private String bookId;
	private String chapterId;// 为空时服务器给第一章
	private String userName;
	/**
	 * If this extra is non-empty it takes precedence over the name kept in Data; see readUserName.
	 */
	private String extraUserName;
	private int way;// 1 = 从阅读记录进入

	// The chapter on screen; null until one is served.
	private PayChapterBean.bookChapterInfo chapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reader_book_read);
		bookId = getIntent().getStringExtra("bookId");
		chapterId = getIntent().getStringExtra("chapterId");
		extraUserName = getIntent().getStringExtra("userName");
		way = getIntent().getIntExtra("way", 0);
		init();
		// Must run before the first getChapter, because the request copies userName in when it is
		// built.
		userName = readUserName();
		getChapter(chapterId, "0");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A login made in LoginActivity counts on return.
		userName = readUserName();
	}

	/**
	 * Returns the extra when set, otherwise Data's name. That name can be null, and getChapter
	 * then sends an empty userName.
	 */
	private String readUserName() {
		if (!TextUtils.isEmpty(extraUserName)) {
			return extraUserName;
		}
		return ((Data) getApplication()).getUserName();
	}

	private void init() {
		include = new Include(getWindow().getDecorView(), this);
		include.changeTitle("阅读");
		include.includeClick();
		titleText = (TextView) findViewById(R.id.reader_read_title);
		contentText = (TextView) findViewById(R.id.reader_read_text);
		scrollView = (ScrollView) findViewById(R.id.reader_read_scroll);
		previousBt = (Button) findViewById(R.id.reader_read_previous);
		previousBt.setOnClickListener(this);
		nextBt = (Button) findViewById(R.id.reader_read_next);
		nextBt.setOnClickListener(this);
	}

	/*
	章节请求; buy 为 "1" 时购买本章
	 */
	private void getChapter(String id, String buy) {
		Request<String> request = NoHttp.createStringRequest("https://api.example:8443/app/book/chapter", RequestMethod.GET);
		// Null values go out as empty strings, so every parameter is present in each request.
		request.add("userName", userName == null ? "" : userName);
		request.add("bookId", bookId);
		request.add("chapterId", id == null ? "" : id);
		request.add("buy", buy);
		// Plain reads and purchases share what 0, so a purchase answer goes through the same code
		// checks as a normal read.
		CallServer.getInstance().add(this, 0, request, this, true, true);
	}

	/*
	章节正文
	 */
	private void getChapterText(String chapterUrl) {
		Request<String> request = NoHttp.createStringRequest(chapterUrl, RequestMethod.GET);
		// what 1 marks the text request; onSucceed puts the whole body into contentText.
		CallServer.getInstance().add(this, 1, request, this, true, true);
	}

	@Override
	public void onClick(View v) {
		// No chapter has been served yet, for example while the first request is pending or after
		// the first answer was not "1000". Both buttons do nothing until then.
		if (chapter == null) {
			return;
		}
		if (v.getId() == R.id.reader_read_previous) {
			// "" at the first chapter: nothing happens.
			if (!TextUtils.isEmpty(chapter.getPreviousChapterId())) {
				getChapter(chapter.getPreviousChapterId(), "0");
			}
		} else if (v.getId() == R.id.reader_read_next) {
			if (!TextUtils.isEmpty(chapter.getNextChapterId())) {
				getChapter(chapter.getNextChapterId(), "0");
			}
		}
	}

	@Override
	public void onSucceed(int what, Response<String> response) {
		switch (what) {
			case 0:
				try {
					// code and info are read with JSONObject, and the same body is parsed again by
					// Gson for the chapter fields. A body that is not a JSON object ends in the
					// catch below, and nothing on screen changes.
					JSONObject object = new JSONObject(response.get());
					String code = object.optString("code");
					String info = object.optString("info");
					PayChapterBean bean = new Gson().fromJson(response.get(), PayChapterBean.class);
					if ("1000".equals(code)) {
						chapter = bean.getBookChapterInfo();
						// Tracks the chapter actually served, which can differ from the one
						// requested; with an empty id it is the first chapter.
						chapterId = chapter.getChapterId();
						include.changeTitle(chapter.getBookName());
						titleText.setText(chapter.getChapterTitle());
						// The title is shown at once, and the text follows when the what 1 answer
						// arrives.
						getChapterText(chapter.getChapterUrl());
					} else if ("2001".equals(code)) {
						// 付费章节未购买: 用户同意后以 buy=1 再请求
						showBuyDialog(info, bean.getBookChapterInfo().getChapterId());
					} else if ("2003".equals(code)) {
						AndroidTool.getToast(this, info);
						// The server's info is shown first. When the user comes back, onResume
						// rereads the name for later requests.
						startActivity(new Intent(this, LoginActivity.class));
					} else {
						// Any other code, including a body with no code key (optString then gives
						// ""), only shows info.
						AndroidTool.getToast(this, info);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 1:
				contentText.setText(response.get());
				// A new chapter starts at its first line instead of at the previous scroll
				// position.
				scrollView.scrollTo(0, 0);
				break;
			default:
				break;
		}
	}

	/**
	 * buyChapterId comes from the refusing answer. 取消 only closes the dialog and leaves any
	 * chapter already on screen.
	 */
	private void showBuyDialog(String info, final String buyChapterId) {
		new AlertDialog.Builder(this)
				.setMessage(info)
				.setPositiveButton("购买", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						getChapter(buyChapterId, "1");
					}
				})
				.setNegativeButton("取消", null)
				.show();
	}

	/**
	 * A failure of either request leaves the screen as it was.
	 */
	@Override
	public void onFailed(int what, Response<String> response) {

	}
}
