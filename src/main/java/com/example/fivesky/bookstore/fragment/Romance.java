/*
 * Fetches one recommendation page from a GET endpoint and fills a grid of recommended books and a
 * list of popular books, each opening BookDetailActivity with the tapped book's id. onCreateView
 * inflates the layout, calls AutoUtils.auto, wires the views to adapters over two owned lists and
 * then calls lazyLoad. lazyLoad sends the request only after the view is created and the fragment
 * is visible, and pull-to-refresh reuses getNohttp. onSucceed parses the reply with Gson and
 * refills both lists in place, while onFailed just stops the spinner.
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

/**
 *  官方推荐
 */
public class Romance extends BaseFragment implements HttpListener<String>{
    private GridView mGridview;
    private ListView mListview;
    private ScrollView mScrollview;
    private List<OffGridBean.recommendBook> mGridDatas;
    private OffGridAdapter grid_adapter;
    private List<OffGridBean.hitsBook> mListDatas;
    private LibraryAdapter list_adapter;
    private SwipyRefreshLayout refresh;

    /**
     * Becomes true in onCreateView; lazyLoad checks it so the posted task never runs before
     * refresh has been found.
     */
    private boolean isPrepared;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.romance_xml,null);
        AutoUtils.auto(getActivity());
        // Must precede lazyLoad below or the first load is skipped; initViews runs in between
        // because lazyLoad's task uses refresh.
        isPrepared = true;
        initViews(view);
        lazyLoad();
        return view;
    }

    private void initViews(View view) {
        refresh = (SwipyRefreshLayout) view.findViewById(R.id.romance_item_refresh);
        //刷新
        refresh.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // The spinner is kept on until onSucceed or onFailed clears it.
                refresh.setRefreshing(true);
                getNohttp();
            }
        });
        mGridview=(GridView) view.findViewById(R.id.romance_gv);
        mListview=(ListView) view.findViewById(R.id.romance_lv);
        mGridDatas = new ArrayList<>();
        mListDatas = new ArrayList<>();
        // A transparent selector removes the grid's default pressed highlight.
        mGridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
        // These adapters receive the same lists that onSucceed clears and refills, which is why
        // the list fields are never replaced.
        grid_adapter = new OffGridAdapter(mGridDatas,getActivity());
        mGridview.setAdapter(grid_adapter);
        mScrollview=(ScrollView) view.findViewById(R.id.romance_scrollview);
        list_adapter = new LibraryAdapter(mListDatas,getActivity());
        mListview.setAdapter(list_adapter);
        mGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), BookDetailActivity.class);
                // position is used directly as an index, e.g. the first cell sends
                // mGridDatas.get(0).getBookId().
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
        // Only code 0, the code getNohttp sends, is handled; other codes are ignored.
        switch (what){
            case 0:
                refresh.setRefreshing(false);
                // Shows the scroll view after every successful load regardless of its initial
                // layout state.
                mScrollview.setVisibility(View.VISIBLE);
                // Emptying the lists first keeps repeated refreshes from stacking duplicate
                // entries.
                mGridDatas.clear();
                mListDatas.clear();
                Gson gson = new Gson();
                // Gson maps the body string from response.get() onto OffGridBean.
                OffGridBean bean = gson.fromJson(response.get(), OffGridBean.class);
                List<OffGridBean.hitsBook> hitsBook = bean.getBookhitsList();
                List<OffGridBean.recommendBook> recommendBook = bean.getRecommendSiteBooks_sybz();
                String imageUrl = bean.getImageUrl();
                mGridDatas.addAll(recommendBook);
                mListDatas.addAll(hitsBook);
                // imageUrl is set on both adapters before the notify calls, so the redrawn rows
                // use it.
                grid_adapter.setImageUrl(imageUrl);
                list_adapter.setImageUrl(imageUrl);
                grid_adapter.notifyDataSetChanged();
                list_adapter.notifyDataSetChanged();
                break;
        }
    }
    @Override
    public void onFailed(int what, Response<String> response) {
        // Failure leaves the previously loaded lists untouched and only stops the spinner.
        refresh.setRefreshing(false);
    }
    @Override
    protected void lazyLoad() {
        // isVisible comes from BaseFragment; a fetch starts only when the view exists and the
        // fragment is visible.
        if (!isPrepared || !isVisible) {
            return;
        }
        // Posting defers the spinner and request to the view's message queue instead of running
        // them inside onCreateView.
        refresh.post(new Runnable() {
            @Override
            public void run() {
                refresh.setRefreshing(true);
                getNohttp();
            }
        });
    }
    public void getNohttp(){
        String url = "https://app.bookshop.example:8443/app/romance";
        Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
        // Code 0 ties this request to case 0 in onSucceed, with this fragment as listener for both
        // outcomes.
        CallServer.getInstance().add(getActivity(),0,request,this,true,false);
    }
}
