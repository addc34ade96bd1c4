package com.example.fivesky.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.EditText;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Small static helpers shared by the screens.
 */
public class AndroidTool {

    public static void getToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * The warning bar's animation: it fades in, stays for two seconds and fades out. The bar is
     * INVISIBLE in its layout; a parent still draws a child while it runs an animation, so the bar
     * is seen only while this runs.
     */
    public static AnimationSet warningAnimation() {
        AnimationSet set = new AnimationSet(true);
        AlphaAnimation show = new AlphaAnimation(0f, 1f);
        show.setDuration(300);
        AlphaAnimation hide = new AlphaAnimation(1f, 0f);
        hide.setStartOffset(2300);
        hide.setDuration(300);
        set.addAnimation(show);
        set.addAnimation(hide);
        return set;
    }

    /** An 11-digit mainland mobile number: 1, then 3 to 9, then 9 digits. */
    public static boolean isMobileNo(String mobiles) {
        return mobiles.matches("1[3-9]\\d{9}");
    }

    /** Lets only letters and digits into a password field (kept with its other filters). */
    public static void setEdittext(EditText editText, Context context) {
        List<InputFilter> filters = new ArrayList<>(Arrays.asList(editText.getFilters()));
        filters.add(new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                StringBuilder kept = new StringBuilder();
                for (int i = start; i < end; i++) {
                    char c = source.charAt(i);
                    if ((c >= '0' && c <= '9') || (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
                        kept.append(c);
                    }
                }
                return kept.length() == end - start ? null : kept.toString();
            }
        });
        editText.setFilters(filters.toArray(new InputFilter[filters.size()]));
    }

    /** The phone's device id where the phone gives it, else Settings.Secure.ANDROID_ID. */
    public static String getIMEI(Activity activity) {
        String id = null;
        try {
            TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
            id = tm.getDeviceId();
        } catch (SecurityException e) {
            // Newer systems give the device id only to privileged apps.
        }
        if (TextUtils.isEmpty(id)) {
            id = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return id;
    }

    /** The app's versionName. */
    public static String getCurrentVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    /** The text without its HTML tags. */
    public static String deleteHTML(String html) {
        return html.replaceAll("<[^>]*>", "");
    }
}
