/*
 * Loads the officialdom feed into two sections, a grid of recommended books and a list of hit
 * books, from a single GET. onCreateView sets isPrepared, wires the views and calls lazyLoad.
 * lazyLoad and the pull-to-refresh listener both show the spinner and call getNohttp, which queues
 * the request with code 0. onSucceed parses the body with Gson into OffGridBean, refills both
 * backing lists in place, hands both adapters the image prefix and notifies them. Taps in either
 * section open BookDetailActivity with the tapped book's id.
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

public class Officialdom extends BaseFragment implements HttpListener<String> {
	private GridView mGridview;
	private ListView mListview;
	private ScrollView mScrollview;
	private List<OffGridBean.recommendBook> mGridDatas;
	private List<OffGridBean.hitsBook> mListDatas;
	private SwipyRefreshLayout refresh;

	private boolean isPrepared;
	/**
	 * Holds the endpoint; getNohttp assigns it just before building each request.
	 */
	private String url;

	private OffGridAdapter grid_adapter;
	private LibraryAdapter list_adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.officialdom_xml, null);
		// Set ahead of lazyLoad, which does nothing while this flag is false.
		isPrepared = true;
		initViews(view);
		lazyLoad();
		return view;
	}

	private void initViews(View view) {
		mGridview = (GridView) view.findViewById(R.id.officialdom_gv);
		mListview = (ListView) view.findViewById(R.id.officialdom_lv);
		mScrollview = (ScrollView) view.findViewById(R.id.officiald_scrollview);

		// A transparent selector suppresses the grid's default pressed highlight.
		mGridview.setSelector(new ColorDrawable(Color.TRANSPARENT));

		mGridDatas = new ArrayList<>();
		mListDatas = new ArrayList<>();

		// Each adapter receives the same list object that onSucceed later clears and refills,
		// which is why no new lists are created on reload.
		grid_adapter = new OffGridAdapter(mGridDatas, getActivity());
		mGridview.setAdapter(grid_adapter);

		mScrollview = (ScrollView) view.findViewById(R.id.officiald_scrollview);

		list_adapter = new LibraryAdapter(mListDatas, getActivity());
		mListview.setAdapter(list_adapter);

		refresh = (SwipyRefreshLayout) view
				.findViewById(R.id.officiald_item_refresh);
		refresh.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh(SwipyRefreshLayoutDirection direction) {
				refresh.setRefreshing(true);
				getNohttp();
			}
		});

		mGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getActivity(),
						BookDetailActivity.class);
				// The position indexes mGridDatas because the grid's adapter was built over that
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
				// The position indexes mListDatas, the list backing the list view's adapter.
				intent.putExtra("bookId", mListDatas.get(position).getBookId());
				startActivity(intent);
			}
		});
	}

	// 解析获取
	@Override
	public void onSucceed(int what, Response<String> response) {
		// Only request code 0, the one sent by getNohttp, is handled; other codes fall through
		// silently.
		switch (what) {
		case 0:
			refresh.setRefreshing(false);
			// The scroll view is shown only on a successful parse; onFailed leaves it as it was.
			mScrollview.setVisibility(View.VISIBLE);
			// Clearing before addAll makes each reload replace the items instead of stacking a
			// second copy.
			mGridDatas.clear();
			mListDatas.clear();
			Gson gson = new Gson();
			OffGridBean bean = gson.fromJson(response.get(), OffGridBean.class);
			String imageUrl = bean.getImageUrl();
			List<OffGridBean.hitsBook> hitsBook = bean.getBookhitsList();
			List<OffGridBean.recommendBook> recommendBook = bean
					.getRecommendSiteBooks_sybz();
			mGridDatas.addAll(recommendBook);
			mListDatas.addAll(hitsBook);

			// Both adapters get the prefix, since each builds cover URLs from its own field.
			grid_adapter.setImageUrl(imageUrl);
			list_adapter.setImageUrl(imageUrl);

			grid_adapter.notifyDataSetChanged();
			list_adapter.notifyDataSetChanged();
			break;
		}
	}

	@Override
	public void onFailed(int what, Response<String> response) {
		// A failed request only stops the spinner; the earlier items stay visible.
		refresh.setRefreshing(false);
	}

	@Override
	protected void lazyLoad() {
		// Skips the load until the views exist and the inherited isVisible flag is set, so an
		// off-screen fragment waits to be shown.
		if (!isPrepared || !isVisible) {

			return;
		}

		// Posting runs the spinner and request after the layout is attached, so the spinner can
		// appear.
		refresh.post(new Runnable() {

			@Override
			public void run() {

				refresh.setRefreshing(true);
				getNohttp();
			}
		});
	}

	public void getNohttp() {

		url = "https://app.novelshop.example:8443/app/officialdom";

		Request<String> request = NoHttp.createStringRequest(url,
				RequestMethod.GET);
		CallServer callServer = CallServer.getInstance();
		// Request code 0 ties this call to the case handled in onSucceed.
		callServer.add(getActivity(), 0, request, this, true, false);

	}

}
