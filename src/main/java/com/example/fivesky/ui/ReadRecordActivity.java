/*
 * Lists the logged-in user's reading history page by page. initView reads userName from the
 * application's Data. If the name is empty it shows a toast and sends nothing; otherwise it
 * requests the current page with code 0. Code 0 also serves load-more from the list's onLoad, and
 * code 1 serves pull refresh, which resets currentPage to 1. onSucceed appends rows for 0,
 * replaces them for 1, and takes currentPage and totalPage from each reply. A row tap opens
 * BookDetailActivity, and the adapter's onDeleteClick callback opens BookReadActivity.
 */
package com.example.fivesky.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.example.common.Data;
import com.example.fivesky.LoadListView;
import com.example.fivesky.R;
import com.example.fivesky.adapter.ReadRecordAdapter;
import com.example.fivesky.bean.ReadRecordBean;
import com.example.fivesky.guide.activity.MainActivity;
import com.example.fivesky.nohttp.CallServer;
import com.example.fivesky.nohttp.DeleteBookListener;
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
import java.util.List;

/**
 * 阅读记录
 */
public class ReadRecordActivity extends Activity implements View.OnClickListener, HttpListener<String>, LoadListView.ILoadListener, DeleteBookListener {
    private Button back;
    private Button home;
    private TextView title;
    private TextView reading_record_tv;

    private Data data;

