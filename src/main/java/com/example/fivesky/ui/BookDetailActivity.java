/*
 * Shows one book's details. onResume requests /app/book/detail for the bookId extra each time the
 * screen comes forward. onSucceed then parses the answer with Gson, fills the views, keeps the
 * name and first chapter id, and refills the comment rows. The ListView's adapter and this class
 * share one ArrayList that is changed in place. The two buttons pass bookId and the kept fields on
 * to the reading and comment screens.
 */
package com.example.fivesky.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.common.Include;
import com.example.fivesky.R;
import com.example.fivesky.adapter.BookDetailCommentListAdapter;
import com.example.fivesky.bean.BookDetailBean;
import com.example.fivesky.nohttp.CallServer;
import com.example.fivesky.nohttp.HttpListener;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.List;

/**
 * 书籍详情: the book's cover, name, author, type, status, description and latest comments;
 * 开始阅读 opens the first chapter, 评论 the book's comments.
 */
public class BookDetailActivity extends Activity implements View.OnClickListener, HttpListener<String> {

	private Include include;
	private ImageView cover;
	private TextView name, author, type, status, desc;
	private Button readBt, commentBt;
	private ListView commentList;
	private BookDetailCommentListAdapter adapter;
	/**
	 * The adapter holds this same list object. It must be cleared and refilled rather than
	 * replaced, and each change must be followed by notifyDataSetChanged.
	 */
	private List<BookDetailBean.BookCatalogBean.BookCommentsBean> comments;

	private String bookId;
	/**
	 * Set from the detail answer; null until then, and passed to the comment screen as it stands.
	 */
	private String bookName;
	// Stays null until the detail arrives; BookReadActivity then asks for the first chapter.
	private String firstChapterId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reader_book_detail);
		// Read once here and reused by every reload in onResume.
		bookId = getIntent().getStringExtra("bookId");
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Also on coming back, so a comment just posted shows.
		getNohttp();
	}

	private void init() {
		include = new Include(getWindow().getDecorView(), this);
		include.changeTitle("书籍详情");
		include.includeClick();

		cover = (ImageView) findViewById(R.id.reader_detail_cover);
		name = (TextView) findViewById(R.id.reader_detail_name);
		author = (TextView) findViewById(R.id.reader_detail_author);
		type = (TextView) findViewById(R.id.reader_detail_type);
		status = (TextView) findViewById(R.id.reader_detail_status);
		desc = (TextView) findViewById(R.id.reader_detail_desc);
		readBt = (Button) findViewById(R.id.reader_detail_read);
		readBt.setOnClickListener(this);
		commentBt = (Button) findViewById(R.id.reader_detail_comment);
		commentBt.setOnClickListener(this);

		// The list starts empty, so the comment area stays blank until the first answer arrives.
		commentList = (ListView) findViewById(R.id.reader_detail_comments);
		comments = new ArrayList<>();
		adapter = new BookDetailCommentListAdapter(this, comments);
		commentList.setAdapter(adapter);
	}

	private void getNohttp() {
		Request<String> request = NoHttp.createStringRequest("https://api.example:8443/app/book/detail", RequestMethod.GET);
		request.add("bookId", bookId);
		// what 0 is the only request this screen sends; the two true flags are the cancel and
		// loading options handed to CallServer.
		CallServer.getInstance().add(this, 0, request, this, true, true);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.reader_detail_read) {
			Intent intent = new Intent(this, BookReadActivity.class);
			intent.putExtra("bookId", bookId);
			// A tap before the detail arrives sends a null chapterId. BookReadActivity turns that
			// into an empty id, and the server then serves the first chapter.
			intent.putExtra("chapterId", firstChapterId);
			startActivity(intent);
		} else if (v.getId() == R.id.reader_detail_comment) {
			Intent intent = new Intent(this, BookCommentActivity.class);
			intent.putExtra("bookId", bookId);
			// Null if the detail has not arrived yet.
			intent.putExtra("bookName", bookName);
			startActivity(intent);
		}
	}

	@Override
	public void onSucceed(int what, Response<String> response) {
		// Gson returns null for an empty body, and the check below covers that case.
		BookDetailBean bean = new Gson().fromJson(response.get(), BookDetailBean.class);
		// An unknown book answers without bookCatalog: the screen stays empty.
		if (bean == null || bean.getBookCatalog() == null) {
			return;
		}
		BookDetailBean.BookCatalogBean book = bean.getBookCatalog();
		// Both fields are kept for the buttons; until this line runs they stay null.
		bookName = book.getBookName();
		firstChapterId = book.getFirstChapterId();
		name.setText(book.getBookName());
		author.setText("作者：" + book.getBookAuthor());
		type.setText("类型：" + book.getBookTypeName());
		status.setText("状态：" + book.getBookStatus());
		desc.setText(book.getBookDesc());
		// The cover URL is the answer's imageUrl prefix followed by the book's bookIco path. If
		// the load fails, errorbookimg is shown instead.
		Picasso.with(this).load(bean.getImageUrl() + book.getBookIco())
				.error(R.drawable.errorbookimg).into(cover);
		// Clearing first keeps repeated onResume loads from stacking the same comments twice. A
		// null comment list leaves the list empty.
		comments.clear();
		if (book.getBookComments() != null) {
			comments.addAll(book.getBookComments());
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * On failure nothing changes, so the views keep whatever the last successful load put there.
	 */
	@Override
	public void onFailed(int what, Response<String> response) {

	}
}
