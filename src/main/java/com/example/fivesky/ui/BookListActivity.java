/*
 * Shows a list of books and opens a detail screen for a tapped row, picking its endpoint and
 * request parameters from the starting intent's extras. onCreate reads type, pd, typeId and sss in
 * that order, and each one that is present sets url again. So the last matching extra decides the
 * endpoint, while params keeps keys from all of them. showListView, the item click handler and
 * onLoad share mList and page.
 */
package com.example.fivesky.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.example.fivesky.LoadListView;
import com.example.fivesky.R;
import com.example.fivesky.adapter.BookListAdapter;
import com.example.fivesky.bean.BookListBean;
import com.example.fivesky.util.AndroidTool;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi") public class BookListActivity extends Activity
		implements View.OnClickListener, LoadListView.ILoadListener {
	private Button back, search;
	private LoadListView mListView;
	private TextView title;
	private List<BookListBean> mList;
	private BookListAdapter adapter;
	RequestParams params;
	private String url;
	private String type = "0";
	private String typeId;
	private String pd = "0";
	private String sss;
	private int Sum = 1;
	private int page = 1;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.booklist_xml);
		mList = new ArrayList<BookListBean>();
		params = new RequestParams();
		// getExtras() returns null for an intent with no extras, so this screen must be started
		// with at least one extra or this call throws.
		type = getIntent().getExtras().getString("type");
		if (type == null) {
			type = "0";
		} else {
			// pd is still "0" here because the pd extra is read only below; when pd is given, the
			// same keys are put again and overwrite these.
			params.put("pd", pd);
			params.put("count", "0");
			params.put("type", type);
			params.put("sort", "0");
			params.put("rate", "0");
			params.put("style", "0");
			params.put("page", page);
			url = "http://203.0.113.10:8080/NLPW/f/appbookStack/applist";
		}
		pd = getIntent().getExtras().getString("pd");
		if (pd == null) {
			pd = "0";
		} else {
			params.put("pd", pd);
			params.put("count", "0");
			params.put("type", type);
			params.put("sort", "0");
			params.put("rate", "0");
			params.put("style", "0");
			params.put("page", page);
			url = "http://203.0.113.10:8080/NLPW/f/appbookStack/applist";
		}
		typeId = getIntent().getExtras().getString("typeId");
		if (typeId == null) {
			typeId = "0";
		} else {
			params.put("typeId", typeId);
			params.put("page", page);
			// Example: extras type="3" and typeId="5" leave the list keys in params but send them,
			// plus typeId "5", to apprankingList.
			url = "http://203.0.113.10:8080/NLPW/f/appbooktop/apprankingList";
		}
		sss = getIntent().getExtras().getString("sss");
		if (sss == null) {
			sss = "0";
		} else {
			// Only "1" and "2" change the endpoint; any other value keeps the URL chosen above.
			if (sss.equals("1")) {
				params.put("sss", sss);
				url = "http://203.0.113.10:8080/NLPW/f/appIndex/apphotList";
			} else if (sss.equals("2")) {
				params.put("sss", sss);
				url = "http://203.0.113.10:8080/NLPW/f/appIndex/apptjList";
			}
		}
		init();
		showListView(mList);
	}

	/**
	 * The first call finds the LoadListView, registers this activity for load callbacks and builds
	 * the adapter on the given list. Later calls ignore the argument and only refresh that
	 * adapter.
	 */
	private void showListView(List<BookListBean> apk_list) {
		if (adapter == null) {
			mListView = (LoadListView) findViewById(R.id.booklist_listview);
			mListView.setInterface(BookListActivity.this);
			adapter = new BookListAdapter(BookListActivity.this, apk_list);
			mListView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	private void init() {
		back = (Button) findViewById(R.id.about_return);
		back.setOnClickListener(this);
		search = (Button) findViewById(R.id.about_imageButton1);
		search.setOnClickListener(this);
		title = (TextView) findViewById(R.id.textView1);
		title.setText("书籍列表");
		mListView = (LoadListView) findViewById(R.id.booklist_listview);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				Intent intent = new Intent(getApplicationContext(),
						BookDetailActivity.class);
				BookListBean book = mList.get(position);
				intent.putExtra("book", book);
				BookListActivity.this.startActivity(intent);
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.about_return) {
			finish();
		} else if (v.getId() == R.id.about_imageButton1) {
			Intent intent = new Intent(getApplicationContext(),
					BookSearchActivity.class);
			startActivity(intent);
		}
	}

	private void getLoadData() {
		params.put("page", page);
	}

	@Override
	public void onLoad() {
		// Example: with page 1 and Sum 3, a load moves page to 2 and stores it in params. Once
		// page reaches Sum the toast shows instead, and both branches call loadComplete.
		if (page < Sum) {
			page++;
			getLoadData();
			showListView(mList);
			System.out.println(mList.size());
			mListView.loadComplete();
		} else {
			AndroidTool.getToast(BookListActivity.this, "数据全部加载完成");
			mListView.loadComplete();
		}
	}
}
