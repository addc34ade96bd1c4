/*
 * Robolectric tests that drive the bookstore tab of the main activity: the featured page, the
 * category pages, refreshing, notices and the search entry. Before each test, start() calls
 * TestSupport.server() and then builds a fresh MainActivity. Tests find adapter views by id and
 * use TestSupport.waitFor until asynchronous loads have filled them. Rows are tapped with
 * performItemClick. started() then drains the activity shadow's queue of started intents until it
 * finds the class asked for, and the skipped intents are lost. bookId() and ids() turn rows of the
 * three bean types into book ids, so lists can be compared by content.
 */
package com.example.fivesky;

import static org.junit.Assert.*;
import static com.example.fivesky.TestSupport.pull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.example.common.Data;
import com.example.fivesky.bean.OffGridBean;
import com.example.fivesky.bean.SelectBookBean;
import com.example.fivesky.bookstore.fragment.Select;
import com.example.fivesky.fragment.Bookstore;
import com.example.fivesky.guide.activity.MainActivity;
import com.example.fivesky.nohttp.CallServer;
import com.example.fivesky.ui.BookDetailActivity;
import com.example.fivesky.ui.BookSearchActivity;
import com.example.fivesky.ui.HelpCenterActivity;
import com.example.fivesky.ui.NoticeActivity;
import com.example.swiprefreshviewdemo.Utils.SwipyRefreshLayout;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;

