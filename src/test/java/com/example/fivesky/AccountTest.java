/*
 * Robolectric tests that drive the account screens through their views: login and its effect on
 * the me page, logout, registration, phone binding and rebinding, and password change. Each test
 * takes fresh 11-digit numbers from phone(), seeds users and balances through ReaderServer, types
 * into fields and taps buttons by id. It then waits on toasts, visibility or isFinishing, because
 * replies arrive asynchronously. Saved login state is checked both in the LoginStatusInfo
 * preferences and on the Data application. Screens a tap opens are found by draining the
 * activity's queue of started intents.
 */
package com.example.fivesky;

import static com.example.fivesky.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.common.Data;
import com.example.fivesky.guide.activity.MainActivity;
import com.example.fivesky.ui.*;
import com.example.fivesky.util.Code;

import java.util.Random;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import readerserver.ReaderServer;

/** Login, the 我的 page, register, security center, phone binding, password change. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Shared by every test in the class and advanced on each phone() call, so numbers never repeat
     * within a run. A random start under 80000000 keeps runs apart and, after a few increments,
     * still fits the 8-digit field. For example, seq 1234 gives "13800001234".
     */
    private static int seq = new Random().nextInt(80000000);

    private static String phone() {
        return String.format("138%08d", seq++);
    }

    /**
     * Runs TestSupport.server() before every test; the tests then arrange and read server-side
     * state through ReaderServer's static helpers.
     */
    @Before
    public void start() {
        TestSupport.server();
    }

    private static Data app() {
        // The application is the app's Data object; the tests read the in-memory login
        // (getUserName, getResp) from it and call its onCreate to imitate a restart.
        return (Data) RuntimeEnvironment.getApplication();
    }

    private static SharedPreferences prefs() {
        // The saved-login file; the tests check its loginStatus, userName, readBi and vip keys and
        // expect a logout to empty it.
        return app().getSharedPreferences("LoginStatusInfo", Context.MODE_PRIVATE);
    }

    private static <T extends Activity> T open(Class<T> c, Intent i) {
        // setup() runs create, start and resume, so views are laid out and any request issued on
        // resume is already sent when the activity is returned.
        return Robolectric.buildActivity(c, i).setup().get();
    }

    private static <T extends Activity> T open(Class<T> c) {
        return open(c, new Intent(RuntimeEnvironment.getApplication(), c));
    }

    private static MainActivity meTab() {
        MainActivity main = open(MainActivity.class);
        main.findViewById(R.id.main_tab_mebook).performClick();
        // Committing the tab's fragment transaction synchronously is what makes the me-page views
        // findable in main right after the click.
        main.getSupportFragmentManager().executePendingTransactions(); // MeBook resumes, its request is out
        return main;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void type(Activity a, int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    private static void toast(String s) {
        // Waits until the newest toast equals s; a mere earlier toast with other text does not
        // satisfy it.
        waitFor(() -> s.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** The next intent started from a that opens c (others, e.g. the Bookstore's event page, are skipped). */
    private static Intent started(Activity a, Class<?> c) {
        // Each intent read here is consumed, so a later call only sees screens started after it.
        // Intents with no component are skipped, and running out of intents fails the test.
        for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(c.getName())) return i;
        }
        throw new AssertionError("not started: " + c.getSimpleName());
    }

    /** Binds the phone to the logged-in user through BindPhoneActivity. */
    private static void bind(String phone) {
        // Waiting for the unbound form first makes sure the activity has finished checking the
        // current binding before the phone is typed. The code is then read from ReaderServer once
        // the sent toast appears.
        BindPhoneActivity b = open(BindPhoneActivity.class);
        waitFor(() -> shown(b, R.id.bind_phone_show));
        type(b, R.id.bind_tel_et, phone);
        click(b, R.id.bind_send_code_bt);
        toast("验证码已发送");
        type(b, R.id.bind_code_et, ReaderServer.smsCode(phone));
        click(b, R.id.bind_OK_bt);
        waitFor(b::isFinishing);
    }

    @Test
    public void loginShowsUserOnMePage() {
        // Covers the local checks in order (empty phone, then empty password), a rejected password
        // that saves nothing, then a successful login and what the me page shows afterwards.
        String phone = phone();
        ReaderServer.addUser(phone, "abc123");
        ReaderServer.setBalance(phone, 88);
        MainActivity main = meTab();
        assertTrue(shown(main, R.id.ll_login_fail));
        click(main, R.id.mebook_login);
        // Opened from the intent the me page actually started, so any extras it set are carried
        // over.
        LoginActivity login = open(LoginActivity.class, started(main, LoginActivity.class));

        click(login, R.id.login_button);
        assertEquals("请输入手机号码", text(login, R.id.login_wrong_tv));
        type(login, R.id.login_tel_et, phone);
        click(login, R.id.login_button);
        assertEquals("请输入密码", text(login, R.id.login_wrong_tv));
        type(login, R.id.login_password_et, "wrong1");
        click(login, R.id.login_button);
        toast("用户名或密码错误");
        // A wrong password keeps the screen open and leaves loginStatus false (its default when
        // absent).
        assertFalse(login.isFinishing());
        assertFalse(prefs().getBoolean("loginStatus", false));

        type(login, R.id.login_password_et, "abc123");
        click(login, R.id.login_button);
        waitFor(login::isFinishing);
        assertTrue(prefs().getBoolean("loginStatus", false));
        assertEquals(phone, prefs().getString("userName", null));
        assertEquals("88", prefs().getString("readBi", null));
        assertEquals("0", prefs().getString("vip", null));
        assertEquals(phone, app().getUserName());
        assertNotNull(app().getResp());
        // MeBook got the UserEvent
        assertTrue(shown(main, R.id.ll_login_success));
        // The name is "书友" plus the last four digits of the 11-digit phone: for 13800001234,
        // substring(7) is "1234".
        assertEquals("书友" + phone.substring(7), text(main, R.id.mebook_username_tv));
        assertEquals("88星币", text(main, R.id.mebook_xingbi_tv));
        ImageView vip = main.findViewById(R.id.mebook_vip_iv);
        // A vip value of "0" selects the vip0 drawable, checked by the resource it was created
        // from.
        assertEquals(R.drawable.vip0, shadowOf(vip.getDrawable()).getCreatedFromResId());

        LoginActivity again = open(LoginActivity.class);
        click(again, R.id.login_register_tv);
        started(again, RegisterActivity.class);
    }

    @Test
    public void mePageRowsLogoutAndRestart() {
        String phone = phone();
        TestSupport.login(phone, "abc123");
        // Set after login so the server balance (50) differs from the saved one (0); the two
        // asserts that follow tell the saved value and the refreshed value apart.
        ReaderServer.setBalance(phone, 50);
        MainActivity main = meTab();
        assertEquals("0星币", text(main, R.id.mebook_xingbi_tv)); // saved values at once
        assertTrue(shown(main, R.id.ll_login_success));
        waitFor(() -> text(main, R.id.mebook_xingbi_tv).equals("50星币")); // then refreshed
        assertEquals("50", prefs().getString("readBi", null));

        // rows and screens are parallel arrays: tapping rows[i] must start screens[i], so their
        // orders must stay matched. The logged-out loop below relies on the first three entries
        // being the record rows.
        int[] rows = {R.id.mebook_read_record, R.id.mebook_recharge_record, R.id.mebook_consumption_record,
                R.id.mebook_security_center_rl, R.id.mebook_help_center, R.id.mebook_about_us,
                R.id.mebook_version_update, R.id.mebook_recharge_iv};
        Class<?>[] screens = {ReadRecordActivity.class, RechargeRecordActivity.class, ConsumptionActivity.class,
                SecurityActivity.class, HelpCenterActivity.class, AboutUsActivity.class, UpdataActivity.class,
                TopUpActivity.class};
        for (int i = 0; i < rows.length; i++) {
            click(main, rows[i]);
            started(main, screens[i]);
        }

        // a restart: Data reads the saved login
        app().setUserName(null);
        app().onCreate();
        assertEquals(phone, app().getUserName());

        click(main, R.id.mebook_loginout_bt);
        // Cancel must close the dialog and leave the login, the saved state and the logged-in
        // panel untouched.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.loginout_cancel_bt).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(prefs().getBoolean("loginStatus", false));
        assertTrue(shown(main, R.id.ll_login_success));

        click(main, R.id.mebook_loginout_bt);
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.loginout_ok_bt).performClick();
        assertFalse(dialog.isShowing());
        // Confirming logout empties the whole preferences file, not just loginStatus, and clears
        // both fields on Data.
        assertTrue(prefs().getAll().isEmpty());
        assertNull(app().getUserName());
        assertNull(app().getResp());
        assertTrue(shown(main, R.id.ll_login_fail));
        assertFalse(shown(main, R.id.ll_login_success));
        assertEquals(View.INVISIBLE, main.findViewById(R.id.mebook_loginout_bt).getVisibility());
        for (int i = 0; i < 3; i++) { // logged out, the record rows only ask for a login
            click(main, rows[i]);
            toast("请先登录");
            assertNull(shadowOf(main).getNextStartedActivity());
        }
        // With the file emptied, a restart restores no user.
        app().onCreate();
        assertNull(app().getUserName());
    }

    @Test
    public void registerChecksThenRegisters() {
        String phone = phone();
        RegisterActivity r = open(RegisterActivity.class);
        // Each row leaves exactly one earlier check failing, so the message shows the order of the
        // checks: empty phone, empty password, mismatch, length under six, unticked agreement, and
        // only then phone format. "1381234" has 7 digits.
        String[][] steps = { // phone, password, repeat, tick, message
                {"", "", "", "0", "请输入手机号码"},
                {phone, "", "", "0", "请输入密码"},
                {phone, "abc123", "abc124", "0", "两次输入的密码不一样"},
                {phone, "abc12", "abc12", "0", "密码长度不能少于六位"},
                {phone, "abc123", "abc123", "0", "请同意服务协议"},
                {"1381234", "abc123", "abc123", "1", "请输入正确的手机号码"}};
        for (String[] s : steps) {
            type(r, R.id.register_tel_et, s[0]);
            type(r, R.id.register_password_et, s[1]);
            type(r, R.id.register_report_password_et, s[2]);
            ((android.widget.CheckBox) r.findViewById(R.id.register_checkbox)).setChecked(s[3].equals("1"));
            click(r, R.id.register_button);
            assertEquals(s[4], text(r, R.id.register_wrong_tv));
        }
        // The last step left matching passwords and the box ticked, so a valid phone with no code
        // now fails only on the code.
        type(r, R.id.register_tel_et, phone);
        click(r, R.id.register_button);
        toast("验证码错误");
        click(r, R.id.register_code_bt);
        toast("验证码已发送");
        // Asserting the countdown before typing the code confirms the send was accepted by the
        // activity, not just toasted.
        waitFor(() -> text(r, R.id.register_code_bt).endsWith("秒")); // the countdown runs
        type(r, R.id.register_code_et, ReaderServer.smsCode(phone));
        click(r, R.id.register_button);
        toast("注册成功");
        assertTrue(r.isFinishing());

        // A fresh activity with the box ticked by a click; a taken number is refused and the
        // screen stays open.
        RegisterActivity twice = open(RegisterActivity.class);
        type(twice, R.id.register_tel_et, phone);
        type(twice, R.id.register_password_et, "xyz789");
        type(twice, R.id.register_report_password_et, "xyz789");
        click(twice, R.id.register_checkbox);
        click(twice, R.id.register_button);
        toast("该手机号已注册");
        assertFalse(twice.isFinishing());

        // Logging in with abc123 proves that the first registration stored its password and the
        // refused second one changed nothing.
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.login_tel_et, phone);
        type(login, R.id.login_password_et, "abc123");
        click(login, R.id.login_button);
        waitFor(login::isFinishing);
        assertEquals(phone, app().getUserName());
    }

    @Test
    public void securityCenterOpensItsScreens() {
        SecurityActivity s = open(SecurityActivity.class);
        click(s, R.id.bind_phone);
        started(s, BindPhoneActivity.class);
        click(s, R.id.change_password);
        started(s, ChangePasswordActivity.class);
    }

    @Test
    public void bindPhoneChecksBindsAndMasks() {
        // Opening the screen while logged out only toasts; none of its views are checked.
        open(BindPhoneActivity.class);
        toast("请先登录");

        String user = phone(), mobile = phone();
        TestSupport.login(user, "abc123");
        BindPhoneActivity b = open(BindPhoneActivity.class);
        waitFor(() -> shown(b, R.id.bind_phone_show));
        assertFalse(shown(b, R.id.bind_phone_success));
        click(b, R.id.bind_send_code_bt);
        assertEquals("请输入手机号码", text(b, R.id.bind_wrong_tv));
        // Eleven digits alone are not enough: this number is rejected as badly formed before any
        // code is sent.
        type(b, R.id.bind_tel_et, "12345678901");
        click(b, R.id.bind_send_code_bt);
        assertEquals("请输入正确的手机号码", text(b, R.id.bind_wrong_tv));
        type(b, R.id.bind_tel_et, mobile);
        click(b, R.id.bind_OK_bt);
        assertEquals("请输入验证码", text(b, R.id.bind_wrong_tv));
        click(b, R.id.bind_send_code_bt);
        toast("验证码已发送");
        assertNotNull(ReaderServer.smsCode(mobile));
        // The send button is disabled while its label counts down in seconds.
        waitFor(() -> !b.findViewById(R.id.bind_send_code_bt).isEnabled()); // the countdown runs
        assertTrue(text(b, R.id.bind_send_code_bt).endsWith("秒"));
        type(b, R.id.bind_code_et, "wrong");
        click(b, R.id.bind_OK_bt);
        toast("验证码错误");
        assertFalse(b.isFinishing());
        type(b, R.id.bind_code_et, ReaderServer.smsCode(mobile));
        click(b, R.id.bind_OK_bt);
        waitFor(b::isFinishing);

        BindPhoneActivity again = open(BindPhoneActivity.class);
        waitFor(() -> shown(again, R.id.bind_phone_success));
        // The bound number is masked as its first three digits, four stars and its last four:
        // 13800001234 shows as 138****1234.
        assertEquals(mobile.substring(0, 3) + "****" + mobile.substring(7), text(again, R.id.bind_phone_tv));
        click(again, R.id.bind_solution_bt);
        // The rebind screen receives the full, unmasked number as "userMobile".
        assertEquals(mobile, started(again, SolutionActivity.class).getStringExtra("userMobile"));
    }

    @Test
    public void solutionChangesTheBoundPhone() {
        // Four distinct numbers: the account, its first binding, a wrong guess and the new
        // binding.
        String user = phone(), old = phone(), other = phone(), fresh = phone();
        TestSupport.login(user, "abc123");
        bind(old);
        SolutionActivity s = open(SolutionActivity.class,
                new Intent(app(), SolutionActivity.class).putExtra("userMobile", old));
        type(s, R.id.solution_tel_et, other);
        click(s, R.id.solution_send_code_bt);
        // A number other than the bound one is refused on the screen and no code is issued for it.
        assertEquals("请输入您已绑定的手机号码", text(s, R.id.solution_wrong_tv));
        assertNull(ReaderServer.smsCode(other));

        type(s, R.id.solution_tel_et, old);
        click(s, R.id.solution_send_code_bt);
        waitFor(() -> ReaderServer.smsCode(old) != null);
        type(s, R.id.solution_code_et, ReaderServer.smsCode(old));
        click(s, R.id.solution_OK_bt);
        // A verified old number swaps the start panel for the new-binding panel.
        waitFor(() -> shown(s, R.id.solution_bind_phone_show));
        assertFalse(shown(s, R.id.solution_bind_phone_show_start));

        type(s, R.id.solution_bind_tel_et, fresh);
        click(s, R.id.solution_bind_send_code_bt);
        waitFor(() -> ReaderServer.smsCode(fresh) != null);
        type(s, R.id.solution_bind_code_et, ReaderServer.smsCode(fresh));
        click(s, R.id.solution_bind_OK_bt);
        waitFor(s::isFinishing);

        BindPhoneActivity b = open(BindPhoneActivity.class);
        waitFor(() -> shown(b, R.id.bind_phone_success));
        assertEquals(fresh.substring(0, 3) + "****" + fresh.substring(7), text(b, R.id.bind_phone_tv));
    }

    @Test
    public void changePasswordChecksCaptchaAndChanges() {
        // Every field is valid here, including the current captcha, so the missing login is the
        // only thing left to report.
        ChangePasswordActivity out = open(ChangePasswordActivity.class); // not logged in
        fill(out, "old123", "new123", "new123", Code.getInstance().getCode());
        toast("请先登录");

        String phone = phone();
        TestSupport.login(phone, "old123");
        ChangePasswordActivity c = open(ChangePasswordActivity.class);
        assertNotNull(((ImageView) c.findViewById(R.id.change_pw_send_code_iv)).getDrawable());
        // With a bad captcha each row shows the first missing field in order: old password, new,
        // repeat, then the captcha itself.
        String[][] steps = {{"", "", "", "请输入您的旧密码"}, {"old123", "", "", "请输入您的新密码"},
                {"old123", "new123", "", "请再次输入您的新密码"}, {"old123", "new123", "new123", "请输入正确的验证码"}};
        for (String[] s : steps) {
            fill(c, s[0], s[1], s[2], "????");
            assertEquals(s[3], text(c, R.id.change_pw_wrong_tv));
        }
        // Code is a singleton holding the current captcha text; tapping the image replaces it,
        // after which the earlier text fails.
        String first = Code.getInstance().getCode();
        click(c, R.id.change_pw_send_code_iv); // a new captcha: the old code no longer passes
        assertNotEquals(first, Code.getInstance().getCode());
        fill(c, "old123", "new123", "new123", first);
        assertEquals("请输入正确的验证码", text(c, R.id.change_pw_wrong_tv));

        String code = Code.getInstance().getCode();
        // One captcha passes on several submits; the wrong old password and the mismatched repeat
        // are reported as toasts, not in the error line, and the screen stays open until the
        // change succeeds.
        fill(c, "bad123", "new123", "new123", code);
        toast("原密码错误");
        fill(c, "old123", "new123", "new124", code);
        toast("两次输入的新密码不一致");
        assertFalse(c.isFinishing());
        fill(c, "old123", "new123", "new123", code);
        toast("密码修改成功");
        assertTrue(c.isFinishing());

        // The old password now fails and the new one logs in, proving the change reached the
        // server.
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.login_tel_et, phone);
        type(login, R.id.login_password_et, "old123");
        click(login, R.id.login_button);
        toast("用户名或密码错误");
        type(login, R.id.login_password_et, "new123");
        click(login, R.id.login_button);
        waitFor(login::isFinishing);
    }

    /**
     * Fills the four fields in the order the screen checks them, then taps OK; the captcha is
     * typed exactly as given.
     */
    private static void fill(Activity a, String old, String pw, String again, String captcha) {
        type(a, R.id.change_pw_oldpassword, old);
        type(a, R.id.change_pw_newpassword, pw);
        type(a, R.id.change_pw_que_password, again);
        type(a, R.id.change_pw_code_et, captcha);
        click(a, R.id.change_pw_OK_bt);
    }
}
