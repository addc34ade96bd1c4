package com.example.fivesky;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.AbsListView;

import com.example.common.Data;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import readerserver.ReaderServer;

/** Shared test steps: the server stand-in, running the main looper, a saved login. */
public final class TestSupport {

    private TestSupport() {
    }

    /** Starts the server stand-in in this JVM (once). */
    public static void server() {
        ReaderServer.start();
    }

    /** Runs the main looper until the condition holds; fails after 10 s. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("condition not met in 10 s");
            sleep();
        }
    }

    /** Runs the main looper for about a second, for checks that nothing (more) happens. */
    public static void settle() {
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Registers the user on the server and saves the login as LoginActivity does. */
    public static void login(String phone, String password) {
        ReaderServer.addUser(phone, password);
        Data data = (Data) RuntimeEnvironment.getApplication();
        data.getSharedPreferences("LoginStatusInfo", Context.MODE_PRIVATE).edit()
                .putBoolean("loginStatus", true).putString("userName", phone)
                .putString("nickName", "书友" + phone.substring(phone.length() - 4))
                .putString("vip", "0").putString("readBi", "0").commit();
        data.setUserName(phone);
    }

    /** What the list view reports when a scroll stops at its last row. */
    public static void scrollToEnd(LoadListView list) {
        list.onScroll(list, 0, list.getCount(), list.getCount());
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** Runs the step while the server gives no answer for that path, until the failure is toasted. */
    public static void failing(String path, Runnable step) {
        ReaderServer.fail(path);
        try {
            ShadowToast.reset();
            step.run();
            waitFor(() -> "网络不好".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            ReaderServer.fail(null);
        }
    }

    /** A finished pull-down: calls the listener that the layout calls when the pull ends (its
     *  spinner animation, which ends it, does not run without drawing). */
    public static void pull(SwipeRefreshLayout layout) throws Exception {
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(layout)).onRefresh();
    }

    private static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
