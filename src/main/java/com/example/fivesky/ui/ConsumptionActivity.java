/*
 * Shows the logged-in user's consumption records page by page, loading more as the list reaches
 * its end. init reads the user name from the Data application object and requests the first page
 * only when that name is non-empty; getNohttp always asks for currentPage. onLoad bumps
 * currentPage and requests again while it is below totalPage. onSucceed takes both numbers from
 * the server and appends rows, and onFailed steps currentPage back. Leaving the screen stores
 * status 0 on Data, and opening search stores 1.
 */
package com.example.fivesky.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.example.common.Data;
import com.example.fivesky.LoadListView;
import com.example.fivesky.R;
import com.example.fivesky.adapter.ConsumptionAdapter;
import com.example.fivesky.bean.ConsumptionBean;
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

@SuppressLint("NewApi") public class ConsumptionActivity extends Activity
		implements View.OnClickListener, LoadListView.ILoadListener, HttpListener<String> {
	private Button back, search;
	private LoadListView consumption_listview;
	private TextView biaoti;
	private TextView consumption_text;
	/**
	 * Public list shared with ConsumptionAdapter; new pages are only ever appended to it with
	 * addAll.
	 */
	public List<ConsumptionBean.consumptionSum> consumption_lists;
	private ConsumptionAdapter consumptionAdapter;
	Data data;
	private String userName;
	/**
	 * totalPage starts at 0 until a response sets it, so a load before the first reply takes the
	 * all-loaded branch.
	 */
	private int currentPage= 1 ,totalPage;


	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.consumption_xml);
		init();
	}

	private void init() {
		back = (Button) findViewById(R.id.about_return);
		back.setOnClickListener(this);
		data = (Data) getApplication();
		userName = data.getUserName();
		search = (Button) findViewById(R.id.about_imageButton1);
		search.setOnClickListener(this);
		biaoti = (TextView) findViewById(R.id.textView1);
		biaoti.setText("消费记录");
		consumption_text = (TextView) findViewById(R.id.consumption_text);
		consumption_listview = (LoadListView) findViewById(R.id.consumption_listview);
		consumption_listview.setInterface(this);
		consumption_lists = new ArrayList<>();
		consumptionAdapter = new ConsumptionAdapter(this, consumption_lists);
		consumption_listview.setAdapter(consumptionAdapter);
		if (TextUtils.isEmpty(userName)) {
			// With no user name nothing is requested, so totalPage stays 0 and later loads only
			// show the all-loaded toast.
			AndroidTool.getToast(this, "请先登录");
		} else {
			getNohttp();
		}
	}

	//网络请求
	private void getNohttp() {
		Request<String> request = NoHttp.createStringRequest("https://app.bookhub.example:8443/app/user/consumeRecode", RequestMethod.GET);
		request.add("userName", userName);
		request.add("currentPage", currentPage);
		CallServer.getInstance().add(this ,0 ,request ,this ,true ,true);
	}

	@Override
	public void onBackPressed() {
		// Activity's default back handling already finishes the screen; status 0 is then stored,
		// just as the back button does.
		super.onBackPressed();
		data.setStatus(0);
		finish();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.about_return) {
			data.setStatus(0);
			finish();
		} else if (v.getId() == R.id.about_imageButton1) {
			data.setStatus(1);
			Intent intent = new Intent(getApplicationContext(),BookSearchActivity.class);
			startActivity(intent);
		}
	}

	@Override
	public void onLoad() {
		// Example: after page 1 of 3 arrives, a load makes currentPage 2 and requests it.
		// loadComplete then runs only in onSucceed or onFailed for that request.
		if (currentPage<totalPage){
			++currentPage;
			getNohttp();
		}else {
			AndroidTool.getToast(this, "数据全部加载完成");
			consumption_listview.loadComplete();
		}
	}

	@Override
	public void onSucceed(int what, Response<String> response) {
		switch (what){
			case 0:
				Gson gson = new Gson();
				ConsumptionBean bean  = gson.fromJson(response.get(), ConsumptionBean.class);
				// The server's page numbers replace the local ones, so the next onLoad compares
				// against what this reply reported.
				currentPage = bean.getCurrentPage();
				totalPage = bean.getTotalPage();
				List<ConsumptionBean.consumptionSum> list = bean.getPageBean();
				// An empty first page shows the placeholder instead of the list.
				if (list.size() == 0 && consumption_lists.size() == 0){
					consumption_text.setVisibility(View.VISIBLE);
					consumption_listview.setVisibility(View.GONE);
				}else {
					consumption_text.setVisibility(View.GONE);
					consumption_listview.setVisibility(View.VISIBLE);
					consumption_lists.addAll(list);
					consumptionAdapter.notifyDataSetChanged();
					consumption_listview.loadComplete();
				}
				break;
		}
	}

	@Override
	public void onFailed(int what, Response<String> response) {
		// This releases the loading footer. currentPage goes back from the value incremented in
		// onLoad, so the next load asks for the failed page again.
		--currentPage;
		consumption_listview.loadComplete();
	}
}
