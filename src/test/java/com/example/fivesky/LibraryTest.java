/*
 * Robolectric tests for the category grid, the library list with its filters and paging, book
 * search, the book list screen and the rank type adapter. library() opens LibraryActivity for one
 * category and waits for its first rows. pick() opens a filter header's pop-up list and taps one
 * entry. names() collects book names, counting only rows that are hitsBook items. Here started()
 * checks the very next started intent and fails if it is of another class, so tests first drain
 * any intents that could come earlier.
 */
package com.example.fivesky;

import static com.example.fivesky.TestSupport.pull;
import static com.example.fivesky.TestSupport.scrollToEnd;
import static com.example.fivesky.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.common.Data;
import com.example.fivesky.adapter.RankTypeAdapter;
import com.example.fivesky.bean.OffGridBean;
import com.example.fivesky.guide.activity.MainActivity;
import com.example.fivesky.ui.BookDetailActivity;
import com.example.fivesky.ui.BookListActivity;
import com.example.fivesky.ui.BookSearchActivity;
import com.example.fivesky.ui.LibraryActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Categories, the library list, search, the book list screen, the rank-type rows. */
@RunWith(RobolectricTestRunner.class)
public class LibraryTest {

    @Before
    public void setUp() {
        // Runs before every test, so each activity built afterwards finds the server prepared.
        TestSupport.server();
    }

    // ---- jobs ----

