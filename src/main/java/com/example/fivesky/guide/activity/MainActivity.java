/*
 * Switches between the 书城 and 我的 pages through a bottom RadioGroup. The checked-change listener
 * calls showPage, which creates a page's fragment only on first use and afterwards only toggles
 * visibility. onCreate looks the fragments up by tag first, so after recreation the kept fragments
 * are reused. onResume reacts to a status that LoginActivity writes into the shared Data
 * application object.
 */
package com.example.fivesky.guide.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.example.common.Data;
import com.example.fivesky.R;
import com.example.fivesky.fragment.Bookstore;
import com.example.fivesky.fragment.MeBook;

/**
 * The launcher: two tabs at the bottom, 书城 (Bookstore) and 我的 (MeBook). Both pages are kept
 * once made and only shown or hidden. Resuming with Data's status 1 ("返回书库") shows 书城 once.
 */
public class MainActivity extends FragmentActivity implements RadioGroup.OnCheckedChangeListener {

    /**
     * Tags under which each fragment is added and later found again; both uses must agree.
     */
    private static final String TAG_BOOKSTORE = "bookstore";
    private static final String TAG_MEBOOK = "mebook";

    private RadioGroup main_tabs;
    private RadioButton main_tab_bookstore;
    private RadioButton main_tab_mebook;
    private Fragment bookstore;
    private Fragment mebook;
    private Data data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);
        data = (Data) getApplication();
        FragmentManager fm = getSupportFragmentManager();
        // After recreation the fragment manager can already hold these fragments. Finding them
        // here stops showPage from adding a second copy on top of the first.
        bookstore = fm.findFragmentByTag(TAG_BOOKSTORE);
        mebook = fm.findFragmentByTag(TAG_MEBOOK);
        main_tabs = (RadioGroup) findViewById(R.id.main_tabs);
        main_tab_bookstore = (RadioButton) findViewById(R.id.main_tab_bookstore);
        main_tab_mebook = (RadioButton) findViewById(R.id.main_tab_mebook);
        // The listener is attached before any button is checked, so the setChecked call below runs
        // onCheckedChanged and shows the first page.
        main_tabs.setOnCheckedChangeListener(this);
        // A restored 我的 page that was visible stays the current tab. Otherwise 书城 is checked,
        // including on a first start with no fragments.
        if (mebook != null && !mebook.isHidden()) {
            main_tab_mebook.setChecked(true);
        } else {
            main_tab_bookstore.setChecked(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // LoginActivity writes 1 from its right arrow and 0 from its left arrow and back key.
        // Resetting to 0 first makes the switch happen once, and if 书城 is already checked the
        // check changes nothing.
        if (data.getStatus() == 1) {
            data.setStatus(0);
            main_tab_bookstore.setChecked(true);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.main_tab_bookstore) {
            showPage(0);
        } else if (checkedId == R.id.main_tab_mebook) {
            showPage(1);
        }
    }

    /**
     * page 0 means 书城 and any other value means 我的. The hide is skipped when the other page was
     * never created, which is the case on a first start.
     */
    private void showPage(int page) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (page == 0) {
            if (bookstore == null) {
                bookstore = new Bookstore();
                // Added with its tag so that findFragmentByTag in a later onCreate finds it.
                ft.add(R.id.main_content, bookstore, TAG_BOOKSTORE);
            }
            ft.show(bookstore);
            if (mebook != null) {
                ft.hide(mebook);
            }
        } else {
            if (mebook == null) {
                mebook = new MeBook();
                ft.add(R.id.main_content, mebook, TAG_MEBOOK);
            }
            ft.show(mebook);
            if (bookstore != null) {
                ft.hide(bookstore);
            }
        }
        // Unlike commit, this does not throw if state has already been saved; in that case the
        // switch can be lost when the activity is restored.
        ft.commitAllowingStateLoss();
    }
}
