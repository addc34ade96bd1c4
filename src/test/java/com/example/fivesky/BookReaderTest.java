/*
 * Robolectric tests for book detail, the comment list, single-comment replies and the chapter
 * reader, including paid chapters and comment paging. Activities are built with string extras by
 * open(), state is seeded through ReaderServer helpers or plain HTTP GETs, and screens are checked
 * by flattening the texts of their TextViews and adapter rows. Asynchronous loads are awaited with
 * waitFor, while settle comes before asserts that something did not change. Purchase prompts are
 * found through ShadowAlertDialog, skipping progress dialogs.
 */
package com.example.fivesky;

import static com.example.fivesky.TestSupport.scrollToEnd;
import static com.example.fivesky.TestSupport.settle;
import static java.nio.charset.StandardCharsets.UTF_8;
import static com.example.fivesky.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.common.Data;
import com.example.fivesky.bean.BookDetailBean.BookCatalogBean.BookCommentsBean;
import com.example.fivesky.guide.activity.MainActivity;
import com.example.fivesky.ui.BookCommentActivity;
import com.example.fivesky.ui.BookDetailActivity;
import com.example.fivesky.ui.BookReadActivity;
import com.example.fivesky.ui.LoginActivity;
import com.example.fivesky.ui.UserCommentActivity;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import readerserver.ReaderServer;

