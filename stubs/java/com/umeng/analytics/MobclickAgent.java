/*
 * Stand-in for Umeng analytics' MobclickAgent (com.umeng.analytics), an analytics service that is
 * not rebuilt here: it sends nothing anywhere, it logs each event (tag MobclickAgent).
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class MobclickAgent {

    public static void onEvent(Context context, String eventId, Map<String, String> map) {
        Log.i("MobclickAgent", "event " + eventId + " " + map);
    }
}
