/*
 * Robolectric tests for the help centre, the common-problem list, online service, the reading
 * guide, the about page, the version update screen and the download event page opened from
 * MainActivity. Each test calls TestSupport.server() first, builds one activity directly and reads
 * its views by id. It checks the intents that clicks start by taking them from the activity
 * shadow. Content that loads asynchronously is awaited with TestSupport.waitFor. The helpers build
 * a problem list for a category id and inflate rows fresh through the adapter's getView.
 */
package com.example.fivesky;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.fivesky.guide.activity.MainActivity;
import com.example.fivesky.ui.AboutUsActivity;
import com.example.fivesky.ui.CommonProblemActivity;
import com.example.fivesky.ui.HelpCenterActivity;
import com.example.fivesky.ui.OnlineServiceActivity;
import com.example.fivesky.ui.ReadGuideActivity;
import com.example.fivesky.ui.UpdataActivity;
import com.example.fivesky.ui.event.ADActivity;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import readerserver.ReaderServer;

/** Help center, about, version update, the download event. */
@RunWith(RobolectricTestRunner.class)
public class HelpTest {

    @Before
    public void setUp() {
        // Runs before every test, so each activity built afterwards finds the server prepared.
        TestSupport.server();
    }

    @Test
    public void helpCenterRowsOpenTheirScreens() {
        HelpCenterActivity a = Robolectric.buildActivity(HelpCenterActivity.class).setup().get();
        assertEquals("帮助中心", text(a, R.id.textView1));
        // Rows map to category ids by position: row index 0 sends id "1", index 1 sends "2" and
        // index 2 sends "3".
        int[] rows = {R.id.help_center_type1, R.id.help_center_type2, R.id.help_center_type3};
        for (int i = 0; i < rows.length; i++) {
            a.findViewById(rows[i]).performClick();
            // Taking the intent consumes it, so each loop pass sees only the intent of its own
            // click.
            Intent next = shadowOf(a).getNextStartedActivity();
            assertEquals(CommonProblemActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(String.valueOf(i + 1), next.getStringExtra("id"));
        }
        a.findViewById(R.id.help_center_online).performClick();
        assertEquals(OnlineServiceActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.findViewById(R.id.help_center_guide).performClick();
        assertEquals(ReadGuideActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void commonProblemShowsCategoryAndAnswersOnTap() {
        CommonProblemActivity a = problems("2");
        assertEquals("充值问题", text(a, R.id.textView1));
        ListView list = a.findViewById(R.id.me_help_list);
        assertEquals("星币是什么？", ((TextView) row(list, 0).findViewById(R.id.help_problem_question)).getText().toString());
        // row() inflates a new view each time, so the answer's visibility has to come from state
        // held in the adapter and not from the view that was clicked.
        assertEquals(View.GONE, answer(list, 0).getVisibility());
        list.performItemClick(row(list, 0), 0, 0);
        assertEquals(View.VISIBLE, answer(list, 0).getVisibility());
        assertTrue(answer(list, 0).getText().toString().contains("100星币"));
    }

    @Test
    public void tappingAgainCollapsesAndRowsToggleApart() {
        ListView list = problems("1").findViewById(R.id.me_help_list);
        // Opens rows 0 and 2. Row 1 staying hidden shows that each row toggles on its own, and
        // opening one does not close another.
        list.performItemClick(row(list, 0), 0, 0);
        list.performItemClick(row(list, 2), 2, 2);
        assertEquals(View.VISIBLE, answer(list, 0).getVisibility());
        assertEquals(View.GONE, answer(list, 1).getVisibility());
        assertEquals(View.VISIBLE, answer(list, 2).getVisibility());
        // A second tap on row 0 hides it and leaves row 2 open.
        list.performItemClick(row(list, 0), 0, 0);
        assertEquals(View.GONE, answer(list, 0).getVisibility());
        assertEquals(View.VISIBLE, answer(list, 2).getVisibility());
    }

    @Test
    public void onlineServiceOpensQqChatOrWebAndCallsTheHotline() {
        OnlineServiceActivity a = Robolectric.buildActivity(OnlineServiceActivity.class).setup().get();
        // With no chat app installed, the click opens a web page through ACTION_VIEW and also
        // shows a toast.
        a.findViewById(R.id.online_qq).performClick();
        Intent web = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertTrue(web.getDataString().startsWith("http://wpa.qq.com/"));
        assertEquals("请先安装最新版QQ", ShadowToast.getTextOfLatestToast());

        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        // Registers a package under that name with the shadow package manager, so the same click
        // now takes the app-chat path.
        shadowOf(a.getPackageManager()).installPackage(qq);
        // Cleared first, so the null check below shows that this click raised no toast.
        ShadowToast.reset();
        a.findViewById(R.id.online_qq).performClick();
        assertTrue(shadowOf(a).getNextStartedActivity().getDataString().startsWith("mqqwpa://im/chat"));
        assertNull(ShadowToast.getTextOfLatestToast());

        // The number is read from the screen, and the call intent must carry exactly that number
        // after "tel:".
        String number = text(a, R.id.online_tel);
        assertFalse(number.isEmpty());
        a.findViewById(R.id.online_tel).performClick();
        Intent call = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + number, call.getDataString());
    }

    @Test
    public void readGuideShowsTheGuideImage() {
        ReadGuideActivity a = Robolectric.buildActivity(ReadGuideActivity.class).setup().get();
        ImageView img = a.findViewById(R.id.read_guide_img);
        // This wait is the test's only check: the guide image gets a drawable once it has loaded.
        TestSupport.waitFor(() -> img.getDrawable() != null);
    }

    @Test
    public void aboutUsShowsTheTextWithTagsAndQuotesReplaced() {
        AboutUsActivity a = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        TestSupport.waitFor(() -> !text(a, R.id.about_us).isEmpty());
        String about = text(a, R.id.about_us);
        assertTrue(about, about.contains("我们希望每一位读者都能找到喜欢的书。"));
        // The opening quote entity is replaced by a plain double quote with spaces around it, just
        // before the text that follows.
        assertTrue(about, about.contains(" \" 官场"));
        // No paragraph tags or curly-quote entities may remain in the shown text.
        assertFalse(about, about.contains("<p>") || about.contains("</p>") || about.contains("&ldquo;") || about.contains("&rdquo;"));
    }

    @Test
    public void newerVersionDownloadsTheApkAndStartsTheInstaller() {
        UpdataActivity a = Robolectric.buildActivity(UpdataActivity.class).setup().get();
        // The old panel becoming visible marks the case where the server offers a newer version
        // than the installed one.
        TestSupport.waitFor(() -> a.findViewById(R.id.updata_old).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, a.findViewById(R.id.updata_latest).getVisibility());
        // The version the server offers, shown on the screen. The download below is named after
        // it.
        assertEquals("1.1", text(a, R.id.updata_version_tv));
        assertFalse(text(a, R.id.updata_content).isEmpty());

        a.findViewById(R.id.updata_download).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("下载", ask.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // The positive button starts the download. Idling lets the progress dialog be shown, so it
        // is the latest dialog.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(progress instanceof ProgressDialog);

        // peek does not consume the intent, so the next line can still take it.
        TestSupport.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent install = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The installer gets a content URI from the file provider for the downloaded file under
        // apk/.
        assertEquals("content://com.example.fivesky.fileprovider/apk/fivesky-1.1.apk", install.getDataString());
        // Without this read grant, the installer could not open the content URI.
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        File apk = new File(a.getFilesDir(), "apk/fivesky-1.1.apk");
        assertTrue(apk.length() > 0);
        // Progress reaches 100, and the dialog is closed once the installer has been started.
        assertEquals(100, ((ProgressDialog) progress).getProgress());
        assertFalse(progress.isShowing());
    }

    @Test
    public void upToDatePanelWhenTheAppIsNotOlder() {
        // The installed versions cover an equal one (1.1), a two-digit minor part (1.10) and a
        // higher major one (2.0). Each of them must show the up-to-date panel and hide the old
        // one.
        for (String installed : new String[]{"1.1", "1.10", "2.0"}) {
            // Changes the versionName of the app's own package info before the activity is built,
            // so the screen compares against this value.
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                    .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionName = installed;
            UpdataActivity a = Robolectric.buildActivity(UpdataActivity.class).setup().get();
            TestSupport.waitFor(() -> a.findViewById(R.id.updata_latest).getVisibility() == View.VISIBLE);
            assertEquals(installed, View.GONE, a.findViewById(R.id.updata_old).getVisibility());
        }
    }

    @Test
    public void firstVisitOpensTheEventPageWhichClosesWithBack() {
        // Reset before logging in and building MainActivity. The test relies on this being the
        // first event answer the server gives.
        ReaderServer.reset();
        TestSupport.login("13800008801", "secret1");
        Intent event = eventStartedBy(Robolectric.buildActivity(MainActivity.class).setup().get());
        assertNotNull(event);
        // The event intent carries the logged-in phone number as userName, which the event page
        // then shows.
        assertEquals("13800008801", event.getStringExtra("userName"));
        // The event page is built from the very intent MainActivity started.
        ADActivity ad = Robolectric.buildActivity(ADActivity.class, event).setup().get();
        assertFalse(text(ad, R.id.textView1).isEmpty());
        assertTrue(text(ad, R.id.help_ad_user).contains("13800008801"));
        ad.onBackPressed();
        assertTrue(ad.isFinishing());
    }

    @Test
    public void eventOpensOnlyOnTheDevicesFirstAnswer() {
        ReaderServer.reset();
        assertNotNull(eventStartedBy(Robolectric.buildActivity(MainActivity.class).setup().get()));
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.settle();
        TestSupport.settle();
        Intent next;
        // Drains every queued intent, so any ADActivity start would be found, whatever its
        // position in the queue.
        while ((next = shadowOf(again).getNextStartedActivity()) != null) {
            assertNotEquals(ADActivity.class.getName(), next.getComponent().getClassName());
        }
    }

    /** Waits for the 书城 page's event answer; the ADActivity intent it started, else null. */
    private static Intent eventStartedBy(MainActivity main) {
        // A one-slot array, because the lambda can only capture effectively final locals. Each
        // check drains the whole queue, keeps the last ADActivity intent and drops the others.
        Intent[] found = new Intent[1];
        TestSupport.waitFor(() -> {
            Intent i;
            while ((i = shadowOf(main).getNextStartedActivity()) != null) {
                if (ADActivity.class.getName().equals(i.getComponent().getClassName())) found[0] = i;
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static CommonProblemActivity problems(String id) {
        // The category id goes in the "id" extra, the same extra the help centre rows send.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonProblemActivity.class).putExtra("id", id);
        CommonProblemActivity a = Robolectric.buildActivity(CommonProblemActivity.class, intent).setup().get();
        ListView list = a.findViewById(R.id.me_help_list);
        // Returns only when the list has rows, so callers can read row 0 straight away.
        TestSupport.waitFor(() -> list.getAdapter().getCount() > 0);
        return a;
    }

    private static View row(ListView list, int position) {
        // A null convertView makes the adapter inflate a new row on each call, reflecting the
        // adapter's current state.
        return list.getAdapter().getView(position, null, list);
    }

    private static TextView answer(ListView list, int position) {
        return row(list, position).findViewById(R.id.help_problem_answer);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
