/*
 * Drives the reading-record, consumption and recharge-record screens and the top-up screen under
 * Robolectric against the in-JVM ReaderServer, checking paging, pull-to-refresh, retries after
 * failed loads and both payment channels. Each test logs in a phone number of its own, seeds the
 * server over HTTPS with chapter reads or prepay orders, builds the activity, then pumps the main
 * looper through TestSupport.waitFor until the list shows the expected rows. Payment checks read
 * the orders that PayTask, IWXAPI and MobclickAgent log under their tags, and PayResult parsing is
 * checked on its own.
 */
package com.example.fivesky;

import static com.example.fivesky.TestSupport.pull;
import static com.example.fivesky.TestSupport.scrollToEnd;
import static com.example.fivesky.TestSupport.waitFor;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.fivesky.alip.sdk.PayResult;
import com.example.fivesky.ui.BookDetailActivity;
import com.example.fivesky.ui.BookReadActivity;
import com.example.fivesky.ui.ConsumptionActivity;
import com.example.fivesky.ui.ReadRecordActivity;
import com.example.fivesky.ui.RechargeRecordActivity;
import com.example.fivesky.ui.TopUpActivity;

import java.io.InputStream;
import java.net.URL;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import readerserver.ReaderServer;

/** Records, top-up and payments, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RecordsPayTest {

    @Before
    public void setUp() {
        // Runs before every test; TestSupport.server's own comment says the server starts only
        // once per JVM.
        TestSupport.server();
    }

    // ---- jobs ----

    @Test
    public void readRecordsPageRefreshAndOpenBooks() throws Exception {
        String user = "13870000001";
        TestSupport.login(user, "abc123");
        // Seeds 12 unbought reads, book n at chapter n01 (book 12 at "1201"): two more than the
        // 10-row first page, so exactly one more page follows.
        for (int book = 1; book <= 12; book++) chapter(user, book, book + "01", false);
        ReadRecordActivity a = Robolectric.buildActivity(ReadRecordActivity.class).setup().get();
        LoadListView list = a.findViewById(R.id.read_record_lv);
        // rows() leaves out the footer, so 10 counts only the loaded records of the first page.
        waitFor(() -> rows(list) == 10);
        // Row 0 is the most recent read (book 12 of the seed), and it shows the continue-reading
        // button.
        assertTrue(rowText(list, 0).contains("春风十里") && rowText(list, 0).contains("继续阅读"));

        // The failed load must toast "网络不好" and keep the list at 10 rows, so the plain scroll on
        // the next line has to request page 2 again.
        TestSupport.failing("/app/myCollection/myblog", () -> scrollToEnd(list)); // the next load asks again
        scrollToEnd(list);
        waitFor(() -> rows(list) == 12);
        assertTrue(rowText(list, 11).contains("官途沉浮"));
        // With all 12 rows loaded, one more scroll loads nothing and only toasts that everything
        // has loaded.
        scrollToEnd(list);
        assertEquals("数据全部加载完成", ShadowToast.getTextOfLatestToast());

        // Book 13 becomes the newest read, so the refresh must drop the list back to a first page
        // of 10 with that book on top.
        chapter(user, 13, "1302", false);
        pull(a.findViewById(R.id.read_record_refresh_sl));
        waitFor(() -> rows(list) == 10 && rowText(list, 0).contains("霸道总裁爱上我"));

        // A row click opens the book's detail page, while the row's read button opens the reader
        // at the last chapter read ("1302") with way 1.
        list.performItemClick(null, 0, 0);
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(BookDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("13", detail.getStringExtra("bookId"));
        // getView with a null convertView builds a fresh row, so this click goes through the
        // listener the adapter sets on that row.
        list.getAdapter().getView(0, null, list).findViewById(R.id.reading_record_item_read).performClick();
        Intent read = shadowOf(a).getNextStartedActivity();
        assertEquals(BookReadActivity.class.getName(), read.getComponent().getClassName());
        assertEquals("13", read.getStringExtra("bookId"));
        assertEquals("1302", read.getStringExtra("chapterId"));
        assertEquals(1, read.getIntExtra("way", 0));

        ReaderServer.reset(); // the records are gone: a refresh empties the list
        pull(a.findViewById(R.id.read_record_refresh_sl));
        waitFor(() -> "当前你还没有阅读记录".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, rows(list));
    }

    @Test
    public void consumptionRecordsComeFromBoughtChaptersPaged() throws Exception {
        String user = "13870000002";
        TestSupport.login(user, "abc123");
        ReaderServer.setBalance(user, 500);
        // Eleven bought chapters, chapter 3 of books 1 to 11: one more than a page, so the second
        // page holds a single row.
        String[][] paid = {{"1", "103"}, {"2", "203"}, {"3", "303"}, {"4", "403"}, {"5", "503"}, {"6", "603"},
                {"7", "703"}, {"8", "803"}, {"9", "903"}, {"10", "1003"}, {"11", "1103"}};
        for (String[] c : paid) chapter(user, Integer.parseInt(c[0]), c[1], true);
        ConsumptionActivity a = Robolectric.buildActivity(ConsumptionActivity.class).setup().get();
        LoadListView list = a.findViewById(R.id.consumption_listview);
        waitFor(() -> rows(list) == 10);
        // With records present, the empty-state text stays hidden.
        assertEquals(View.GONE, a.findViewById(R.id.consumption_text).getVisibility());
        String first = rowText(list, 0);
        assertTrue(first, first.contains("青梅竹马") && first.contains("10星币"));

        TestSupport.failing("/app/user/consumeRecode", () -> scrollToEnd(list)); // the next load asks again
        scrollToEnd(list);
        waitFor(() -> rows(list) == 11);
        assertTrue(rowText(list, 10).contains("官途沉浮"));
        scrollToEnd(list);
        assertEquals("数据全部加载完成", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rechargeRecordsListOrdersPaged() throws Exception {
        String user = "13870000003";
        TestSupport.login(user, "abc123");
        // Eleven prepay orders, the first with changeNo=2 and the rest with 1; the newest
        // (changeNo 1) shows 10元 and 1000星币, the oldest, row 10, shows 30元.
        for (int i = 0; i < 11; i++) get("/app/apppay/appPrePayent?userName=" + user + "&changeNo=" + (i == 0 ? 2 : 1) + "&meth=91");
        RechargeRecordActivity a = Robolectric.buildActivity(RechargeRecordActivity.class).setup().get();
        assertEquals("充值记录", ((TextView) a.findViewById(R.id.textView1)).getText().toString());
        LoadListView list = a.findViewById(R.id.recharge_record_listview);
        waitFor(() -> rows(list) == 10);
        String newest = rowText(list, 0);
        assertTrue(newest, newest.contains("10元") && newest.contains("1000星币") && newest.contains("未支付")
                && newest.contains("订单号：FS"));

        TestSupport.failing("/app/user/rechargeRecode", () -> scrollToEnd(list)); // the next load asks again
        scrollToEnd(list);
        waitFor(() -> rows(list) == 11);
        assertTrue(rowText(list, 10).contains("30元"));
        scrollToEnd(list);
        assertEquals("数据全部加载完成", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void topUpPaysThroughBothChannelsAndNothingIsPaid() {
        String user = "13870000004";
        TestSupport.login(user, "abc123");
        ReaderServer.setBalance(user, 50);
        ActivityController<TopUpActivity> none = Robolectric.buildActivity(TopUpActivity.class);
        // The first screen is set up while the product request fails, so its grid is empty and the
        // pay tap must place no order.
        TestSupport.failing("/app/pay/personalPay", none::setup);
        none.get().findViewById(R.id.rechange_money).performClick(); // no products: nothing is ordered
        TopUpActivity a = Robolectric.buildActivity(TopUpActivity.class).setup().get();
        GridView grid = a.findViewById(R.id.rechargecenter_show_gv);
        // Waits for at least two products, since cell 1 is tapped later.
        waitFor(() -> grid.getCount() >= 2);
        assertTrue(rowText(grid, 1).contains("30元") && rowText(grid, 1).contains("3000星币"));
        // Colour #6FBA68 marks the selected product; cell 0 has it before any tap.
        assertEquals(Color.parseColor("#6FBA68"), background(grid, 0));

        // without a tap, the highlighted first product (10元) is the price paid
        a.findViewById(R.id.recharge_zfb).performClick();
        // PayTask always answers resultStatus 4000, which the screen toasts as "支付失败"; the logged
        // order carries the 10元 product as total_fee="10".
        a.findViewById(R.id.rechange_money).performClick();
        waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(lastOrder("PayTask").contains("total_fee=\"10\""));

        // Tapping cell 1 moves the highlight there and clears it from cell 0.
        grid.performItemClick(null, 1, 1);
        assertEquals(Color.parseColor("#6FBA68"), background(grid, 1));
        assertTrue(background(grid, 0) != Color.parseColor("#6FBA68"));

        a.findViewById(R.id.recharge_wx).performClick();
        // The WeChat answer is always errCode -2, toasted "取消支付"; the 30元 product goes into that
        // order as total_fee=3000.
        a.findViewById(R.id.rechange_money).performClick();
        waitFor(() -> "取消支付".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(lastOrder("IWXAPI").contains("total_fee=3000&"));
        // WeChat's answers: a duplicate order is not reported as paid, a payment is
        int events = ShadowLog.getLogsForTag("MobclickAgent").size();
        // Message 800 on the static handler must log no analytics event; settle() runs the looper
        // for about a second to show nothing arrives.
        TopUpActivity.handler.sendEmptyMessage(800);
        TestSupport.settle();
        assertEquals(events, ShadowLog.getLogsForTag("MobclickAgent").size());
        // Message 0 must toast "支付成功" and log an event with channel=WX and price=30 from the last
        // selection.
        TopUpActivity.handler.sendEmptyMessage(0);
        waitFor(() -> "支付成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(lastOrder("MobclickAgent").contains("channel=WX") && lastOrder("MobclickAgent").contains("price=30"));

        // Both orders appear newest first and unpaid, and the balance stays 50: the success
        // message posted straight to the handler changes nothing on the server.
        RechargeRecordActivity r = Robolectric.buildActivity(RechargeRecordActivity.class).setup().get();
        LoadListView list = r.findViewById(R.id.recharge_record_listview);
        waitFor(() -> rows(list) == 2);
        assertTrue(rowText(list, 0).contains("30元") && rowText(list, 1).contains("10元"));
        for (int i = 0; i < 2; i++) assertTrue(rowText(list, i).contains("未支付"));
        assertEquals(50, ReaderServer.getBalance(user));
    }

    // ---- rules ----

    @Test
    public void noRecordsShowTheHintsAndLoggedOutAsksForLogin() {
        Class<?>[] screens = {ReadRecordActivity.class, ConsumptionActivity.class, RechargeRecordActivity.class};
        for (Class<?> s : screens) {
            // Clearing toasts for each screen keeps the previous screen's login toast from passing
            // this check.
            ShadowToast.reset();
            Robolectric.buildActivity((Class<? extends Activity>) s).setup();
            TestSupport.settle();
            assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        }

        // A fresh user with no records: each screen must show its hint view, and the two with
        // lists hide them.
        TestSupport.login("13870000005", "abc123");
        ReadRecordActivity read = Robolectric.buildActivity(ReadRecordActivity.class).setup().get();
        waitFor(() -> read.findViewById(R.id.reading_record_tv).getVisibility() == View.VISIBLE);
        assertTrue(((TextView) read.findViewById(R.id.reading_record_tv)).getText().toString().contains("去阅读"));
        ConsumptionActivity used = Robolectric.buildActivity(ConsumptionActivity.class).setup().get();
        waitFor(() -> used.findViewById(R.id.consumption_text).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, used.findViewById(R.id.consumption_listview).getVisibility());
        RechargeRecordActivity paid = Robolectric.buildActivity(RechargeRecordActivity.class).setup().get();
        waitFor(() -> paid.findViewById(R.id.recharge_record_text).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, paid.findViewById(R.id.recharge_record_listview).getVisibility());
    }

    @Test
    public void payResultReadsTheResultString() {
        // PayResult takes the text between the braces after each key.
        PayResult ok = new PayResult("resultStatus={9000};memo={};result={out_trade_no=\"FS1\"&success=\"true\"}");
        assertEquals("9000", ok.getResultStatus());
        assertEquals("out_trade_no=\"FS1\"&success=\"true\"", ok.getResult());
        PayResult cancelled = new PayResult("resultStatus={6001};memo={操作已经取消;请重试};result={}");
        assertEquals("6001", cancelled.getResultStatus());
        // Empty braces give an empty string, while a key that is absent gives null.
        assertEquals("", cancelled.getResult());
        assertNull(new PayResult("memo={}").getResultStatus());
    }

    // ---- helpers ----

    private static void chapter(String user, int book, String chapterId, boolean buy) throws Exception {
        // Reads a chapter for the user, buying it when buy is true; the server must answer code
        // "1000" or the seeding assertion fails with the whole answer.
        String answer = get("/app/book/chapter?userName=" + user + "&bookId=" + book + "&chapterId=" + chapterId
                + "&buy=" + (buy ? 1 : 0));
        assertTrue(answer, answer.contains("\"code\":\"1000\""));
    }

    private static String get(String path) throws Exception {
        // Opens the HTTPS URL with plain java.net, outside the app, and reads the whole body as
        // UTF-8.
        try (InputStream in = new URL("https://api.example:8443" + path).openStream()) {
            return new String(in.readAllBytes(), UTF_8);
        }
    }

    /** The last order that a payment stand-in logged under that tag. */
    private static String lastOrder(String tag) {
        // Throws IndexOutOfBoundsException when nothing was logged under the tag, so a call must
        // follow the action that logs.
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(tag);
        return logs.get(logs.size() - 1).msg;
    }

    private static int rows(ListView list) {
        // Subtracts footer views so the count covers only data rows, whatever the footer shows.
        return list.getCount() - list.getFooterViewsCount();
    }

    private static String rowText(AbsListView list, int position) {
        // Renders a new row from the adapter, so the text follows the adapter's data, not a row on
        // screen.
        return texts(list.getAdapter().getView(position, null, list));
    }

    private static int background(GridView grid, int position) {
        View cell = grid.getAdapter().getView(position, null, grid);
        // Assumes the cell's background is a ColorDrawable; any other drawable makes this cast
        // fail.
        return ((ColorDrawable) cell.findViewById(R.id.recharge_money_item).getBackground()).getColor();
    }

    private static String texts(View v) {
        // Collects texts depth first, each followed by a space, with no visibility check: a row
        // holding TextViews "A" and "B" yields "A B ".
        if (v instanceof TextView) return ((TextView) v).getText() + " ";
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }
}