    private String userName;
    private SwipyRefreshLayout refresh_sl;
    private LoadListView mListView;
    private ReadRecordAdapter adapter;
    /**
     * Handed to the adapter at creation and indexed by position in both row handlers. The code
     * only adds to or clears this one list and then calls notifyDataSetChanged.
     */
    private List<ReadRecordBean.readBean> mLists = new ArrayList<ReadRecordBean.readBean>();
    /**
     * 1-based page to request. getNohttp sends its value at call time, and each successful reply
     * overwrites it with the server's page number.
     */
    private int currentPage = 1;
    /**
     * Stays 0 until a reply sets it, so an onLoad before any reply takes the finished branch.
     */
    private int totalPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reading_record_xml);
        initView();
    }

    /**
     * @函数名: initView
     * @返回类型: void
     * @说明: 初始化控件
     */
    private void initView() {
        back = (Button) findViewById(R.id.about_return);
        back.setOnClickListener(this);
        home = (Button) findViewById(R.id.about_imageButton1);
        home.setOnClickListener(this);
        title = (TextView) findViewById(R.id.textView1);
        title.setText("阅读记录");
        data = (Data) getApplication();

        reading_record_tv = (TextView) findViewById(R.id.reading_record_tv);

        userName = data.getUserName();

        // isEmpty treats null and empty alike. With no user, no request goes out now, but the list
        // and the refresh listener are still set up, and a pull refresh sends this same userName.
        if (TextUtils.isEmpty(userName)) {
            AndroidTool.getToast(ReadRecordActivity.this, "请先登录");
        } else {
            getNohttp(0);
        }

        refresh_sl = (SwipyRefreshLayout) findViewById(R.id.read_record_refresh_sl);
        mListView = (LoadListView) findViewById(R.id.read_record_lv);
        mListView.setInterface(this);
        // The activity is also passed as the DeleteBookListener that receives onDeleteClick from
        // rows.
        adapter = new ReadRecordAdapter(mLists, ReadRecordActivity.this, this);

        //ListView的item的点击事件
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ReadRecordActivity.this, BookDetailActivity.class);
                intent.putExtra("bookId", mLists.get(position).getBookId());
                startActivity(intent);
            }
        });
        mListView.setAdapter(adapter);


        //下拉刷新，在该方法中请求网络结束以后，必须通过 <code>refresh_sl.setRefreshing(false);<code/> 的方式来取消刷新
        refresh_sl.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                //下拉刷新时从第一页重新请求数据，what为1标识下拉刷新
                currentPage = 1;
                getNohttp(1);
            }
        });

    }

    /**
     * @函数名: getNohttp
     * @参数值: @param what
     * @返回类型: void
     * @说明: nohttp请求网络服务
     */
    public void getNohttp(final int what) {
        String url = "https://app.reader.example:8443/app/myCollection/myblog";
        Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
        request.add("userName", userName);
        // Callers set currentPage before calling: onLoad increments it and the refresh listener
        // resets it to 1.
        request.add("pageNumber", currentPage);
        // The what value comes back unchanged in onSucceed and onFailed, which is how they pick a
        // branch.
        CallServer.getInstance().add(this, what, request, this, true, true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.about_return://返回按钮
            // Status 0 on leaving by back, matching onBackPressed; the home button below writes 1.
            data.setStatus(0);
            finish();
            break;
        case R.id.about_imageButton1://主页按钮，返回到首页
            data.setStatus(1);
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            // Unlike back, this does not finish, so the record screen stays under MainActivity.
            break;
        default:
            break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super.onBackPressed has already started finishing the activity.
        data.setStatus(0);
    }

    @Override
    public void onLoad() {
        // Example: after a reply with currentPage 2 and totalPage 3, page 3 is requested. The next
        // onLoad sees 3 < 3 as false, shows the all-loaded toast and stops the footer.
        if (currentPage < totalPage) {
            currentPage++;
            getNohttp(0);
        } else {
            AndroidTool.getToast(ReadRecordActivity.this, "数据全部加载完成");
            mListView.loadComplete();
        }
    }

    @Override
    public void onSucceed(int what, Response<String> response) {
        Gson gson = new Gson();
        /**
         * 标识
         * what   0：表示首次加载或加载更多
         * what   1：表示下拉刷新
         */
        switch (what) {
        case 0:
            ReadRecordBean recordBean = gson.fromJson(response.get(), ReadRecordBean.class);
            String imageUrl = recordBean.getImageUrl();
            // The server's page number replaces the local one, so the next onLoad counts from it.
            currentPage = recordBean.getCurrentPage();
            totalPage = recordBean.getTotalPage();
            List<ReadRecordBean.readBean> mList = recordBean.getPageBean();
            // An empty page shows the hint view and leaves mLists and the adapter as they were.
            if (mList.size() == 0) {
                AndroidTool.getToast(ReadRecordActivity.this, "当前你还没有阅读记录");
                reading_record_tv.setVisibility(View.VISIBLE);//当没有阅读的记录时提醒，去阅读一本书籍吧～
            } else {
                // Appends, so earlier pages stay in the list above the new rows.
                mLists.addAll(mList);
                adapter.setImageUrl(imageUrl);
                adapter.notifyDataSetChanged();
                mListView.loadComplete();
            }
            break;
        case 1:
            // Cleared before parsing, so a refresh replaces everything. When the new page is
            // empty, the notify call below shows an empty list.
            mLists.clear();//先把原有的list清空
            ReadRecordBean recordBean1 = gson.fromJson(response.get(), ReadRecordBean.class);
            String imageUrl1 = recordBean1.getImageUrl();
            currentPage = recordBean1.getCurrentPage();
            totalPage = recordBean1.getTotalPage();
            List<ReadRecordBean.readBean> mList1 = recordBean1.getPageBean();
            if (mList1.size() == 0) {
                AndroidTool.getToast(ReadRecordActivity.this, "当前你还没有阅读记录");
                //下拉刷新后没有阅读记录时，列表清空，给顾客提示
                adapter.notifyDataSetChanged();
                refresh_sl.setRefreshing(false);
            } else {
                mLists.addAll(mList1);
                adapter.setImageUrl(imageUrl1);
                adapter.notifyDataSetChanged();
                //加载完毕时，必须通过 <code>refresh_sl.setRefreshing(false);<code/> 的方式来取消刷新
                refresh_sl.setRefreshing(false);
            }
            break;
        default:
            break;
        }
    }

    @Override
    public void onFailed(int what, Response<String> response) {
        // Ends both indicators whatever the request code, since either one may be showing. A failed
        // page (code 0) is asked for again by the next load.
        if (what == 0) currentPage--;
        mListView.loadComplete();
        //即使失败了也要取消刷新
        refresh_sl.setRefreshing(false);

    }

    @Override
    public void onDeleteClick(View v, int position) {
        // position comes from the adapter row. bookId and chapterId are taken from the same mLists
        // entry and passed with userName to BookReadActivity.
        Intent intent = new Intent(ReadRecordActivity.this, BookReadActivity.class);
        intent.putExtra("userName", userName);
        intent.putExtra("bookId", mLists.get(position).getBookId());
        intent.putExtra("chapterId", mLists.get(position).getChapterId());
        intent.putExtra("way", 1);//way为1表示是阅读记录
        startActivity(intent);
    }

}
