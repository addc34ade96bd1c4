package com.example.fivesky;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.example.fivesky.guide.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start example, the host's part only: builds and resumes MainActivity, runs the
 * main looper until the server's answers are in, and prints the texts on screen.
 * Run by ./start (with the server stand-in as its own process); alone it starts the stand-in itself.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        if (!"external".equals(System.getProperty("reader.server"))) TestSupport.server();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView hot = activity.findViewById(R.id.select_hot_lv);
        TestSupport.waitFor(() -> hot.getAdapter() != null && hot.getAdapter().getCount() > 0);
        TestSupport.settle();
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