import java.time.Duration;
import java.util.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BookstoreTest {

    /**
     * Kept so that tests can pause and resume the same activity instance, which is how the
     * status-driven tab switch is exercised.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void start() {
        // Runs before the activity is built, because setup() takes the activity through create,
        // start and resume right away.
        TestSupport.server();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
    }

    private AdapterView<?> list(int id) {
        // An unchecked cast: a view that is not an AdapterView throws ClassCastException, and an
        // id missing from the current layout gives null.
        return (AdapterView<?>) main.findViewById(id);
    }

    /** Waits until the page's list has rows. */
    private AdapterView<?> loaded(int id) {
        // The condition calls list(id) again on each check and reads its adapter, so the view must
        // already have an adapter when waiting starts.
        TestSupport.waitFor(() -> list(id).getAdapter().getCount() > 0);
        return list(id);
    }

    /** Taps row p and answers the bookId that the opened BookDetailActivity got. */
    private String tap(AdapterView<?> v, int p) {
        // The row passed in is built fresh by getView with no convertView, so this works even for
        // rows that are not laid out on screen. The position is also passed as the row id.
        v.performItemClick(v.getAdapter().getView(p, null, v), p, p);
        return started(main, BookDetailActivity.class).getStringExtra("bookId");
    }

    /** The next started activity of that class (skips others, e.g. the download event page). */
    private static Intent started(Activity a, Class<?> c) {
        Intent i;
        // getNextStartedActivity consumes each intent, so intents of other classes queued ahead of
        // the wanted one are dropped for later calls.
        while ((i = shadowOf(a).getNextStartedActivity()) != null) {
            if (i.getComponent().getClassName().equals(c.getName())) return i;
        }
        fail("not started: " + c.getSimpleName());
        // Never reached, because fail() throws. It exists only so that the method compiles.
        return null;
    }

    private static String bookId(Object row) {
        // Row types are tried in a fixed order: updateBookBean first, then hitsBook. Anything else
        // is cast to recommendBook, so an unknown row type throws ClassCastException.
        if (row instanceof SelectBookBean.updateBookBean) return ((SelectBookBean.updateBookBean) row).getBookId();
        return row instanceof OffGridBean.hitsBook ? ((OffGridBean.hitsBook) row).getBookId()
                : ((OffGridBean.recommendBook) row).getBookId();
    }

    private static List<String> ids(AdapterView<?> v) {
        List<String> r = new ArrayList<>();
        // Keeps adapter order, so comparing two of these lists also checks order. Tests wrap them
        // in a HashSet where order is not asserted.
        for (int i = 0; i < v.getAdapter().getCount(); i++) r.add(bookId(v.getAdapter().getItem(i)));
        return r;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void startsOnBookstoreWithFeaturedBooksAndSwitchesTabs() {
        // The bookstore radio button must already be checked straight after setup, with the pager
        // on page 0, the featured page.
        RadioButton store = (RadioButton) main.findViewById(R.id.main_tab_bookstore);
        assertTrue(store.isChecked());
        assertEquals(0, ((ViewPager) main.findViewById(R.id.bookstore_viewpager)).getCurrentItem());
        AdapterView<?> hot = loaded(R.id.select_hot_lv);
        // the most-hit book of the data file heads the hot list
        assertEquals("都市极品保镖", text(hot.getAdapter().getView(0, null, hot), R.id.library_item_bookname));
        // the title, the tab strip and the bottom tabs are tall and wide enough for their text
        TextView title = (TextView) ((ViewGroup) main.findViewById(R.id.bookstore_search).getParent()).getChildAt(0);
        // The tab strip's first child is a container, and the container's first child is the first
        // tab title.
        TextView tab = (TextView) ((ViewGroup) ((ViewGroup) main.findViewById(R.id.bookstore_tab)).getChildAt(0)).getChildAt(0);
        for (TextView t : new TextView[] {title, tab, store}) {
            // The text is used as the assertion message, so a failure names the view that is too
            // small. Height is checked against one line, and width against the measured text
            // width.
            assertTrue(t.getText().toString(), t.getHeight() >= t.getLineHeight()
                    && t.getWidth() >= t.getPaint().measureText(t.getText().toString()));
        }

        main.findViewById(R.id.main_tab_mebook).performClick();
        // isShown() needs every ancestor to be visible as well. The null check covers the time
        // before the me page has been inflated.
        TestSupport.waitFor(() -> main.findViewById(R.id.mebook_help_center) != null
                && main.findViewById(R.id.mebook_help_center).isShown());
        assertFalse(main.findViewById(R.id.bookstore_viewpager).isShown());
        store.performClick();
        // Runs the work posted to the main looper, so the tab switch has taken effect before
        // visibility is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.findViewById(R.id.bookstore_viewpager).isShown());

        // "返回书库": resuming with status 1 shows 书城 again, once
        RadioButton me = (RadioButton) main.findViewById(R.id.main_tab_mebook);
        me.performClick();
        ((Data) main.getApplication()).setStatus(1);
        // The pause/resume cycle is what makes MainActivity read the status that was just set on
        // the Data application.
        controller.pause().resume();
        assertTrue(store.isChecked());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.findViewById(R.id.bookstore_viewpager).isShown());
        me.performClick();
        // The help centre is built from the very intent MainActivity started, and its return
        // button is pressed. Resuming MainActivity again must leave the me tab checked, so the
        // earlier status is not acted on a second time.
        main.findViewById(R.id.mebook_help_center).performClick();
        Robolectric.buildActivity(HelpCenterActivity.class, started(main, HelpCenterActivity.class)).setup().get()
                .findViewById(R.id.about_return).performClick();
        controller.pause().resume();
        assertTrue(me.isChecked());
    }

    @Test
    public void tabStripShowsSevenTitlesAndPagesLoadWhenFirstShown() {
        ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.bookstore_tab)).getChildAt(0);
        List<String> titles = new ArrayList<>();
        // Titles are read in child order, which is also the pager's page order.
        for (int i = 0; i < tabs.getChildCount(); i++) titles.add(((TextView) tabs.getChildAt(i)).getText().toString());
        assertEquals(Arrays.asList("精选", "官场", "军事", "都市", "言情", "总裁", "分类"), titles);
        loaded(R.id.select_hot_lv);
        // Lets any other pending loads finish. Finding the officialdom grid still empty then shows
        // that category pages load only when first shown.
        TestSupport.settle();
        assertEquals(0, list(R.id.officialdom_gv).getAdapter().getCount());
        assertFalse(main.findViewById(R.id.officiald_scrollview).getVisibility() == View.VISIBLE);

        // Tab index 1 maps to pager item 1. Index 0 is the featured page.
        tabs.getChildAt(1).performClick();
        assertEquals(1, ((ViewPager) main.findViewById(R.id.bookstore_viewpager)).getCurrentItem());
        // Compared as sets because this test does not assert the order of the books.
        assertEquals(new HashSet<>(Arrays.asList("1", "2", "3")), new HashSet<>(ids(loaded(R.id.officialdom_gv))));
    }

    @Test
    public void featuredPageShowsEveryPartAndOpensBooksAndNotices() {
        AdapterView<?> hot = loaded(R.id.select_hot_lv);
        // The carousel pager is the first child of the ad_view container.
        ViewPager carousel = (ViewPager) ((ViewGroup) main.findViewById(R.id.ad_view)).getChildAt(0);
        TestSupport.waitFor(() -> carousel.getAdapter() != null && carousel.getChildCount() > 0);
        assertEquals(3, carousel.getAdapter().getCount());
        // Advances the looper clock by three seconds, which is enough for the carousel to move on
        // one page from item 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(1, carousel.getCurrentItem());  // pages by itself
        // Jumps back without smooth scrolling and idles, so the first child is laid out before it
        // is clicked.
        carousel.setCurrentItem(0, false);
        shadowOf(Looper.getMainLooper()).idle();
        carousel.getChildAt(0).performClick();
        assertEquals("7", started(main, BookDetailActivity.class).getStringExtra("bookId"));

        assertEquals(View.VISIBLE, main.findViewById(R.id.select_notice_ll).getVisibility());
        ViewGroup marquee = (ViewGroup) main.findViewById(R.id.mv_bar1);
        // Three notice entries in the marquee. Entry 1 is both checked by title and clicked.
        assertEquals(3, marquee.getChildCount());
        assertEquals("新书《兵王传奇》上架", ((TextView) marquee.getChildAt(1)).getText().toString());
        marquee.getChildAt(1).performClick();
        assertEquals("2", started(main, NoticeActivity.class).getStringExtra("noticeId"));

        // The expected id comes from the adapter's own row 2, so this checks that the tap passes
        // on the id of the tapped row, whatever the ordering is.
        assertEquals(ids(hot).get(2), tap(hot, 2));
        assertEquals("7", tap(list(R.id.select_recommend_grid), 0));      // first of the recommended
        assertEquals("13", tap(list(R.id.select_newbook_grid), 0));       // the newest book
        AdapterView<?> lately = list(R.id.select_lately_list);
        assertEquals("13", tap(lately, 0));
        assertEquals("霸道总裁爱上我", text(lately.getAdapter().getView(0, null, lately), R.id.store_lately_name));
        // The new-book grid holds 8 rows. The next test relies on the relation between this grid
        // and the more list.
        assertEquals(8, list(R.id.select_newbook_grid).getAdapter().getCount());
    }

    @Test
    public void moreBooksListStartsAtTheFifthNewestBook() {
        loaded(R.id.select_hot_lv);
        AdapterView<?> grid = list(R.id.select_newbook_grid), more = list(R.id.select_tuijian_list);
        assertEquals(grid.getAdapter().getCount() - 4, more.getAdapter().getCount());
        List<String> newest = ids(grid);
        // Grid items are recommendBook rows, and the more list's first name must equal the fifth
        // one's.
        OffGridBean.recommendBook fifth = (OffGridBean.recommendBook) grid.getAdapter().getItem(4);
        assertEquals(fifth.getBookName(), text(more.getAdapter().getView(0, null, more), R.id.store_more_name));
        assertEquals(newest.get(4), tap(more, 0));
        assertEquals(newest.get(newest.size() - 1), tap(more, more.getAdapter().getCount() - 1));
    }

    @Test
    public void refreshReplacesListsAndAFailedLoadKeepsThem() throws Exception {
        AdapterView<?> hot = loaded(R.id.select_hot_lv);
        // All five adapter views of the featured page, snapshotted before the refresh and compared
        // after it.
        int[] lists = {R.id.select_hot_lv, R.id.select_recommend_grid, R.id.select_newbook_grid,
                R.id.select_tuijian_list, R.id.select_lately_list};
        Map<Integer, List<String>> before = new HashMap<>();
        for (int id : lists) before.put(id, ids(list(id)));
        // Kept to check identity after refreshing: equal ids but a different object shows that the
        // rows were reloaded, not kept.
        Object first = hot.getAdapter().getItem(0);
        SwipyRefreshLayout layout = (SwipyRefreshLayout) main.findViewById(R.id.select_refresh_sl);
        pull(layout);
        // The refresh indicator must be on straight after the pull, before the reload has
        // answered.
        assertTrue(layout.isRefreshing());
        TestSupport.waitFor(() -> !layout.isRefreshing());
        for (int id : lists) assertEquals(before.get(id), ids(list(id)));  // same rows, not appended
        assertNotSame(first, hot.getAdapter().getItem(0));                // ... and freshly loaded
        // The notice marquee still has three entries after refreshing, so notices are not added
        // again.
        assertEquals(3, ((ViewGroup) main.findViewById(R.id.mv_bar1)).getChildCount());

        // a load that fails (nothing listens on port 1) reaches the page's onFailed
        Select select = null;
        // The Bookstore fragment is found by its tag, and the Select page among its child
        // fragments. If no Select child exists, select stays null.
        Bookstore store = (Bookstore) main.getSupportFragmentManager().findFragmentByTag("bookstore");
        for (Fragment f : store.getChildFragmentManager().getFragments()) if (f instanceof Select) select = (Select) f;
        // Turned on by hand, so that the wait below can see the failure path turn the indicator
        // off.
        layout.setRefreshing(true);
        // Sends a request with what 0 through CallServer, with the Select page as listener. The
        // two flags are passed as they stand.
        CallServer.getInstance().add(main, 0, NoHttp.createStringRequest("https://api.example:1/app/index",
                RequestMethod.GET), select, true, false);
        TestSupport.waitFor(() -> !layout.isRefreshing());
        assertEquals("网络不好", ShadowToast.getTextOfLatestToast());
        // After the failure, every list still holds the ids it had before.
        for (int id : lists) assertEquals(before.get(id), ids(list(id)));
    }

    @Test
    public void categoryPagesLoadTheirBooksOpenThemAndRefresh() throws Exception {
        ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.bookstore_tab)).getChildAt(0);
        // Each row holds the grid, the list and the refresh layout of one category page. Page p is
        // reached through tab p + 1, because tab 0 is the featured page.
        int[][] pages = {{R.id.officialdom_gv, R.id.officialdom_lv, R.id.officiald_item_refresh},
                {R.id.war_gv, R.id.war_lv, R.id.war_item_refresh}, {R.id.metrop_gv, R.id.metrop_lv, R.id.metrop_item_refresh},
                {R.id.romance_gv, R.id.romance_lv, R.id.romance_item_refresh},
                {R.id.president_gv, R.id.president_lv, R.id.president_item_refresh}};
        // Expected book ids per category, in the same order as pages. The last category has only
        // two books.
        String[][] books = {{"1", "2", "3"}, {"4", "5", "6"}, {"7", "8", "9"}, {"10", "11", "12"}, {"13", "14"}};
        for (int p = 0; p < pages.length; p++) {
            tabs.getChildAt(p + 1).performClick();
            AdapterView<?> grid = loaded(pages[p][0]), lv = loaded(pages[p][1]);
            Set<String> expected = new HashSet<>(Arrays.asList(books[p]));
            assertEquals(expected, new HashSet<>(ids(grid)));
            assertEquals(expected, new HashSet<>(ids(lv)));
            // Grid row 1 and list row 0 must each open the book shown in that row.
            assertEquals(ids(grid).get(1), tap(grid, 1));
            assertEquals(ids(lv).get(0), tap(lv, 0));
            SwipyRefreshLayout layout = (SwipyRefreshLayout) main.findViewById(pages[p][2]);
            pull(layout);
            TestSupport.waitFor(() -> !layout.isRefreshing());
            // The count after a refresh equals the expected size, for example 3 and not 6, so a
            // refresh replaces the rows instead of appending to them.
            assertEquals(expected.size(), grid.getAdapter().getCount());
        }
    }

    @Test
    public void noticeShowsItsTextAndUnknownIdSaysSo() {
        // Built directly with a noticeId extra, not through the marquee.
        NoticeActivity notice = Robolectric.buildActivity(NoticeActivity.class,
                new Intent().putExtra("noticeId", "2")).setup().get();
        // The notice loads asynchronously, so a non-empty title marks the point where the fields
        // can be read.
        TestSupport.waitFor(() -> text(notice.getWindow().getDecorView(), R.id.notice_title).length() > 0);
        View v = notice.getWindow().getDecorView();
        assertEquals("新书《兵王传奇》上架", text(v, R.id.notice_title));
        assertEquals("2024-06-10 23:59:59", text(v, R.id.notice_time));
        // Trimmed, because only the text itself is asserted, not the whitespace around it.
        assertEquals("新书《兵王传奇》已经上架，欢迎阅读。", text(v, R.id.notice_content).trim());
        // This button starts MainActivity and sets status 1 on the Data application, the same
        // status that the first test shows switching back to the bookstore tab.
        v.findViewById(R.id.about_imageButton1).performClick();
        assertNotNull(started(notice, MainActivity.class));
        assertEquals(1, ((Data) notice.getApplication()).getStatus());
        v.findViewById(R.id.about_return).performClick();
        assertTrue(notice.isFinishing());

        // An id with no notice still fills the title, with a message instead of a notice title.
        NoticeActivity unknown = Robolectric.buildActivity(NoticeActivity.class,
                new Intent().putExtra("noticeId", "999")).setup().get();
        TestSupport.waitFor(() -> text(unknown.getWindow().getDecorView(), R.id.notice_title).length() > 0);
        assertEquals("该消息通知不存在！", text(unknown.getWindow().getDecorView(), R.id.notice_title));
    }

    @Test
    public void searchIconOpensBookSearch() {
        main.findViewById(R.id.bookstore_search).performClick();
        assertNotNull(started(main, BookSearchActivity.class));
    }
}