    @Test
    public void classifyGridOpensTheCategory() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Finds the category tab by its visible text, searching the whole decor view depth-first.
        find(main.getWindow().getDecorView(), "分类").performClick();
        AdapterView<?> grid = main.findViewById(R.id.classify_gv);
        // Waits for all four categories and for at least one laid-out child, because the click
        // below passes a real child view.
        waitFor(() -> grid != null && grid.getCount() == 4 && grid.getChildCount() > 0);
        assertEquals("都市", ((TextView) grid.getChildAt(0).findViewById(R.id.library_classify_name)).getText());
        TestSupport.settle(); // the 书城 page's download event may open its page first
        while (shadowOf(main).getNextStartedActivity() != null) ;
        // Cell 1 sends its name as type and position plus one as typeOrderby: index 1 gives "军事"
        // and "2".
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Intent i = started(main, LibraryActivity.class);
        assertEquals("军事", i.getStringExtra("type"));
        assertEquals("2", i.getStringExtra("typeOrderby"));
    }

    @Test
    public void libraryShowsTheFirstPageAndOpensBooks() {
        LibraryActivity a = library();
        assertEquals("都市", ((TextView) a.findViewById(R.id.textView1)).getText());
        ListView lv = a.findViewById(R.id.library_item_lv);
        // The first page holds ten books, and paging adds the rest later.
        assertEquals(10, names(lv).size());
        // Clicked with a null view, so the item listener must not depend on the view it is given.
        lv.performItemClick(null, 0, 0);
        assertEquals(book(lv, 0).getBookId(), started(a, BookDetailActivity.class).getStringExtra("bookId"));
        // As on the notice page, this button starts MainActivity and sets status 1 on the Data
        // application.
        a.findViewById(R.id.about_imageButton1).performClick();
        started(a, MainActivity.class);
        assertEquals(1, ((Data) a.getApplication()).getStatus());
        a.findViewById(R.id.about_return).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void searchByTypingAndByKeywordOpensBooks() {
        BookSearchActivity a = Robolectric.buildActivity(BookSearchActivity.class).setup().get();
        ListView lv = a.findViewById(R.id.search_book_lv);
        ((TextView) a.findViewById(R.id.booksearch_content_et)).setText("保镖");
        a.findViewById(R.id.booksearch_search_iv).performClick();
        // Two results for this keyword. Compared as a set because the order is not asserted.
        waitFor(() -> lv.getCount() == 2);
        assertEquals(Set.of("都市极品保镖", "校花的贴身保镖"), new HashSet<>(names(lv)));
        AdapterView<?> grid = a.findViewById(R.id.bookserach_grid);
        // Tapping keyword cell 0 fills the input with that keyword and searches again.
        grid.performItemClick(null, 0, 0);
        assertEquals("都市", ((TextView) a.findViewById(R.id.booksearch_content_et)).getText().toString());
        // Waits for a book that only the new search returns, because the old results stay until
        // the new answer replaces them.
        waitFor(() -> names(lv).contains("都市修仙传奇"));
        assertEquals(Set.of("都市修仙传奇", "都市极品保镖"), new HashSet<>(names(lv)));
        lv.performItemClick(null, 1, 1);
        assertEquals(book(lv, 1).getBookId(), started(a, BookDetailActivity.class).getStringExtra("bookId"));
    }

    @Test
    public void bookListOpensEmptyAndOnlyToastsAtTheEnd() {
        Intent in = new Intent(RuntimeEnvironment.getApplication(), BookListActivity.class).putExtra("type", "1");
        BookListActivity a = Robolectric.buildActivity(BookListActivity.class, in).setup().get();
        assertEquals("书籍列表", ((TextView) a.findViewById(R.id.textView1)).getText());
        // Both this list and the library list are LoadListView, which adds a footer row, so
        // footers are subtracted when counting books.
        LoadListView lv = a.findViewById(R.id.booklist_listview);
        TestSupport.settle();
        assertEquals(0, lv.getCount() - lv.getFooterViewsCount());
        // Reaching the end of an empty list already asks for more and shows the all-loaded toast.
        scrollToEnd(lv);
        assertEquals("数据全部加载完成", ShadowToast.getTextOfLatestToast());
        // Here the right-hand title button opens search, not MainActivity.
        a.findViewById(R.id.about_imageButton1).performClick();
        started(a, BookSearchActivity.class);
        a.findViewById(R.id.about_return).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void rankTypeRowsShowNamesAndHighlightTheChosenOne() {
        // A plain Activity is enough to host the adapter, because only its rows are inflated.
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        List<Map<String, String>> rows = List.of(Map.of("name", "点击榜"), Map.of("name", "收藏榜"));
        RankTypeAdapter adapter = new RankTypeAdapter(rows, a);
        // Marks position 1 as the chosen row: it gets text colour 6FBA68, and every other row is
        // white.
        adapter.setmPosition(1);
        ViewGroup parent = new FrameLayout(a);
        TextView first = adapter.getView(0, null, parent).findViewById(R.id.rank_type_bang_tv);
        TextView second = adapter.getView(1, null, parent).findViewById(R.id.rank_type_bang_tv);
        assertEquals("点击榜", first.getText());
        assertEquals("收藏榜", second.getText());
        assertEquals(Color.WHITE, first.getCurrentTextColor());
        assertEquals(Color.parseColor("#6FBA68"), second.getCurrentTextColor());
    }

    // ---- rules ----

    @Test
    public void eachFilterReachesTheServerAndChoosingItAgainClearsIt() {
        LibraryActivity a = library();
        ListView lv = a.findViewById(R.id.library_item_lv);
        pick(a, R.id.supplier_list_product, 1); // 女生频道: pdt 2
        // The count minus one drops the footer row, so 5 here means five books.
        waitFor(() -> lv.getCount() - 1 == 5);
        assertEquals("女生频道", ((TextView) a.findViewById(R.id.supplier_list_product_tv)).getText());
        assertTrue(names(lv).containsAll(List.of("女神的秘密", "霸道总裁爱上我")));
        pick(a, R.id.supplier_list_sort, 1); // 已完结: rate 2, with pdt 2
        // Filters combine: the second filter narrows the channel result to two books.
        waitFor(() -> lv.getCount() - 1 == 2);
        assertEquals(Set.of("春风十里", "青梅竹马"), new HashSet<>(names(lv)));
        pick(a, R.id.supplier_list_product, 1); // again: pdt back to 0, rate stays 2
        waitFor(() -> lv.getCount() - 1 == 4);
        assertEquals("频道", ((TextView) a.findViewById(R.id.supplier_list_product_tv)).getText());
        pick(a, R.id.supplier_list_sort, 1); // cleared: all 11 books, first page
        // Ten and not all eleven books, because only the first page is loaded after the filters
        // are cleared.
        waitFor(() -> lv.getCount() - 1 == 10);
        // Each sort choice reloads the list, and the wait watches for a different book at the top.
        pick(a, R.id.supplier_list_activity, 1); // 字数
        waitFor(() -> names(lv).get(0).equals("都市修仙传奇"));
        pick(a, R.id.supplier_list_activity, 2); // 点击
        waitFor(() -> names(lv).get(0).equals("都市极品保镖"));
        pick(a, R.id.supplier_list_activity, 3); // 收藏
        waitFor(() -> names(lv).get(0).equals("霸道总裁爱上我"));
    }

    @Test
    public void pagingStopsAtTheLastPageAndRefreshPicksAnyPageThatPagingGoesOnFrom() throws Exception {
        LibraryActivity a = library();
        LoadListView lv = a.findViewById(R.id.library_item_lv);
        // The scroll inside runs while that endpoint is made to fail. The scroll after it must
        // still load page 2, so a failed load does not move the page counter.
        TestSupport.failing("/app/all/index", () -> scrollToEnd(lv)); // the next load asks again
        scrollToEnd(lv);
        waitFor(() -> names(lv).size() == 11);
        // Eleven distinct names, ten from page 1 and one from page 2, so no page was loaded twice.
        assertEquals(11, new HashSet<>(names(lv)).size());
        ShadowToast.reset();
        // A further scroll finds nothing left and shows the all-loaded toast again.
        scrollToEnd(lv);
        assertEquals("数据全部加载完成", ShadowToast.getTextOfLatestToast());
        SwipeRefreshLayout refresh = a.findViewById(R.id.library_item_refresh);
        int pagesSeen = 0; // bit 1: page 1 (10 books), bit 2: page 2 (1 book)
        // Refreshes up to 40 times and stops early once both pages have been seen as the page a
        // refresh lands on.
        for (int i = 0; i < 40 && pagesSeen != 3; i++) {
            // Kept by identity, so that the wait below ends only when the refresh has replaced the
            // first row.
            Object first = lv.getItemAtPosition(0);
            pull(refresh);
            waitFor(() -> lv.getItemAtPosition(0) != first);
            ShadowToast.reset();
            scrollToEnd(lv);
            // A refresh that lands on page 1 shows ten books and then pages on to eleven. One that
            // lands on page 2 shows its single book, and scrolling only toasts.
            if (names(lv).size() == 10) {
                waitFor(() -> names(lv).size() == 11);
                pagesSeen |= 1;
            } else {
                assertEquals(1, names(lv).size());
                assertEquals("数据全部加载完成", ShadowToast.getTextOfLatestToast());
                pagesSeen |= 2;
            }
        }
        assertEquals(3, pagesSeen);
    }

    @Test
    public void searchEmptyInputAndNoResultKeepTheList() {
        BookSearchActivity a = Robolectric.buildActivity(BookSearchActivity.class).setup().get();
        ListView lv = a.findViewById(R.id.search_book_lv);
        // An empty input only toasts, and no search is sent.
        a.findViewById(R.id.booksearch_search_iv).performClick();
        assertEquals("请输入要查询的书本", ShadowToast.getTextOfLatestToast());
        ((TextView) a.findViewById(R.id.booksearch_content_et)).setText("总裁");
        a.findViewById(R.id.booksearch_search_iv).performClick();
        waitFor(() -> lv.getCount() == 2);
        ((TextView) a.findViewById(R.id.booksearch_content_et)).setText("没有这本书");
        a.findViewById(R.id.booksearch_search_iv).performClick();
        // A search with no result only toasts. The list keeps the two books of the previous
        // search.
        waitFor(() -> "没有找到资源".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Set.of("总裁的女神契约", "霸道总裁爱上我"), new HashSet<>(names(lv)));
    }

    // ---- helpers ----

    private static LibraryActivity library() {
        Intent in = new Intent(RuntimeEnvironment.getApplication(), LibraryActivity.class)
                .putExtra("type", "都市").putExtra("typeOrderby", "1");
        LibraryActivity a = Robolectric.buildActivity(LibraryActivity.class, in).setup().get();
        ListView lv = a.findViewById(R.id.library_item_lv);
        // A count above one means at least one book besides the footer row.
        waitFor(() -> lv.getCount() > 1);
        return a;
    }

    /** Opens a filter's drop-down by its header and taps an entry of the pop-up list. */
    private static void pick(Activity a, int header, int position) {
        a.findViewById(header).performClick();
        // The latest pop-up window shown for the application, which is the one the header click
        // just opened.
        View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ListView pop = content.findViewById(R.id.popwin_supplier_list_lv);
        // Tapped with a null view, as in the list clicks above.
        pop.performItemClick(null, position, position);
    }

    private static OffGridBean.hitsBook book(ListView lv, int i) {
        return (OffGridBean.hitsBook) lv.getItemAtPosition(i);
    }

    private static List<String> names(ListView lv) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < lv.getCount(); i++) {
            // The instanceof check skips rows that are not books, such as the footer.
            if (lv.getItemAtPosition(i) instanceof OffGridBean.hitsBook) names.add(book(lv, i).getBookName());
        }
        return names;
    }

    private static Intent started(Activity a, Class<?> cls) {
        // Takes only the next intent, so an earlier queued intent of another class fails the
        // assertion.
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return i;
    }

    private static View find(View v, String text) {
        // contentEquals compares the text by content, so styled or spanned text with the same
        // characters also matches. The first match in child order wins.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }
}
