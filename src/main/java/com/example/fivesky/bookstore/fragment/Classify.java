/*
 * Shows book categories in a grid and opens LibraryActivity for the tapped one. onCreateView marks
 * the fragment prepared, builds the views and calls lazyLoad, which fetches only while the
 * fragment is also visible; pulling the refresh layout fetches again. getNohttp queues a GET with
 * request code 0. onSucceed parses the JSON with Gson, replaces the contents of the list shared
 * with ClassifyAdapter, passes the image prefix along and notifies. Both callbacks stop the
 * refresh spinner.
 */
package com.example.fivesky.bookstore.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.example.common.BaseFragment;
import com.example.fivesky.R;
import com.example.fivesky.adapter.ClassifyAdapter;
import com.example.fivesky.bean.ClassifyBean;
import com.example.fivesky.nohttp.CallServer;
import com.example.fivesky.nohttp.HttpListener;
import com.example.fivesky.ui.LibraryActivity;
import com.example.fivesky.util.AutoUtils;
import com.example.swiprefreshviewdemo.Utils.SwipyRefreshLayout;
import com.example.swiprefreshviewdemo.Utils.SwipyRefreshLayoutDirection;
import com.google.gson.Gson;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.List;

public class Classify extends BaseFragment implements HttpListener<String> {
	private SwipyRefreshLayout classify_item_refresh;
	private List<ClassifyBean.bookType> lists;
	private GridView mgridView;
	private ClassifyAdapter adapter;
	private Boolean isEvent = true;
	private boolean isPrepared;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.classify_xml, null);
		AutoUtils.auto(getActivity());
		// Set before lazyLoad runs, because lazyLoad returns early while this is false.
		isPrepared = true;
		initViews(view);
		lazyLoad();

		return view;
	}

	private void initViews(View view) {

		classify_item_refresh = (SwipyRefreshLayout) view
				.findViewById(R.id.classify_item_refresh);
		classify_item_refresh
				.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {

					@Override
					public void onRefresh(SwipyRefreshLayoutDirection direction) {

						classify_item_refresh.setRefreshing(true);
						getNohttp();
					}
				});

		mgridView = (GridView) view.findViewById(R.id.classify_gv);
		lists = new ArrayList<>();
		// The adapter keeps this same list, so onSucceed edits it in place instead of replacing
		// it.
		adapter = new ClassifyAdapter(lists, getActivity());
		mgridView.setAdapter(adapter);

		mgridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getActivity(),
						LibraryActivity.class);
				// The category's name and ordering value go to LibraryActivity as the type and
				// typeOrderby extras.
				intent.putExtra("type", lists.get(position).getTypeName());
				intent.putExtra("typeOrderby", lists.get(position)
						.getTypeOrderby());
				startActivity(intent);

			}
		});
	}

	// lazy load when fragment come into view
	@Override
	protected void lazyLoad() {
		// Both conditions must hold: the views must exist and the inherited isVisible flag must be
		// set. A fragment built off-screen therefore waits until it is shown.
		if (!isPrepared || !isVisible) {
			return;
		}
		// Posting to the layout's queue delays the spinner and the request until the view is
		// attached, so the spinner can appear.
		classify_item_refresh.post(new Runnable() {

			@Override
			public void run() {
				classify_item_refresh.setRefreshing(true);
				getNohttp();

			}
		});

	}

	public void getNohttp() {

		String url = "https://app.novelshop.example:8443/app/all/category";

		Request<String> request = NoHttp.createStringRequest(url,
				RequestMethod.GET);
		CallServer callServer = CallServer.getInstance();
		// Code 0 is the value onSucceed switches on; it ignores any other code.
		callServer.add(getActivity(), 0, request, this, true, false);
	}

	@Override
	public void onSucceed(int what, Response<String> response) {
		switch (what) {
		case 0:

			classify_item_refresh.setRefreshing(false);
			// Clearing first makes a refresh replace the categories instead of appending a second
			// copy of them.
			lists.clear();
			Gson gson = new Gson();
			ClassifyBean bean = gson.fromJson(response.get(), ClassifyBean.class);
			String imageUrl = bean.getImageUrl();
			adapter.setImageUrl(imageUrl);
			List<ClassifyBean.bookType> list = bean.getBookTypes();
			lists.addAll(list);
			adapter.notifyDataSetChanged();
			break;
		}
	}

	@Override
	public void onFailed(int what, Response<String> response) {
		// On failure the categories already loaded stay on screen.
		classify_item_refresh.setRefreshing(false);
	}
}
