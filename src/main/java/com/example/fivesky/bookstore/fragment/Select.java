/*
 * Builds the featured page from one GET endpoint. The page has an image carousel, a scrolling
 * notice bar, a hot-books list, a recommended grid, a new-books grid, a second list over the
 * new-book data and a recently-updated list. onCreateView creates the backing lists in initdata,
 * binds the views to adapters in init, then calls lazyLoad, which fetches once the view exists and
 * the fragment is visible; pull-to-refresh sends the same request. onSucceed parses a
 * SelectBookBean, refills every backing list in place, rebuilds the carousel entries and sets up
 * the notice bar. Every list and grid click goes to one onItemClick that picks the data source by
 * the clicked view's id, and the carousel is started in onResume and passed to pushImageCycle in
 * onPause and onDestroy.
 */
package com.example.fivesky.bookstore.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.example.common.BaseFragment;
import com.example.fivesky.R;
import com.example.fivesky.adapter.BookDetailListAdpter;
import com.example.fivesky.adapter.LatelyUpdateListAdapter;
import com.example.fivesky.adapter.LibraryAdapter;
import com.example.fivesky.adapter.OffGridAdapter;
import com.example.fivesky.bean.ADInfo;
import com.example.fivesky.bean.Notices;
import com.example.fivesky.bean.OffGridBean;
import com.example.fivesky.bean.SelectBookBean;
import com.example.fivesky.nohttp.CallServer;
import com.example.fivesky.nohttp.HttpListener;
import com.example.fivesky.ui.BookDetailActivity;
import com.example.fivesky.ui.NoticeActivity;
import com.example.fivesky.util.AutoUtils;
import com.example.swiprefreshviewdemo.Utils.SwipyRefreshLayout;
import com.example.swiprefreshviewdemo.Utils.SwipyRefreshLayoutDirection;
import com.example.view.ImageCycleView;
import com.example.view.MarqueeView;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 精选
 */
public class Select extends BaseFragment implements View.OnClickListener, HttpListener<String>, AdapterView.OnItemClickListener {

    private ImageCycleView mAdView;
    //热门书籍
    private ListView hotList;
    /**
     * Backs the hot list; onSucceed fills it from the same response data stored in hitsBook.
     */
    private List<OffGridBean.hitsBook> hotListBean;
    private LibraryAdapter list_adapter;
    //最近更新
    private ListView latelyList;
    private List<SelectBookBean.updateBookBean> updateList;
    private LatelyUpdateListAdapter latelyAdapter;
    //推荐
    private GridView recommendGrid;
    private List<OffGridBean.recommendBook> recommendGridBean;
    private OffGridAdapter grid_adapter;
    //最新
    private GridView newGrid;
    /**
     * Shared by new_grid_adapter and tuijian_adpter, so both views show the same new-book entries.
     */
    private List<OffGridBean.recommendBook> newBookBean;
    private OffGridAdapter new_grid_adapter;
    //猜你喜欢
    private ListView newList;//最新
    private BookDetailListAdpter tuijian_adpter;

