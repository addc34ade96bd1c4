/*
 * Shows one category of books as a list, fetched page by page from a server and filtered by three
 * drop-down menus for channel, progress and sort order. The filter menus write the shared fields
 * pdt, rate and sort, reset pageNumber to 1 and request again. Pull-to-refresh asks for a random
 * page, and scrolling to the end asks for the next one. Each request carries a request code that
 * onSucceed uses to pick how the reply lands. Code 0 replaces the list, 1 appends to it, and 2
 * replaces it and stops the refresh spinner.
 */
package com.example.fivesky.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.common.Data;
import com.example.fivesky.LoadListView;
import com.example.fivesky.R;
import com.example.fivesky.adapter.LibraryAdapter;
import com.example.fivesky.adapter.LibraryPopAdapter;
import com.example.fivesky.bean.LibraryBean;
import com.example.fivesky.bean.OffGridBean;
import com.example.fivesky.guide.activity.MainActivity;
import com.example.fivesky.nohttp.CallServer;
import com.example.fivesky.nohttp.HttpListener;
import com.example.fivesky.util.AndroidTool;
import com.example.swiprefreshviewdemo.Utils.SwipyRefreshLayout;
import com.example.swiprefreshviewdemo.Utils.SwipyRefreshLayoutDirection;
import com.google.gson.Gson;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * 图书馆书list
 */
