/*
 * Shows the logged-in user's recharge orders one page at a time in a LoadListView. init() asks for
 * page 1 only when a user name is stored. Each answer's page number and page count replace the
 * local ones, its rows are appended to the list the adapter holds, and the loading footer is
 * released. Scrolling to the end calls onLoad(), which asks for the next page until currentPage
 * reaches totalPage.
 */
package com.example.fivesky.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.example.common.Data;
import com.example.common.Include;
import com.example.fivesky.LoadListView;
import com.example.fivesky.R;
import com.example.fivesky.adapter.RechargeRecordAdapter;
import com.example.fivesky.bean.RechargeRecordBean;
import com.example.fivesky.nohttp.CallServer;
import com.example.fivesky.nohttp.HttpListener;
import com.example.fivesky.util.AndroidTool;
import com.google.gson.Gson;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.List;

/**
 * Paged recharge orders of the logged-in user (amount, time, state). An empty first page shows a
 * hint instead of the list.
 */
public class RechargeRecordActivity extends Activity implements LoadListView.ILoadListener, HttpListener<String> {
	private LoadListView recharge_record_listview;
	private TextView recharge_record_text;
	private List<RechargeRecordBean.rechargeRecord> recharge_lists;
	private RechargeRecordAdapter adapter;
	private String userName;
	/**
	 * currentPage is the page last asked for or answered, starting at 1; totalPage stays 0 until
	 * the first answer arrives.
	 */
	private int currentPage = 1, totalPage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recharge_record_xml);
		init();
	}

	private void init() {
		Include include = new Include(getWindow().getDecorView(), this);
		include.changeTitle("充值记录");
		include.includeClick();
		userName = ((Data) getApplication()).getUserName();
		recharge_record_text = (TextView) findViewById(R.id.recharge_record_text);
		recharge_record_listview = (LoadListView) findViewById(R.id.recharge_record_listview);
		recharge_record_listview.setInterface(this);
		recharge_lists = new ArrayList<>();
		// The adapter is given recharge_lists itself, so appending to that list and notifying is
		// what makes new rows show.
		adapter = new RechargeRecordAdapter(this, recharge_lists);
		recharge_record_listview.setAdapter(adapter);
		if (TextUtils.isEmpty(userName)) {
			AndroidTool.getToast(this, "请先登录");
		} else {
			getNohttp();
		}
	}

	private void getNohttp() {
		Request<String> request = NoHttp.createStringRequest("https://app.bookhub.example:8443/app/user/rechargeRecode", RequestMethod.GET);
		request.add("userName", userName);
		// The page number goes with each request; onLoad() raises it before calling here.
		request.add("currentPage", currentPage);
		CallServer.getInstance().add(this, 0, request, this, true, true);
	}

	@Override
	public void onLoad() {
		// With totalPage still 0 before the first answer, a load falls into the else branch; on
		// page 2 of 3 the next call asks for page 3.
		if (currentPage < totalPage) {
			++currentPage;
			getNohttp();
		} else {
			AndroidTool.getToast(this, "数据全部加载完成");
			// loadComplete() hides the footer and clears the list's loading flag, so another
			// scroll to the end can ask again.
			recharge_record_listview.loadComplete();
		}
	}

	@Override
	public void onSucceed(int what, Response<String> response) {
		RechargeRecordBean bean = new Gson().fromJson(response.get(), RechargeRecordBean.class);
		// The server's own page numbers replace the local ones.
		currentPage = bean.getCurrentPage();
		totalPage = bean.getTotalPage();
		List<RechargeRecordBean.rechargeRecord> list = bean.getPageBean();
		// The hint replaces the list only when nothing has been shown yet; an empty later page
		// leaves the rows already shown in place.
		if (list.size() == 0 && recharge_lists.size() == 0) {
			recharge_record_text.setVisibility(View.VISIBLE);
			recharge_record_listview.setVisibility(View.GONE);
		} else {
			recharge_record_text.setVisibility(View.GONE);
			recharge_record_listview.setVisibility(View.VISIBLE);
			recharge_lists.addAll(list);
			adapter.notifyDataSetChanged();
			recharge_record_listview.loadComplete();
		}
	}

	@Override
	public void onFailed(int what, Response<String> response) {
		// Steps back the page raised in onLoad(), so the next scroll to the end asks for the same
		// page again.
		--currentPage;
		recharge_record_listview.loadComplete();
	}
}