    //视图是否已创建
    private boolean isPrepared;
    //刷新控件
    private SwipyRefreshLayout select_refresh_sl;
    //公告Maquee
    private MarqueeView mar;
    /**
     * Notice titles handed to the marquee; cleared on each successful load so titles do not
     * accumulate.
     */
    private List<String> items = new ArrayList<>();
    private LinearLayout notice_ll;
    //轮播广告
    private ArrayList<Map<String, Object>> list1;
    /**
     * Replaced with a new list on every successful load; the carousel click listener reads this
     * field by position.
     */
    private ArrayList<ADInfo> infos;
    private ADInfo info;
    private List<String> notices;
    private String bookId;
    /**
     * Holds the last response's hot-book list; it stays null until the first successful load, and
     * the hot-list click reads from it.
     */
    private List<OffGridBean.hitsBook> hitsBook;
    //滚动布局
    private ScrollView select_scrollview;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.select_xml, container, false);
        AutoUtils.auto(getActivity());
        // Set before lazyLoad so the first visible creation fetches; initdata and init must run
        // first because the adapters and the posted task need their fields.
        isPrepared = true;
        // The adapters built in init take these lists, so they must exist before init runs.
        initdata();
        init(view);
        lazyLoad();
        return view;
    }

    private void initdata() {
        updateList = new ArrayList<>();
        hotListBean = new ArrayList<>();
        recommendGridBean = new ArrayList<>();
        newBookBean = new ArrayList<>();
        infos = new ArrayList<>();
    }

    private void init(View v) {
        // Replaces the list initdata created with a new empty one; latelyAdapter below is built
        // over this replacement.
        updateList = new ArrayList<>();
        mAdView = (ImageCycleView) v.findViewById(R.id.ad_view);
        select_scrollview = (ScrollView) v.findViewById(R.id.select_scrollview);
        select_refresh_sl = (SwipyRefreshLayout) v.findViewById(R.id.select_refresh_sl);
        //公告
        notice_ll = (LinearLayout) v.findViewById(R.id.select_notice_ll);
        select_refresh_sl.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                select_refresh_sl.setRefreshing(true);
                getNohttp();
            }
        });
        //热门书籍
        hotList = (ListView) v.findViewById(R.id.select_hot_lv);
        hotList.setOnItemClickListener(this);
        list_adapter = new LibraryAdapter(hotListBean, getActivity());
        hotList.setAdapter(list_adapter);
        //推荐
        recommendGrid = (GridView) v.findViewById(R.id.select_recommend_grid);
        recommendGrid.setOnItemClickListener(this);
        grid_adapter = new OffGridAdapter(recommendGridBean, getActivity());
        recommendGrid.setAdapter(grid_adapter);
        //最新
        newGrid = (GridView) v.findViewById(R.id.select_newbook_grid);
        newGrid.setOnItemClickListener(this);
        new_grid_adapter = new OffGridAdapter(newBookBean, getActivity());
        newGrid.setAdapter(new_grid_adapter);
        //最新更新
        newList = (ListView) v.findViewById(R.id.select_tuijian_list);
        newList.setOnItemClickListener(this);
        // This adapter gets newBookBean, the same list as the new-book grid; onItemClick offsets
        // its rows by four into that list.
        tuijian_adpter = new BookDetailListAdpter(getActivity(), newBookBean);
        newList.setAdapter(tuijian_adpter);
        //最近更新
        latelyList = (ListView) v.findViewById(R.id.select_lately_list);
        latelyList.setOnItemClickListener(this);
        latelyAdapter = new LatelyUpdateListAdapter(getActivity(), updateList);
        latelyList.setAdapter(latelyAdapter);
        mar = (MarqueeView) v.findViewById(R.id.mv_bar1);
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Passed to setImageResources in onSucceed; clicks look up the id in the current infos by the
     * carousel position.
     */
    private ImageCycleView.ImageCycleViewListener mAdCycleViewListener = new ImageCycleView.ImageCycleViewListener() {

        @Override
        public void onImageClick(ADInfo info, int position, View imageView) {
            Intent intent = new Intent(getActivity(), BookDetailActivity.class);
            intent.putExtra("bookId", infos.get(position).getId());
            startActivity(intent);
        }

        @Override
        public void displayImage(String imageURL, ImageView imageView) {
            ImageLoader.getInstance().displayImage(imageURL, imageView);
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // startImageCycle is paired with pushImageCycle in onPause and onDestroy.
        mAdView.startImageCycle();
    }

    @Override
    public void onPause() {
        super.onPause();
        mAdView.pushImageCycle();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 资源释放
        mAdView.pushImageCycle();
    }

    @Override
    protected void lazyLoad() {//懒加载
        // isVisible is inherited from BaseFragment; both flags must hold before a fetch starts.
        if (!isPrepared || !isVisible) {
            return;
        }
        // Posting runs the spinner start and request from the view's message queue rather than
        // inside onCreateView.
        select_refresh_sl.post(new Runnable() {
            @Override
            public void run() {
                select_refresh_sl.setRefreshing(true);
                getNohttp();
            }
        });

    }

    public void getNohttp() {
        String url = "https://app.bookshop.example:8443/app/index";
        Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
        // Code 0 links this request to case 0 in onSucceed; this fragment handles both success and
        // failure.
        CallServer.getInstance().add(getActivity(), 0, request, this, true, false);
    }

    @Override
    public void onSucceed(int what, Response<String> response) {
        switch (what) {
            case 0:
                select_refresh_sl.setRefreshing(false);
                // Makes the scroll view visible after every successful load, whatever its initial
                // state.
                select_scrollview.setVisibility(View.VISIBLE);
                // All backing lists are emptied first so each refresh replaces the content instead
                // of appending.
                updateList.clear();
                hotListBean.clear();
                recommendGridBean.clear();
                newBookBean.clear();
                items.clear();
                Gson gson = new Gson();
                SelectBookBean selectBookBean = gson.fromJson(response.get(), SelectBookBean.class);
                // imageUrl is shared by the hot list and both grid adapters; imglb is only used to
                // prefix carousel image paths.
                final String imageUrl = selectBookBean.getImageUrl();
                String imglb = selectBookBean.getImageUrlLb();
                List<SelectBookBean.updateBookBean> newList = selectBookBean.getNewList();//更新书籍
                hitsBook = selectBookBean.getBookhitsList();//热门书籍
                final List<Notices> noticeBean = selectBookBean.getNoticeList();//公告
                List<OffGridBean.recommendBook> recommendBook = selectBookBean.getRecommendSiteBooks_sybz();//推荐数据
                List<SelectBookBean.cycleBean> cycleBean = selectBookBean.getRecommendSiteBooks_lb();//轮播
                List<OffGridBean.recommendBook> newBook = selectBookBean.getRecommendSiteBooks_xs();//新书
                // A new list is built so the carousel gets only this response's entries.
                infos = new ArrayList<>();
                for (int i = 0; i < cycleBean.size(); i++) {
                    info = new ADInfo();
                    SelectBookBean.cycleBean bean = cycleBean.get(i);
                    // The carousel image path is plain concatenation, e.g. imglb "a/" with
                    // popImgUrl "b.jpg" gives "a/b.jpg".
                    String url = imglb + bean.getPopImgUrl();
                    info.setUrl(url);
                    info.setId(bean.getBookId());
                    infos.add(info);
                }
                updateList.addAll(newList);
                hotListBean.addAll(hitsBook);
                recommendGridBean.addAll(recommendBook);
                newBookBean.addAll(newBook);
                list_adapter.setImageUrl(imageUrl);
                grid_adapter.setImageUrl(imageUrl);
                new_grid_adapter.setImageUrl(imageUrl);
                latelyAdapter.notifyDataSetChanged();
                list_adapter.notifyDataSetChanged();
                grid_adapter.notifyDataSetChanged();
                new_grid_adapter.notifyDataSetChanged();
                // tuijian_adpter is notified because it shares newBookBean, which was just
                // refilled.
                tuijian_adpter.notifyDataSetChanged();
                // The carousel receives the freshly built infos, the same object the click
                // listener reads.
                mAdView.setImageResources(infos, mAdCycleViewListener);
                // An empty notice list hides the bar; otherwise every title is added in order and
                // the marquee is started with them.
                if (noticeBean.size() == 0) {
                    notice_ll.setVisibility(View.GONE);
                } else {
                    notice_ll.setVisibility(View.VISIBLE);
                    for (int i = 0; i < noticeBean.size(); i++) {
                        items.add(noticeBean.get(i).getTitle());
                        // Prints the whole accumulated list on each pass, e.g. three notices
                        // produce three lines of growing length.
                        System.out.println("items-------" + items.toString());
                    }
                    mar.startWithList(items);
                    mar.setOnItemClickListener(new MarqueeView.OnItemClickListener() {
                        @Override
                        public void onItemClick(int position, TextView textView) {
                            try {
                                Intent i = new Intent(getActivity(), NoticeActivity.class);
                                // position indexes the noticeBean captured from this response; any
                                // exception from the lookup or startActivity is swallowed, so the
                                // tap simply does nothing.
                                i.putExtra("noticeId", noticeBean.get(position).getNoticeId());
                                startActivity(i);
                            } catch (Exception e) {

                            }
                        }
                    });
                }
                break;
        }
    }

    @Override
    public void onFailed(int what, Response<String> response) {
        select_refresh_sl.setRefreshing(false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent i = null;
        // All list and grid views share this listener, so the clicked view's id decides which
        // backing list position indexes.
        switch (parent.getId()) {
            case R.id.select_hot_lv://热门书籍
                // Reads hitsBook, the response list whose contents were copied into hotListBean.
                bookId = hitsBook.get(position).getBookId();
                i = new Intent(getActivity(), BookDetailActivity.class);
                i.putExtra("bookId", bookId);
                startActivity(i);
                break;
            case R.id.select_recommend_grid://推荐
                bookId = recommendGridBean.get(position).getBookId();
                i = new Intent(getActivity(), BookDetailActivity.class);
                i.putExtra("bookId", bookId);
                startActivity(i);
                break;
            case R.id.select_newbook_grid://最新
                bookId = newBookBean.get(position).getBookId();
                i = new Intent(getActivity(), BookDetailActivity.class);
                i.putExtra("bookId", bookId);
                startActivity(i);
                break;
            case R.id.select_tuijian_list://更多好书
                // Rows here are offset by four into newBookBean, e.g. tapping row 0 opens
                // newBookBean.get(4) and row 2 opens get(6).
                bookId = newBookBean.get(position + 4).getBookId();
                i = new Intent(getActivity(), BookDetailActivity.class);
                i.putExtra("bookId", bookId);
                startActivity(i);
                break;
            case R.id.select_lately_list://最近更新
                // position indexes updateList, the list latelyAdapter was built over.
                bookId = updateList.get(position).getBookId();
                i = new Intent(getActivity(), BookDetailActivity.class);
                i.putExtra("bookId", bookId);
                startActivity(i);
                break;
        }
    }
}
