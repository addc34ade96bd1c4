/*
 * Shows a book's comments page by page and lets a logged-in user post a new one. init reads bookId
 * and bookName from the intent extras, requests page currentPage, and binds the list adapter to
 * arrayList, to which every loaded page is appended. LoadListView calls onLoad to fetch the next
 * page until currentPage reaches the server's totalPage, and both success and failure end the load
 * indicator through loadComplete. Posting sends the comment with what = 1, and a reply code of
 * 1000 closes the screen.
 */
package com.example.fivesky.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;

import com.example.common.Data;
import com.example.common.Include;
import com.example.fivesky.LoadListView;
import com.example.fivesky.R;
import com.example.fivesky.adapter.BookDetailCommentListAdapter;
import com.example.fivesky.bean.BookDetailBean;
import com.example.fivesky.bean.MoreCommentBean;
import com.example.fivesky.nohttp.CallServer;
import com.example.fivesky.nohttp.HttpListener;
import com.example.fivesky.util.AndroidTool;
import com.google.gson.Gson;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 图书评论
 */
public class BookCommentActivity extends Activity implements View.OnClickListener, HttpListener<String>,
        LoadListView.ILoadListener {

    private LoadListView comment_list;// 评论列表
    private EditText comment_edit;
    private Button comment_button;

    private BookDetailCommentListAdapter adapter;
    private String bookId, bookName;// 书籍名称/ID
    /**
     * Shared with the adapter, so pages are added to this same list and notifyDataSetChanged then
     * redraws it.
     */
    private List<BookDetailBean.BookCatalogBean.BookCommentsBean> arrayList; // 评论数据列表
    private Include include;
    private Data data;
    private String userName;// 用户名
    /**
     * Starts at 1 and is overwritten by the page number each reply reports; totalPage is 0 until
     * the first page arrives.
     */
    private int currentPage = 1;
    private int totalPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bookcomment);

        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        data = (Data) getApplication();
        // Read on each resume, so a login finished in LoginActivity is seen when the user comes
        // back here.
        userName = data.getUserName();

    }

    private void init() {

        // getExtras() is used directly, so this screen must be started with an intent that carries
        // extras.
        bookId = getIntent().getExtras().getString("bookId");
        bookName = getIntent().getExtras().getString("bookName");
        include = new Include(getWindow().getDecorView(), this);
        include.changeTitle(bookName);
        include.includeClick();
        arrayList = new ArrayList<>();

        getNohttp();

        comment_list = (LoadListView) findViewById(R.id.bookcomment_list);
        comment_edit = (EditText) findViewById(R.id.bookcomment_et);
        comment_button = (Button) findViewById(R.id.bookcomment_bt);
        comment_button.setOnClickListener(this);
        adapter = new BookDetailCommentListAdapter(getApplicationContext(), arrayList);
        comment_list.setAdapter(adapter);
        comment_list.setInterface(this);
        //跳转点击事件
        comment_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(BookCommentActivity.this, UserCommentActivity.class);
                // Opens the tapped comment's bean in UserCommentActivity and finishes this list,
                // so pressing back there does not return here.
                intent.putExtra("bean", arrayList.get(position));
                startActivity(intent);
                BookCommentActivity.this.finish();
            }
        });
    }


    /*
    分页加载评论数据
     */
    public void getNohttp() {
        Request<String> request = NoHttp
                .createStringRequest("https://api.example:8443/app/book/commentList/page", RequestMethod.GET);
        request.add("bookId", bookId);//书籍id
        request.add("currentPage", currentPage); //当前页
        CallServer.getInstance().add(this, 0, request, this, true, true);
    }


    @Override
    public void onClick(View arg0) {
        // Only plain spaces are stripped for the emptiness check; the text as typed, spaces
        // included, is what gets posted. For "  " the content is empty and the empty-comment toast
        // shows.
        String content = comment_edit.getText().toString().replace(" ", "");
        switch (arg0.getId()) {
            case R.id.bookcomment_bt://发布评论
                // Login is checked before content, so a logged-out user is sent to LoginActivity
                // even when the box is empty.
                if (TextUtils.isEmpty(userName)) {
                    AndroidTool.getToast(this, "请先登录");
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                } else if (content.length() == 0) {
                    AndroidTool.getToast(this, "评论不能为空");
                } else {
                    getBookComment(comment_edit.getText().toString());
                }
                break;
            default:
                break;
        }
    }

    /*
    发布图书评论
     */
    public void getBookComment(String commentContent) {
        Request<String> request = NoHttp
                .createStringRequest("https://api.example:8443/app/book/commentSave", RequestMethod.GET);
        request.add("userName", userName);//用户名
        request.add("bookId", bookId);//书籍id
        request.add("commentContent", commentContent); //评论内容
        CallServer.getInstance().add(this, 1, request, this, true, true);
    }

    @Override
    public void onSucceed(int what, Response<String> response) {
        switch (what) {
            case 0:
                System.out.println(response.get());
                Gson gson = new Gson();
                MoreCommentBean mBean = gson.fromJson(response.get(), MoreCommentBean.class);
                MoreCommentBean.commentBean bean = mBean.getPageBean();
                // The reply's page number replaces currentPage, keeping it in step with what the
                // server actually returned.
                currentPage = bean.getCurrentPage();
                totalPage = bean.getTotalPage();
                List<BookDetailBean.BookCatalogBean.BookCommentsBean> comment = bean.getList();
                // Pages are appended, never replaced, so the list grows in load order.
                arrayList.addAll(comment);
                adapter.notifyDataSetChanged();
                comment_list.loadComplete();
                break;
            case 1://发布图书评论
                try {
                    JSONObject object = new JSONObject(response.get());
                    int code = object.getInt("code");
                    String info = object.getString("info");
                    AndroidTool.getToast(this, info);
                    // Code is read as an int here; 1000 closes the screen after the info toast,
                    // and other codes keep it open.
                    if (code == 1000) {
                        this.finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onFailed(int what, Response<String> response) {
        // A failed page ends the load just as a success does. currentPage is rolled back, so the
        // next onLoad asks for the failed page again.
        if (what == 0) currentPage--;
        comment_list.loadComplete();
    }

    @Override
    public void onLoad() {
        // With currentPage 2 and totalPage 3, page 3 is requested; at 3 of 3 the all-loaded toast
        // shows and the load footer is closed.
        if (currentPage < totalPage) {
            currentPage++;
            getNohttp();
        } else {
            AndroidTool.getToast(BookCommentActivity.this, "数据全部加载完成");
            comment_list.loadComplete();
        }
    }

}
