/*
 * Loads one recommendation page from a GET endpoint and shows it as a grid of recommended books
 * above a list of popular books. Tapping an item in either view opens BookDetailActivity with that
 * book's id. onCreateView inflates the layout and binds both views to adapters over two lists that
 * the fragment owns. It then calls lazyLoad, which sends the request only once the view exists and
 * the fragment is visible; pull-to-refresh sends the same request. onSucceed parses the reply with
 * Gson, refills both lists in place and notifies the adapters, while onFailed only stops the
 * spinner.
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

/**
 *  店长推荐
 */
public class President extends BaseFragment implements HttpListener<String>{
    private GridView mGridview;
    private ListView mListview;
    private ScrollView mScrollview;
    private List<OffGridBean.recommendBook> mGridDatas;//书店人气推荐
    private OffGridAdapter grid_adapter;//书店人气推荐grid
    private List<OffGridBean.hitsBook> mListDatas;//书店下期好书
    private LibraryAdapter list_adapter;//书店下期好书list
    private SwipyRefreshLayout refresh;

    /**
     * Set true in onCreateView once the layout exists; lazyLoad returns early while it is false,
     * so it cannot reach refresh before initViews assigns it.
     */
    private boolean isPrepared;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.president_xml,null);
        // Set before lazyLoad below so the first visible creation triggers a fetch; initViews must
        // also run first because lazyLoad's posted task uses refresh.
        isPrepared = true;
        initViews(view);
        lazyLoad();
        return view;
    }

    private void initViews(View view) {
        mGridview = (GridView) view.findViewById(R.id.president_gv);
        mListview = (ListView) view.findViewById(R.id.president_lv);
        mScrollview = (ScrollView) view.findViewById(R.id.president_scrollview);
        refresh = (SwipyRefreshLayout) view.findViewById(R.id.president_item_refresh);
        //刷新
        refresh.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // The spinner stays on while the request runs; onSucceed or onFailed turns it off.
                refresh.setRefreshing(true);
                getNohttp();
            }
        });
        // A transparent selector hides the grid's default pressed highlight.
        mGridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
        mGridDatas=new ArrayList<>();
        mListDatas = new ArrayList<>();
        // The adapters are built over the same list objects that onSucceed later clears and
        // refills, so those fields are never reassigned.
        grid_adapter = new OffGridAdapter(mGridDatas,getActivity());
        mGridview.setAdapter(grid_adapter);
        mScrollview=(ScrollView) view.findViewById(R.id.president_scrollview);
        list_adapter = new LibraryAdapter(mListDatas,getActivity());
        mListview.setAdapter(list_adapter);
        mGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), BookDetailActivity.class);
                // position indexes mGridDatas directly, e.g. tapping the third cell sends the
                // bookId of mGridDatas.get(2).
                intent.putExtra("bookId",mGridDatas.get(position).getBookId());
                startActivity(intent);
            }
        });
        mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), BookDetailActivity.class);
                intent.putExtra("bookId",mListDatas.get(position).getBookId());
                startActivity(intent);
            }
        });
    }

    @Override
    public void onSucceed(int what, Response<String> response) {
        // Only request code 0, the one getNohttp passes to CallServer, is handled; any other code
        // does nothing.
        switch (what){
            case 0:
                refresh.setRefreshing(false);
                // The scroll view is made visible on every successful load, whatever its state in
                // the layout.
                mScrollview.setVisibility(View.VISIBLE);
                // Clearing before addAll makes each refresh replace the previous results instead
                // of appending to them.
                mGridDatas.clear();
                mListDatas.clear();
                Gson gson = new Gson();
                // response.get() is the body as a string, which Gson maps onto OffGridBean.
                OffGridBean bean = gson.fromJson(response.get(), OffGridBean.class);
                List<OffGridBean.hitsBook> hitsBook = bean.getBookhitsList();
                List<OffGridBean.recommendBook> recommendBook = bean.getRecommendSiteBooks_sybz();
                String imageUrl = bean.getImageUrl();
                mGridDatas.addAll(recommendBook);
                mListDatas.addAll(hitsBook);
                // The shared imageUrl goes to both adapters before the notify calls, so the
                // redrawn rows already have it.
                grid_adapter.setImageUrl(imageUrl);
                list_adapter.setImageUrl(imageUrl);
                grid_adapter.notifyDataSetChanged();
                list_adapter.notifyDataSetChanged();
                break;
        }
    }
    @Override
    public void onFailed(int what, Response<String> response) {
        // Only the spinner is reset; the lists keep whatever the last successful load put in them.
        refresh.setRefreshing(false);
    }
    @Override
    protected void lazyLoad() {
        // isVisible is inherited from BaseFragment; both conditions must hold before anything is
        // fetched.
        if (!isPrepared || !isVisible) {
            return;
        }
        // post queues the spinner start and request on the view's message queue, so they run after
        // onCreateView returns rather than during it.
        refresh.post(new Runnable() {
            @Override
            public void run() {
                refresh.setRefreshing(true);
                getNohttp();
            }
        });
    }
    public void getNohttp(){
        String url = "https://app.bookshop.example:8443/app/president";
        Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
        // Request code 0 routes the reply to case 0 in onSucceed, and this fragment receives both
        // success and failure.
        CallServer.getInstance().add(getActivity(),0,request,this,true,false);
    }
}