/** Book detail, comments, replies and the reader, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BookReaderTest {

    @Before
    public void setUp() {
        // Runs TestSupport.server() before every test so requests and ReaderServer helpers have a
        // server to talk to.
        TestSupport.server();
    }

    // ---- jobs ----

    @Test
    public void detailShowsTheBookAndOpensReaderAndComments() {
        ActivityController<BookDetailActivity> c = open(BookDetailActivity.class, "bookId", "1");
        BookDetailActivity a = c.get();
        // The name arrives with the detail reply, so waiting on it means the rest of the page has
        // been filled.
        waitFor(() -> text(a, R.id.reader_detail_name).equals("官途沉浮"));
        String shown = texts(a.getWindow().getDecorView());
        for (String s : new String[] {"林正清", "都市", "连载", "李明从乡镇起步"}) assertTrue(s, shown.contains(s));
        ListView comments = a.findViewById(R.id.reader_detail_comments);
        // The detail page lists two or three comments for book 1, each row's texts read through
        // the adapter.
        assertTrue(comments.getCount() >= 2 && comments.getCount() <= 3);
        assertTrue(rowTexts(comments).contains("书友0001") && rowTexts(comments).contains("李明这个人物写得很真实"));

        a.findViewById(R.id.reader_detail_read).performClick();
        Intent read = started(a, BookReadActivity.class);
        assertEquals("1", read.getStringExtra("bookId"));
        // Reading from the detail page starts at chapter "101" of book 1.
        assertEquals("101", read.getStringExtra("chapterId"));
        a.findViewById(R.id.reader_detail_comment).performClick();
        Intent comment = started(a, BookCommentActivity.class);
        assertEquals("1", comment.getStringExtra("bookId"));
        assertEquals("官途沉浮", comment.getStringExtra("bookName"));
        TestSupport.login("13900050051", "pass51");
        // Pausing and then resuming the detail page around the post is what makes it reload its
        // comments and show the new one.
        c.pause();
        BookCommentActivity posting = Robolectric.buildActivity(BookCommentActivity.class, comment).setup().get();
        post(posting, R.id.bookcomment_et, R.id.bookcomment_bt, "刚写的评论 50051");
        waitFor(posting::isFinishing);
        c.resume();
        waitFor(() -> rowTexts(comments).contains("刚写的评论 50051"));
        a.findViewById(R.id.about_imageButton1).performClick();
        started(a, MainActivity.class);
        // The home button starts MainActivity and sets the application status to 1.
        assertEquals(1, ((Data) a.getApplication()).getStatus());
        a.findViewById(R.id.about_return).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void commentsPostLoginBlankAndOpenOne() {
        ActivityController<BookCommentActivity> c = open(BookCommentActivity.class, "bookId", "7", "bookName", "都市极品保镖");
        ListView list = c.get().findViewById(R.id.bookcomment_list);
        waitFor(() -> rows(list) >= 1);
        // While logged out, posting toasts and starts LoginActivity; after login, pause then
        // resume lets the screen pick it up.
        post(c.get(), R.id.bookcomment_et, R.id.bookcomment_bt, "不错");
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        started(c.get(), LoginActivity.class);

        TestSupport.login("13900050001", "pass01");
        c.pause().resume();
        // Spaces alone count as empty.
        post(c.get(), R.id.bookcomment_et, R.id.bookcomment_bt, "   ");
        assertEquals("评论不能为空", ShadowToast.getTextOfLatestToast());
        post(c.get(), R.id.bookcomment_et, R.id.bookcomment_bt, "保镖写得好 50001");
        waitFor(() -> c.get().isFinishing());
        assertFalse(ShadowToast.getTextOfLatestToast().isEmpty());

        BookCommentActivity again = open(BookCommentActivity.class, "bookId", "7", "bookName", "都市极品保镖").get();
        ListView list2 = again.findViewById(R.id.bookcomment_list);
        waitFor(() -> rows(list2) >= 2);
        // Row 0 of a freshly opened list holds the comment just posted, so the newest comment
        // comes first.
        assertTrue(texts(list2.getAdapter().getView(0, null, list2)).contains("保镖写得好 50001"));
        list2.performItemClick(null, 0, 0);
        Intent user = started(again, UserCommentActivity.class);
        assertEquals("保镖写得好 50001", ((BookCommentsBean) user.getSerializableExtra("bean")).getCommentContent());
        // Tapping a comment passes its bean as a Serializable extra and closes the list.
        assertTrue(again.isFinishing());
    }

    @Test
    public void userCommentShowsCommentAndReplyThenShowsIt() throws Exception {
        ReaderServer.addUser("13900050011", "pass11");
        get("/app/book/commentSave?userName=13900050011&bookId=9&commentContent=" + URLEncoder.encode("校花好看", UTF_8));
        ActivityController<UserCommentActivity> u = Robolectric.buildActivity(UserCommentActivity.class, firstComment("9")).setup();
        UserCommentActivity a = u.get();
        // The author is shown as "书友" plus the last four digits of the number: "0011".
        assertEquals("书友0011", text(a, R.id.usercomment_username));
        assertEquals("校花好看", text(a, R.id.usercomment_content));
        assertFalse(text(a, R.id.usercomment_time).isEmpty());
        assertEquals("0", text(a, R.id.usercomment_reply_num));
        post(a, R.id.usercomment_et, R.id.usercomment_bt, "同意");
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        started(a, LoginActivity.class);

        TestSupport.login("13900050012", "pass12");
        u.pause().resume();
        post(a, R.id.usercomment_et, R.id.usercomment_bt, " ");
        assertEquals("评论不能为空", ShadowToast.getTextOfLatestToast());
        post(a, R.id.usercomment_et, R.id.usercomment_bt, "同意楼上");
        waitFor(a::isFinishing);

        // Built from a fresh intent so the reply count and reply rows are loaded again after the
        // reply.
        UserCommentActivity b = Robolectric.buildActivity(UserCommentActivity.class, firstComment("9")).setup().get();
        assertEquals("1", text(b, R.id.usercomment_reply_num));
        LinearLayout replies = b.findViewById(R.id.usercomment_list);
        assertEquals(1, replies.getChildCount());
        assertEquals("书友0012 :\n同意楼上\n", texts(replies.getChildAt(0)));
    }

    @Test
    public void readerShowsChaptersMovesAndStopsAtTheEnds() throws Exception {
        TestSupport.login("13900050021", "pass21");
        BookReadActivity a = open(BookReadActivity.class, "bookId", "12").get();
        // Without a chapterId the reader opens chapter 1; both the title and the body must have
        // switched before the next step.
        waitFor(() -> text(a, R.id.reader_read_title).startsWith("第1章") && text(a, R.id.reader_read_text).contains("第1章"));
        assertEquals("春风十里", text(a, R.id.textView1));
        a.findViewById(R.id.reader_read_previous).performClick();
        // Lets pending work finish, so the unchanged title shows that previous on the first
        // chapter does nothing.
        settle();
        assertTrue(text(a, R.id.reader_read_title).startsWith("第1章"));
        for (String n : new String[] {"第2章", "第3章"}) {
            a.findViewById(R.id.reader_read_next).performClick();
            waitFor(() -> text(a, R.id.reader_read_title).startsWith(n) && text(a, R.id.reader_read_text).contains(n));
        }
        a.findViewById(R.id.reader_read_next).performClick();
        settle();
        // Next on the last chapter (3) also leaves it in place.
        assertTrue(text(a, R.id.reader_read_title).startsWith("第3章"));
        a.findViewById(R.id.reader_read_previous).performClick();
        waitFor(() -> text(a, R.id.reader_read_text).contains("第2章"));
        // the last chapter served is the user's reading record of the book
        assertTrue(get("/app/myCollection/myblog?userName=13900050021&pageNumber=1").contains("1202"));
    }

    // ---- rules ----

    @Test
    public void paidChapterBranches() throws Exception {
        // no login: asks for one, nothing shown
        BookReadActivity none = open(BookReadActivity.class, "bookId", "4", "chapterId", "403").get();
        // Logged out, the paid chapter 403 is not shown: a login toast appears and LoginActivity
        // starts.
        waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        started(none, LoginActivity.class);
        assertEquals("", text(none, R.id.reader_read_text));

        String phone = "13900050031";
        TestSupport.login(phone, "pass31");
        ReaderServer.setBalance(phone, 5);
        // cancel: nothing bought, nothing shown
        BookReadActivity cancel = open(BookReadActivity.class, "bookId", "4", "chapterId", "403").get();
        AlertDialog ask = buyDialog();
        // The prompt names the price, 10.
        assertTrue(shadowOf(ask).getMessage().toString().contains("10"));
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle();
        assertEquals("", text(cancel, R.id.reader_read_text));
        // short balance: refused, chapter stays hidden
        BookReadActivity shortOf = open(BookReadActivity.class, "bookId", "4", "chapterId", "403").get();
        buyDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "星币不足，请先充值".equals(ShadowToast.getTextOfLatestToast()));
        settle();
        assertEquals("", text(shortOf, R.id.reader_read_text));
        // A balance of 5 is below the price of 10, so nothing is charged.
        assertEquals(5, ReaderServer.getBalance(phone));
        // enough balance: price taken, consumption recorded, chapter served
        ReaderServer.setBalance(phone, 25);
        BookReadActivity buy = open(BookReadActivity.class, "bookId", "4", "chapterId", "403").get();
        buyDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> text(buy, R.id.reader_read_text).contains("第3章"));
        // 25 minus the price of 10 leaves 15.
        assertEquals(15, ReaderServer.getBalance(phone));
        assertTrue(get("/app/user/consumeRecode?userName=" + phone + "&currentPage=1").contains("第3章"));
        // bought before: served at once to that user (given as the extra), no charge
        ((Data) RuntimeEnvironment.getApplication()).setUserName(null);
        BookReadActivity again = open(BookReadActivity.class, "bookId", "4", "chapterId", "403", "userName", phone).get();
        waitFor(() -> text(again, R.id.reader_read_text).contains("第3章"));
        AlertDialog last = ShadowAlertDialog.getLatestAlertDialog();
        // Any dialog still recorded is either a loading ProgressDialog or already closed, so no
        // purchase prompt was shown.
        assertTrue(last instanceof ProgressDialog || !last.isShowing());
        assertEquals(15, ReaderServer.getBalance(phone));
        // the next paid chapter is not bought: asked again
        again.findViewById(R.id.reader_read_next).performClick();
        // The following paid chapter has not been bought, so the prompt returns and chapter 3
        // stays on screen.
        assertTrue(shadowOf(buyDialog()).getMessage().toString().contains("10"));
        assertTrue(text(again, R.id.reader_read_text).contains("第3章"));
    }

    @Test
    public void commentPagingLoadsMoreThenSaysAllLoaded() throws Exception {
        ReaderServer.addUser("13900050041", "pass41");
        // Eleven comments, one more than the first page of ten holds.
        for (int i = 1; i <= 11; i++) {
            get("/app/book/commentSave?userName=13900050041&bookId=14&commentContent=c" + i);
        }
        BookCommentActivity c = open(BookCommentActivity.class, "bookId", "14", "bookName", "总裁的女神契约").get();
        LoadListView list = c.findViewById(R.id.bookcomment_list);
        waitFor(() -> rows(list) == 10);
        // A page request that fails must not mark the list as fully loaded; the scroll after it
        // still fetches the eleventh row.
        TestSupport.failing("/app/book/commentList/page", () -> scrollToEnd(list)); // the next load asks again
        scrollToEnd(list);
        waitFor(() -> rows(list) == 11);
        // Row 10 is the eleventh and oldest, c1. The newlines on both sides keep c10 and c11 from
        // matching.
        assertTrue(texts(list.getAdapter().getView(10, null, list)).contains("\nc1\n"));
        scrollToEnd(list);
        // A scroll past the last page only toasts; the row count stays at 11.
        assertEquals("数据全部加载完成", ShadowToast.getTextOfLatestToast());
        settle();
        assertEquals(11, rows(list));
    }

    // ---- helpers ----

    private static <T extends Activity> ActivityController<T> open(Class<T> c, String... extras) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), c);
        // Extras go in key, value pairs: ("bookId", "1") adds one string extra. An odd count
        // leaves the last key without a value to read.
        for (int k = 0; k < extras.length; k += 2) i.putExtra(extras[k], extras[k + 1]);
        return Robolectric.buildActivity(c, i).setup();
    }

    /** Taps the newest comment of the book; the intent it starts. */
    private static Intent firstComment(String bookId) {
        // The book name is not needed just to open a comment, so it is left empty.
        BookCommentActivity c = open(BookCommentActivity.class, "bookId", bookId, "bookName", "").get();
        ListView list = c.findViewById(R.id.bookcomment_list);
        waitFor(() -> rows(list) >= 1);
        list.performItemClick(null, 0, 0);
        return started(c, UserCommentActivity.class);
    }

    private static Intent started(Activity a, Class<?> target) {
        // Unlike the account tests' version, this takes only the very next started intent and
        // expects it to open target.
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(target.getName(), i.getComponent().getClassName());
        return i;
    }

    private static void post(Activity a, int edit, int button, String content) {
        ((TextView) a.findViewById(edit)).setText(content);
        a.findViewById(button).performClick();
    }

    private static AlertDialog buyDialog() {
        // The reader also shows ProgressDialogs while loading, so only a showing, non-progress
        // dialog counts as the purchase prompt.
        waitFor(() -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            return d != null && !(d instanceof ProgressDialog) && d.isShowing();
        });
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static int rows(ListView list) {
        // Header and footer views are subtracted so the paging footer is not counted as a comment.
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String get(String path) throws Exception {
        // Sends a plain GET to the same server the app uses and returns the reply body decoded as
        // UTF-8; used to seed comments and read records.
        try (InputStream in = new URL("https://api.example:8443" + path).openStream()) {
            return new String(in.readAllBytes(), UTF_8);
        }
    }

    /** The texts of a view's TextViews, one a line. */
    private static String texts(View v) {
        // A TextView contributes its own text and ends the descent; other groups are walked
        // depth-first in child order, so texts come in layout order.
        if (v instanceof TextView) return ((TextView) v).getText() + "\n";
        StringBuilder all = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) all.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return all.toString();
    }

    private static String rowTexts(ListView list) {
        StringBuilder all = new StringBuilder();
        // Each row view is built fresh from the adapter with no recycled view, so rows not on
        // screen are read too.
        for (int i = 0; i < rows(list); i++) all.append(texts(list.getAdapter().getView(i, null, list)));
        return all.toString();
    }
}
