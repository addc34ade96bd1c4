/*
 * Searches books by title, from typed text or from a grid of eight preset keywords, and opens a
 * detail screen for a tapped result. Both paths end in getSearchBook, which sends a GET with
 * bookName under request id 0. onSucceed parses the JSON with Gson and refills mDatas, the list
 * LibraryAdapter was built around. It passes the response's image URL to the adapter before
 * refreshing. Tapping a result sends only its bookId to BookDetailActivity.
 */
package com.example.fivesky.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.example.fivesky.R;
import com.example.fivesky.adapter.BookgridAdapter;
import com.example.fivesky.adapter.LibraryAdapter;
import com.example.fivesky.bean.OffGridBean;
import com.example.fivesky.bean.SerachBookBean;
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

@SuppressLint("NewApi") public class BookSearchActivity extends Activity implements View.OnClickListener, HttpListener<String> {

    private Button booksearch_back;
    private EditText booksearch_content_et;
    private ImageView booksearch_search_iv;
    private BookgridAdapter gridAdapter;
    private GridView mGridView;
    /**
     * The tapped grid position indexes this same array to pick the keyword that is searched.
     */
    private String[] titles = new String[]{"都市","官途","官场" ,"保镖","女神","总裁" ,"异能" ,"传奇" };
    private ListView search_book_lv;
    private LibraryAdapter adapter;
    /**
     * Created once in initViews and handed to LibraryAdapter; results are swapped by clear and
     * addAll on this same list rather than by replacing the field.
     */
    private List<OffGridBean.hitsBook> mDatas;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.booksearch_xml);
        initViews();
    }

    private void initViews() {

        booksearch_back = (Button) findViewById(R.id.booksearch_back);
        booksearch_back.setOnClickListener(this);
        booksearch_content_et = (EditText) findViewById(R.id.booksearch_content_et);
        booksearch_search_iv = (ImageView) findViewById(R.id.booksearch_search_iv);
        booksearch_search_iv.setOnClickListener(this);
        search_book_lv = (ListView) findViewById(R.id.search_book_lv);


        mGridView = (GridView) findViewById(R.id.bookserach_grid);
        gridAdapter = new BookgridAdapter(titles, this);
        mGridView.setAdapter(gridAdapter);
        mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Copies the keyword into the input so that a later tap on the search icon repeats
                // the same search.
                booksearch_content_et.setText(titles[position]);
                getSearchBook(titles[position]);
            }
        });


        mDatas = new ArrayList<>();
        adapter = new LibraryAdapter(mDatas, this);
        search_book_lv.setAdapter(adapter);
        search_book_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(BookSearchActivity.this ,BookDetailActivity.class);
                // Only the bookId extra is sent, whereas the book list screen passes the whole
                // bean under "book".
                intent.putExtra("bookId" , mDatas.get(position).getBookId());
                startActivity(intent);

            }
        });
    }

    @Override
    public void onSucceed(int what, Response<String> response) {
        switch (what){
            case 0:
                Gson gson = new Gson();
                // response.get() is the raw body; Gson maps it onto SerachBookBean, whose
                // getImageUrl and getPageBean supply the image URL and the hits.
                SerachBookBean bean = gson.fromJson(response.get(), SerachBookBean.class);

                String imgUrl = bean.getImageUrl();

                List<OffGridBean.hitsBook> list = bean.getPageBean();
                // An empty hit list returns before mDatas is cleared, so the previous results stay
                // on screen under the toast.
                if (list.size() == 0) {
                    AndroidTool.getToast(this, "没有找到资源");
                    return;
                }
                mDatas.clear();
                mDatas.addAll(list);
                // The image URL is set before the refresh so the rows redrawn by it can use the
                // new value.
                adapter.setImageUrl(imgUrl);
                adapter.notifyDataSetInvalidated();

                break;
        }
    }

    @Override
    public void onFailed(int what, Response<String> response) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.booksearch_back:
                finish();
                break;
            case R.id.booksearch_search_iv:
                String content = booksearch_content_et.getText().toString();
                // isEmpty is true only for null or "", so a query made of spaces still goes to the
                // server.
                if (TextUtils.isEmpty(content)){
                    AndroidTool.getToast(this, "请输入要查询的书本");
                    return;
                }else {
                    getSearchBook(content);
                }
                break;
        }
    }

    public void getSearchBook(String content) {
        Request<String> request = NoHttp.createStringRequest("https://app.bookhub.example:8443/app/all/search", RequestMethod.GET);
        request.add("bookName", content);
        // Request id 0 is the what value that onSucceed switches on.
        CallServer.getInstance().add(this, 0, request, this, true, true);
    }
}