public class LibraryActivity extends Activity implements View.OnClickListener, HttpListener<String>,
		LoadListView.ILoadListener {
	private Button back, home;
	private TextView title;
	private SwipyRefreshLayout refresh;
	/**
	 * Last page count reported by the server; stays 0 until the first reply arrives, which bounds
	 * both onLoad and the random refresh page.
	 */
	private int totalPage;

	private Data data;
	private LoadListView mListview;
	private LibraryAdapter adapter;
	private List<OffGridBean.hitsBook> mDatas;
	private String type, typeOrderby;

	private PopupWindow popupMenu;
	private View library_view;//当前视图View
	private TextView supplier_list_product_tv, supplier_list_sort_tv, supplier_list_activity_tv;
	private LinearLayout supplier_list_product, supplier_list_sort, supplier_list_activity;
	private ListView mPopListview;
	private int menuIndex = 0;// 区分PopMenu
	/**
	 * Rows for the three popup menus, each a map with a single "name" entry, in the order the item
	 * handler maps to request codes.
	 */
	private List<Map<String, String>> mMenuData1, mMenuData2, mMenuData3;
	private LibraryPopAdapter mMenuAdapter1, mMenuAdapter2, mMenuAdapter3;
	/**
	 * Filter codes sent with every request; "0" means no filter for that menu.
	 */
	private String pdt = "0";
	private String sort = "0";
	private String rate = "0";
	private int pageNumber = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.library_xml);
		// initData must run before initPopMenu, because the popup adapters are built from the menu
		// lists it fills.
		initData();
		initViews();
		initPopMenu();
	}

	private void initViews() {

		// The starting intent must carry extras with "type", shown as the title, and
		// "typeOrderby", which is sent as the server's "type" parameter.
		type = getIntent().getExtras().getString("type");
		typeOrderby = getIntent().getExtras().getString("typeOrderby");
		mDatas = new ArrayList<OffGridBean.hitsBook>();
		back = (Button) findViewById(R.id.about_return);
		back.setOnClickListener(this);
		home = (Button) findViewById(R.id.about_imageButton1);
		home.setOnClickListener(this);

		title = (TextView) findViewById(R.id.textView1);
		title.setText(type);

		library_view = findViewById(R.id.library_view);

		// First load uses code 0, so its reply replaces the list and takes the page numbers from
		// the server.
		getNohttp(pageNumber, 0);

		refresh = (SwipyRefreshLayout) findViewById(R.id.library_item_refresh);
		refresh.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh(SwipyRefreshLayoutDirection direction) {
				// reload with a random page
				int page = (int) (1 + Math.random() * totalPage);
				getNohttpMost(page, 2);
			}
		});

		data = (Data) getApplication();

		supplier_list_product_tv = (TextView) findViewById(R.id.supplier_list_product_tv);
		supplier_list_sort_tv = (TextView) findViewById(R.id.supplier_list_sort_tv);
		supplier_list_activity_tv = (TextView) findViewById(R.id.supplier_list_activity_tv);

		supplier_list_product = (LinearLayout) findViewById(R.id.supplier_list_product);
		supplier_list_product.setOnClickListener(this);

		supplier_list_sort = (LinearLayout) findViewById(R.id.supplier_list_sort);
		supplier_list_sort.setOnClickListener(this);

		supplier_list_activity = (LinearLayout) findViewById(R.id.supplier_list_activity);
		supplier_list_activity.setOnClickListener(this);

		refresh = (SwipyRefreshLayout) findViewById(R.id.library_item_refresh);

		mListview = (LoadListView) findViewById(R.id.library_item_lv);
		mListview.setInterface(this);
		adapter = new LibraryAdapter(mDatas, getApplicationContext());
		mListview.setAdapter(adapter);
		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(LibraryActivity.this, BookDetailActivity.class);
				intent.putExtra("bookId", mDatas.get(position).getBookId());
				startActivity(intent);
			}
		});

	}

	/**
	 * Builds the same GET request with the current filters as getNohttp; the two differ only in
	 * the last flag passed to CallServer, whose effect CallServer decides.
	 */
	public void getNohttpMost(int pageNumber, int what) {
		Request<String> request = NoHttp.createStringRequest("https://app.library-books.example:8443/app/all/index",
				RequestMethod.GET);
		request.add("type", typeOrderby);
		request.add("pdt", pdt);
		request.add("sort", sort);
		request.add("rate", rate);
		request.add("pageNumber", pageNumber);
		// The what code comes back unchanged in onSucceed or onFailed and selects how the reply is
		// applied.
		CallServer.getInstance().add(this, what, request, this, true, false);
	}

	public void getNohttp(int pageNumber, int what) {
		Request<String> request = NoHttp.createStringRequest("https://app.library-books.example:8443/app/all/index",
				RequestMethod.GET);
		request.add("type", typeOrderby);
		request.add("pdt", pdt);
		request.add("sort", sort);
		request.add("rate", rate);
		request.add("pageNumber", pageNumber);
		CallServer.getInstance().add(this, what, request, this, true, true);
	}

	/**
	 * Array order matters: progress and sort codes are chosen by row position, while the channel
	 * code is chosen by matching the row text.
	 */
	private void initData() {

		mMenuData1 = new ArrayList<Map<String, String>>();
		String[] menuStr1 = {"男生频道", "女生频道"};
		for (int i = 0; i < menuStr1.length; i++) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("name", menuStr1[i]);
			mMenuData1.add(map);
		}

		mMenuData2 = new ArrayList<Map<String, String>>();
		String[] menuStr2 = {"未完结", "已完结"};
		for (int i = 0; i < menuStr2.length; i++) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("name", menuStr2[i]);
			mMenuData2.add(map);
		}

		mMenuData3 = new ArrayList<Map<String, String>>();
		String[] menuStr3 = {"默认", "字数", "点击", "收藏"};
		for (int i = 0; i < menuStr3.length; i++) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("name", menuStr3[i]);
			mMenuData3.add(map);
		}
	}

	private void initPopMenu() {

		View popView = LayoutInflater.from(this).inflate(R.layout.popwin_supplier_list, null);
		mPopListview = (ListView) popView.findViewById(R.id.popwin_supplier_list_lv);
		// The popup fills the screen so its bottom area can catch taps and close it.
		popupMenu = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		popupMenu.setOutsideTouchable(true);
		// A background drawable is set so that touches outside the popup dismiss it along with the
		// outside-touch flag.
		popupMenu.setBackgroundDrawable(new BitmapDrawable());
		popupMenu.setFocusable(true);
		popupMenu.setAnimationStyle(R.style.popwin_anim_style);
		popupMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				supplier_list_product_tv.setTextColor(Color.parseColor("#a5a5a5"));
				supplier_list_sort_tv.setTextColor(Color.parseColor("#a5a5a5"));
				supplier_list_activity_tv.setTextColor(Color.parseColor("#a5a5a5"));
			}
		});
		popView.findViewById(R.id.popwin_supplier_list_bottom).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupMenu.dismiss();
			}
		});

		mMenuAdapter1 = new LibraryPopAdapter(mMenuData1, this);
		mMenuAdapter2 = new LibraryPopAdapter(mMenuData2, this);
		mMenuAdapter3 = new LibraryPopAdapter(mMenuData3, this);
		mPopListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				popupMenu.dismiss();
				switch (menuIndex) {
				case 0:
					String currentProduct = mMenuData1.get(position).get("name");
					// Tapping the row that is already selected clears that filter back to "0" and
					// restores the tab's default label; any other row selects it.
					if (mMenuAdapter1.getmPosition() == position) {
						mMenuAdapter1.setPosition(-1);
						supplier_list_product_tv.setText("频道");
						// Every filter change restarts at page 1 with code 0, so the reply
						// replaces the list rather than appending.
						pageNumber = 1;
						pdt = "0";
						getNohttp(pageNumber, 0);
					} else {
						mMenuAdapter1.setPosition(position);
						supplier_list_product_tv.setText(currentProduct);
						pageNumber = 1;
						if (currentProduct.equals("男生频道")) {
							pdt = "1";
						} else if (currentProduct.equals("女生频道")) {
							pdt = "2";
						}
						getNohttp(pageNumber, 0);
					}
					break;
				case 1:
					String currentSort = mMenuData2.get(position).get("name");
					if (mMenuAdapter2.getmPosition() == position) {
						mMenuAdapter2.setPosition(-1);
						supplier_list_sort_tv.setText("进度");
						rate = "0";
						pageNumber = 1;
						getNohttp(pageNumber, 0);
					} else {
						mMenuAdapter2.setPosition(position);
						supplier_list_sort_tv.setText(currentSort);
						pageNumber = 1;
						// For example, choosing row 1, the second progress option, sends rate "2";
						// the server's meaning of each code is not defined here.
						if (position == 0) {
							rate = "1";
						} else if (position == 1) {
							rate = "2";
						}

						getNohttp(pageNumber, 0);
					}
					break;
				case 2:
					String currentAct = mMenuData3.get(position).get("name");
					if (mMenuAdapter3.getmPosition() == position) {
						mMenuAdapter3.setPosition(-1);
						supplier_list_activity_tv.setText("排序");
						sort = "0";
						pageNumber = 1;
						getNohttp(pageNumber, 0);
					} else {
						mMenuAdapter3.setPosition(position);
						supplier_list_activity_tv.setText(currentAct);
						pageNumber = 1;
						// Row 0 sends sort "0", the same code as having no sort selected, though
						// the row stays marked as selected.
						if (position == 0) {
							sort = "0";
						} else if (position == 1) {
							sort = "1";
						} else if (position == 2) {
							sort = "2";
						} else if (position == 3) {
							sort = "3";
						}
						getNohttp(pageNumber, 0);
					}
					break;

				default:
					break;
				}

			}
		});

	}

	@Override
	public void onClick(View v) {
		// The three tabs share one popup list; each swaps in its own adapter and records menuIndex
		// before the item handler reads it.
		switch (v.getId()) {
		case R.id.supplier_list_product:
			supplier_list_product_tv.setTextColor(Color.parseColor("#6FBA68"));
			mPopListview.setAdapter(mMenuAdapter1);
			// Shown under library_view, 2 pixels lower, since PopupWindow offsets are in pixels.
			popupMenu.showAsDropDown(library_view, 0, 2);
			menuIndex = 0;
			break;
		case R.id.supplier_list_sort:
			supplier_list_sort_tv.setTextColor(Color.parseColor("#6FBA68"));
			mPopListview.setAdapter(mMenuAdapter2);
			popupMenu.showAsDropDown(library_view, 0, 2);
			menuIndex = 1;
			break;
		case R.id.supplier_list_activity:
			supplier_list_activity_tv.setTextColor(Color.parseColor("#6FBA68"));
			mPopListview.setAdapter(mMenuAdapter3);
			popupMenu.showAsDropDown(library_view, 0, 2);
			menuIndex = 2;
			break;
		case R.id.about_return:
			// Status 0 on back and 1 on home is stored on the application object for other screens
			// to read; home starts MainActivity without finishing this screen.
			data.setStatus(0);
			finish();
			break;
		case R.id.about_imageButton1:
			data.setStatus(1);
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public void onSucceed(int what, Response<String> response) {
		Gson gson = new Gson();
		switch (what) {
		case 0:
			// Clearing before parsing means a reply that fails to parse still leaves the list
			// empty.
			mDatas.clear();
			LibraryBean bean = gson.fromJson(response.get(), LibraryBean.class);
			// Paging follows the server's currentPage, not the number requested, so a later
			// load-more continues from the page actually shown.
			pageNumber = bean.getCurrentPage();
			totalPage = bean.getTotalPage();
			List<OffGridBean.hitsBook> list = bean.getPageBean();
			String imageUrl = bean.getImageUrl();
			adapter.setImageUrl(imageUrl);
			mDatas.addAll(list);
			// Invalidation rather than a change notice, since the whole content was replaced.
			adapter.notifyDataSetInvalidated();
			break;
		case 1:
			LibraryBean bean1 = gson.fromJson(response.get(), LibraryBean.class);
			pageNumber = bean1.getCurrentPage();
			totalPage = bean1.getTotalPage();
			List<OffGridBean.hitsBook> list1 = bean1.getPageBean();
			imageUrl = bean1.getImageUrl();
			adapter.setImageUrl(imageUrl);
			// Appends without clearing, so the earlier pages stay above the new rows.
			mDatas.addAll(list1);
			adapter.notifyDataSetChanged();
			// Hides the load-more footer so that LoadListView can trigger onLoad again.
			mListview.loadComplete();
			break;
		case 2:
			// As in case 0, paging follows the server, so a later load-more continues from the
			// page shown.
			mDatas.clear();
			LibraryBean bean2 = gson.fromJson(response.get(), LibraryBean.class);
			pageNumber = bean2.getCurrentPage();
			totalPage = bean2.getTotalPage();
			List<OffGridBean.hitsBook> list2 = bean2.getPageBean();
			String imageUrl2 = bean2.getImageUrl();
			adapter.setImageUrl(imageUrl2);
			mDatas.addAll(list2);
			adapter.notifyDataSetInvalidated();
			refresh.setRefreshing(false);
			break;
		default:
			break;
		}
	}

	@Override
	public void onFailed(int what, Response<String> response) {
		// Resets both the load-more footer and the pull-refresh spinner whatever request failed. A
		// failed load-more gives its page back, so the next one asks for it again.
		if (what == 1) pageNumber--;
		mListview.loadComplete();
		refresh.setRefreshing(false);
	}

	/**
	 * 加载更多
	 */
	@Override
	public void onLoad() {
		// With pageNumber 2 and totalPage 3, this asks for page 3 with code 1; the next call finds
		// 3 < 3 false and shows the all-loaded toast instead.
		if (pageNumber < totalPage) {
			pageNumber++;
			getNohttpMost(pageNumber, 1);
		} else {
			AndroidTool.getToast(this, "数据全部加载完成");
			// The footer is reset even when nothing is requested, or it would stay visible.
			mListview.loadComplete();
		}
	}
}
