/*
 * Hosts the book store screen: a tab strip over a ViewPager with seven category pages, plus a
 * search button that opens BookSearchActivity. onCreateView reads the user name from the Data
 * application object, styles the strip, wires MyAdapter and the strip to the pager, then calls
 * enterEvent, which posts the user name and a device id to the server. When that reply's code
 * field equals "1000", onSucceed opens ADActivity with the same user name. Any other code, a reply
 * that cannot be parsed, or a failed request leaves the screen as it is.
 */
package com.example.fivesky.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.example.common.BaseFragment;
import com.example.common.Data;
import com.example.fivesky.R;
import com.example.fivesky.bookstore.fragment.Classify;
import com.example.fivesky.bookstore.fragment.Metropolis;
import com.example.fivesky.bookstore.fragment.Officialdom;
import com.example.fivesky.bookstore.fragment.President;
import com.example.fivesky.bookstore.fragment.Romance;
import com.example.fivesky.bookstore.fragment.Select;
import com.example.fivesky.bookstore.fragment.War;
import com.example.fivesky.nohttp.CallServer;
import com.example.fivesky.nohttp.HttpListener;
import com.example.fivesky.ui.BookSearchActivity;
import com.example.fivesky.ui.event.ADActivity;
import com.example.fivesky.util.AndroidTool;
import com.example.fivesky.util.AutoUtils;
import com.example.fivesky.util.PagerSlidingTabStrip;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Bookstore extends Fragment implements View.OnClickListener, HttpListener<String> {


    private ImageView bookstore_search;
    private PagerSlidingTabStrip bookstore_tab;
    private ViewPager bookstore_viewpager;
    /**
     * Page fragments are cached in these fields by MyAdapter.getItem, so the pager gets the same
     * instance each time it asks for a given position.
     */
    private Select select;
    private Officialdom officialdom;
    private War war;
    private Metropolis metropolis;
    private Romance romance;
    private President president;
    private Classify classify;
    private List<String> titles;
    /**
     * The order here fixes which page each position shows: indexes 0 to 6 match the cases in
     * MyAdapter.getItem, so adding or moving a title needs a matching case there.
     */
    private final String TITLES[] = new String[]{"精选", "官场", "军事", "都市", "言情", "总裁", "分类"};
    /**
     * Null until onCreateView copies it from Data; enterEvent and onSucceed send whatever value
     * was copied then.
     */
    private String userName = null;
    private Data data;
    public Bookstore() {

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bookstore, null);
        AutoUtils.auto(getActivity());
        data = (Data) getActivity().getApplication();
        userName = data.getUserName();
        bookstore_search = (ImageView) view.findViewById(R.id.bookstore_search);
        bookstore_tab = (PagerSlidingTabStrip) view.findViewById(R.id.bookstore_tab);
        bookstore_viewpager = (ViewPager) view.findViewById(R.id.bookstore_viewpager);
        bookstore_search.setOnClickListener(this);
        titles = new ArrayList<>();
        // titles holds the same entries as TITLES, and its size is what MyAdapter.getCount
        // reports, giving the pager seven pages.
        for(int i = 0;i<TITLES.length;i++){
            titles.add(TITLES[i]);
        }
        //获取当前的屏幕的密度
        DisplayMetrics dm = getResources().getDisplayMetrics();

        bookstore_tab.setDividerColor(Color.TRANSPARENT);//分隔线颜色透明

        // applyDimension turns 2 dp into pixels for this screen; at a density of 3.0 that is 6.0,
        // and the int cast drops any fraction, so 2 dp at density 1.75 gives 3.
        bookstore_tab.setUnderlineHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, dm));//底部线条高度

        bookstore_tab.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, dm));
        //将单位为sp的值转换成px值
        bookstore_tab.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, dm));
        bookstore_tab.setTabBackground(Color.TRANSPARENT);
        // The child fragment manager ties the page fragments to this fragment's lifecycle instead
        // of the activity's.
        bookstore_viewpager.setAdapter(new MyAdapter(getChildFragmentManager()));
        // With the limit equal to the page count, every page stays alive once created, so each
        // category keeps its views and loaded data while the user swipes between tabs.
        bookstore_viewpager.setOffscreenPageLimit(TITLES.length);
        // The strip reads page titles and the page count from the pager's adapter, so setAdapter
        // has to come first.
        bookstore_tab.setViewPager(bookstore_viewpager);
        bookstore_tab.setShouldExpand(true);
        bookstore_viewpager.setCurrentItem(0);
        // Runs each time this fragment's view is created, so recreating the view sends the request
        // again.
        enterEvent();
        return view;
    }
    /**
     * Builds pages on demand for FragmentStatePagerAdapter, reusing the instances cached in
     * Bookstore's fields.
     */
    class MyAdapter extends FragmentStatePagerAdapter{

        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            // Stays null for a position outside 0 to 6; getCount keeps the pager from asking for
            // one while titles has seven entries.
            BaseFragment fragment = null;
            switch (position){
                case 0:
                    if(select == null){
                        select = new Select();
                    }
                    fragment = select;
                    break;
                case 1:
                    if(officialdom == null){
                        officialdom = new Officialdom();
                    }
                    fragment = officialdom;
                    break;
                case 2:
                    if(war == null){
                        war = new War();
                    }
                    fragment = war;
                    break;
                case 3:
                    if(metropolis == null){
                        metropolis = new Metropolis();
                    }
                    fragment = metropolis;
                    break;
                case 4:
                    if(romance == null){
                        romance = new Romance();
                    }
                    fragment = romance;
                    break;
                case 5:
                    if(president == null){
                        president = new President();
                    }
                    fragment = president;
                    break;
                case 6:
                    if(classify == null){
                        classify = new Classify();
                    }
                    fragment = classify;
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return titles.size();
        }
    }

    /**
     * Posts the user name and the value AndroidTool.getIMEI returns for this activity under
     * request id 0; the reply arrives at onSucceed or onFailed below.
     */
    private void enterEvent(){
        Request<String> request = NoHttp.createStringRequest("https://app.reader.example:8443/app/downloadActivity", RequestMethod.POST);
        request.add("userName", userName);
        request.add("imei", AndroidTool.getIMEI(getActivity()));
        CallServer.getInstance().add(getActivity(), 0, request, this, true, true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.bookstore_search:
                Intent intent = new Intent(getActivity(), BookSearchActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onSucceed(int what, Response<String> response) {
        System.out.println("event:" + response.get());
        try {
            // A reply without a "code" field makes getString throw JSONException, which is caught
            // below, so a malformed reply only prints a stack trace.
            JSONObject jsonObject = new JSONObject(response.get());
            String code = jsonObject.getString("code");
            // Only code "1000" opens ADActivity; every other code only prints a message to
            // standard output.
            if (code.equals("1000")) {
                Intent intent = new Intent(getActivity(), ADActivity.class);
                intent.putExtra("userName", userName);
                startActivity(intent);
            } else {
                System.out.println("已领取");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Failures are ignored here: there is no retry and no message to the user.
     */
    @Override
    public void onFailed(int what, Response<String> response) {

    }

}
