/*
 * Shows the questions of one help category as a list whose rows expand and collapse on tap; the
 * category id comes from the "id" extra. init builds the list around myList and sends a GET for
 * that id. onSucceed sets the title from the response's type and appends the returned entries.
 * Each bean carries its own expanded flag, which the click handler flips before refreshing.
 */
package com.example.fivesky.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.common.Include;
import com.example.fivesky.R;
import com.example.fivesky.adapter.CommProblemAdapter;
import com.example.fivesky.bean.CommProblemBean;
import com.example.fivesky.nohttp.CallServer;
import com.example.fivesky.nohttp.HttpListener;
import com.google.gson.Gson;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi") public class CommonProblemActivity extends Activity implements HttpListener<String> {
	private Include include;
	private TextView title;
	private ListView listView;
	private ArrayList<CommProblemBean.problemBean> myList;
	private CommProblemAdapter adapter;
	boolean expand;
	private String id;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.me_helpcenter);
		id = getIntent().getExtras().getString("id");
		init();
		// The listener is attached after init because listView is only looked up there.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				CommProblemBean.problemBean bean = myList.get(position);
				adapter.setmPosition(position);
				expand = bean.isExpand();
				if (expand) {
					// Flips the stored flag: a row read as expanded becomes collapsed, and one
					// read as collapsed goes to the else branch and becomes expanded.
					expand = expand ? false : true;
					bean.setExpand(expand);
				} else {
					bean.setExpand(true);
				}
				adapter.notifyDataSetChanged();
			}
		});
	}

	private void init() {
		include = new Include(getWindow().getDecorView(), this);
		include.includeClick();
		myList = new ArrayList<>();
		listView = (ListView) findViewById(R.id.me_help_list);
		title = (TextView) findViewById(R.id.textView1);
		adapter = new CommProblemAdapter(myList, this);
		listView.setAdapter(adapter);
		Request<String> request = NoHttp.createStringRequest("https://app.bookhub.example:8443/app/h_two", RequestMethod.GET);
		request.add("helper_type_id", id);
		CallServer.getInstance().add(this, 0, request, this, true, true);
	}

	@Override
	public void onSucceed(int what, Response<String> response) {
		switch (what) {
			case 0:
				// The whole response body is written to the error log under this class name before
				// it is parsed.
				Log.e("CommonProblemActivity", response.get());
				Gson gson = new Gson();
				CommProblemBean bean = gson.fromJson(response.get(), CommProblemBean.class);
				List<CommProblemBean.problemBean> list = bean.getHelpList();
				String type = bean.getType();
				title.setText(type);
				// addAll appends, so a second successful response would add its entries after the
				// first set rather than replace them.
				myList.addAll(list);
				adapter.notifyDataSetChanged();
				break;
		}
	}

	@Override
	public void onFailed(int what, Response<String> response) {

	}
}
