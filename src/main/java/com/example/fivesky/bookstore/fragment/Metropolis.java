/*
 * Shows one feed in two sections, a grid of recommended books and a list of hit books, both filled
 * from a single response. onCreateView marks the fragment prepared, wires the views and calls
 * lazyLoad, which starts the spinner and request only while the fragment is visible; pulling the
 * refresh layout repeats the request. onSucceed parses the JSON into OffGridBean, refills both
 * lists in place, gives both adapters the same image prefix and notifies them. A tap in either
 * section opens BookDetailActivity with that book's id.
 */
package com.example.fivesky.bookstore.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ScrollView;

import com.example.common.BaseFragment;
import com.example.fivesky.R;
import com.example.fivesky.adapter.LibraryAdapter;
import com.example.fivesky.adapter.OffGridAdapter;
import com.example.fivesky.bean.OffGridBean;
import com.example.fivesky.nohttp.CallServer;
import com.example.fivesky.nohttp.HttpListener;
import com.example.fivesky.ui.BookDetailActivity;
import com.example.swiprefreshviewdemo.Utils.SwipyRefreshLayout;
import com.example.swiprefreshviewdemo.Utils.SwipyRefreshLayoutDirection;
import com.google.gson.Gson;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.List;

public class Metropolis extends BaseFragment implements HttpListener<String> {
	private GridView mGridview;
	private ListView mListview;
	private ScrollView mScrollview;
	private SwipyRefreshLayout refresh;
	/**
	 * Backing list of OffGridAdapter, edited in place so the adapter sees each change.
	 */
	private List<OffGridBean.recommendBook> mGridDatas;
	/**
	 * Backing list of LibraryAdapter, refilled in place on each successful load.
	 */
	private List<OffGridBean.hitsBook> mListDatas;

	private boolean isPrepared;

	private OffGridAdapter grid_adapter;
	private LibraryAdapter list_adapter;
	View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.metropolis_xml, null);

		// Must be true before lazyLoad runs, since lazyLoad returns early otherwise.
		isPrepared = true;
		initViews(view);
		lazyLoad();
		return view;
	}

	private void initViews(View view) {
		mGridview = (GridView) view.findViewById(R.id.metrop_gv);
		mListview = (ListView) view.findViewById(R.id.metrop_lv);
		mScrollview = (ScrollView) view.findViewById(R.id.metrop_scrollview);

		refresh = (SwipyRefreshLayout) view
				.findViewById(R.id.metrop_item_refresh);
		refresh.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh(SwipyRefreshLayoutDirection direction) {
				refresh.setRefreshing(true);
				getNohttp();
			}
		});

		// A transparent selector hides the default press highlight on grid cells.
		mGridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		mGridDatas = new ArrayList<>();
		mListDatas = new ArrayList<>();

		grid_adapter = new OffGridAdapter(mGridDatas, getActivity());
		mGridview.setAdapter(grid_adapter);

		mScrollview = (ScrollView) view.findViewById(R.id.metrop_scrollview);

		list_adapter = new LibraryAdapter(mListDatas, getActivity());
		mListview.setAdapter(list_adapter);

		mGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				Intent intent = new Intent(getActivity(),
						BookDetailActivity.class);
				// The grid's adapter is built over mGridDatas, so the tapped position indexes that
				// list.
				intent.putExtra("bookId", mGridDatas.get(position).getBookId());
				startActivity(intent);

			}
		});

		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				Intent intent = new Intent(getActivity(),
						BookDetailActivity.class);

				// The list's adapter is built over mListDatas, so the tapped position indexes that
				// list.
				intent.putExtra("bookId", mListDatas.get(position).getBookId());

				startActivity(intent);

			}
		});

	}

	@Override
	public void onSucceed(int what, Response<String> response) {
		switch (what) {
		case 0:
			refresh.setRefreshing(false);
			// The scroll view holding both sections is made visible when data arrives; a failed
			// load leaves its visibility as it was.
			mScrollview.setVisibility(View.VISIBLE);
			// Both lists are cleared before refilling, so a refresh replaces the items instead of
			// duplicating them.
			mGridDatas.clear();
			mListDatas.clear();
			Gson gson = new Gson();
			OffGridBean bean = gson.fromJson(response.get(), OffGridBean.class);
			List<OffGridBean.hitsBook> hitsBook = bean.getBookhitsList();
			List<OffGridBean.recommendBook> recommendBook = bean
					.getRecommendSiteBooks_sybz();
			String imageUrl = bean.getImageUrl();
			mGridDatas.addAll(recommendBook);
			mListDatas.addAll(hitsBook);

			// Each adapter builds its cover URLs from its own prefix field, so both need the
			// value.
			grid_adapter.setImageUrl(imageUrl);
			list_adapter.setImageUrl(imageUrl);

			grid_adapter.notifyDataSetChanged();
			list_adapter.notifyDataSetChanged();
			break;
		}
	}

	@Override
	public void onFailed(int what, Response<String> response) {
		// Only the spinner stops; any items already shown remain.
		refresh.setRefreshing(false);
	}

	@Override
	protected void lazyLoad() {
		// Fetch only when the views exist and the inherited isVisible flag is set.
		if (!isPrepared || !isVisible) {
			return;
		}
		// Posted so the spinner and the request start after the layout is attached.
		refresh.post(new Runnable() {

			@Override
			public void run() {
				refresh.setRefreshing(true);
				getNohttp();
			}
		});
	}

	public void getNohttp() {
		String url = "https://app.novelshop.example:8443/app/city";
		Request<String> request = NoHttp.createStringRequest(url,
				RequestMethod.GET);
		CallServer callServer = CallServer.getInstance();
		// Request code 0 is the one case handled in onSucceed.
		callServer.add(getActivity(), 0, request, this, true, false);

	}
}
