package com.example.fivesky;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.example.common.Data;

import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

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

    private static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
