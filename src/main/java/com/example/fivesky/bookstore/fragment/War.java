/*
 * Shows one book-store tab: a grid of recommended books and a list of most-read books, both filled
 * from a single GET request whose JSON reply is parsed with Gson. onCreateView builds the views
 * and adapters, then calls lazyLoad, which starts the first request once the fragment is both
 * prepared and visible. Pulling the refresh layout sends the same request again. onSucceed refills
 * both lists in place and passes the reply's image URL to both adapters, while onFailed only stops
 * the spinner. Tapping any item opens BookDetailActivity with that item's book id.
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

public class War extends BaseFragment implements HttpListener<String>{
    private GridView mGridview;
    private ListView mListview;
    private View view;
    private SwipyRefreshLayout refresh;
    private ScrollView mScrollview;
    private List<OffGridBean.recommendBook> mGridDatas;
    private OffGridAdapter grid_adapter;
    private List<OffGridBean.hitsBook> mListDatas;
    private LibraryAdapter list_adapter;
    /**
     * Set in onCreateView before lazyLoad is called, so lazyLoad can tell that the views it
     * touches already exist.
     */
    private boolean isPrepared;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.war_xml, container, false);
        // Must be set before the lazyLoad call below, which returns at once while this is false.
        isPrepared = true;
        initViews(view);
        lazyLoad();
        return view;
    }

    private void initViews(View view) {
        mGridview = (GridView) view.findViewById(R.id.war_gv);
        mListview = (ListView) view.findViewById(R.id.war_lv);
        mGridDatas = new ArrayList<>();
        mListDatas = new ArrayList<>();
        // A transparent selector hides the default highlight drawn behind a pressed grid cell.
        mGridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
        grid_adapter = new OffGridAdapter(mGridDatas,getActivity());
        mGridview.setAdapter(grid_adapter);
        mScrollview = (ScrollView) view.findViewById(R.id.war_scrollview);
        list_adapter = new LibraryAdapter(mListDatas,getActivity());
        mListview.setAdapter(list_adapter);
        refresh = (SwipyRefreshLayout) view.findViewById(R.id.war_item_refresh);
        refresh.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                refresh.setRefreshing(true);
                getNohttp();
            }
        });
        mGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), BookDetailActivity.class);
                // position indexes mGridDatas, so the list must match what the grid shows;
                // onSucceed keeps them in step by refilling the list and then notifying the
                // adapter.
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
        // Only what 0 is handled, the id getNohttp sends its request with; a reply under any other
        // id is ignored.
        switch (what){
            case 0:
                refresh.setRefreshing(false);
                mScrollview.setVisibility(View.VISIBLE);
                // Clearing first makes each reply replace the shown books rather than add to them,
                // so pulling to refresh twice does not show the same reply's books twice.
                mGridDatas.clear();
                mListDatas.clear();
                Gson gson = new Gson();
                OffGridBean bean = gson.fromJson(response.get(),OffGridBean.class);
                List<OffGridBean.hitsBook> hitsBook = bean.getBookhitsList();
                List<OffGridBean.recommendBook> recommendBook = bean.getRecommendSiteBooks_sybz();
                String imageUrl = bean.getImageUrl();
                mGridDatas.addAll(recommendBook);
                mListDatas.addAll(hitsBook);
                // The image URL is handed over before notifyDataSetChanged, so rows redrawn by the
                // notify already have it.
                grid_adapter.setImageUrl(imageUrl);
                list_adapter.setImageUrl(imageUrl);
                grid_adapter.notifyDataSetChanged();
                list_adapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void onFailed(int what, Response<String> response) {
        refresh.setRefreshing(false);
    }
    @Override
    protected void lazyLoad() {
        // isVisible is inherited from BaseFragment; when either flag is false nothing is requested
        // here and the spinner is left alone.
        if (!isPrepared || !isVisible) {
            return;
        }
        // Posting defers the spinner and the request to a later turn of the UI thread, after the
        // view returned by onCreateView has been attached.
        refresh.post(new Runnable() {
            @Override
            public void run() {
                refresh.setRefreshing(true);
                getNohttp();
            }
        });
    }

    /**
     * Each call queues a new GET under id 0 with this fragment as the listener, so the reply
     * arrives at onSucceed or onFailed above.
     */
    public void getNohttp(){
        String url = "https://app.reader.example:8443/app/military";
        Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
        CallServer.getInstance().add(getActivity(),0,request,this,true,false);
    }
}
