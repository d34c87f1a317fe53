/*
 * Stands in for Umeng's analytics SDK (com.umeng.analytics.MobclickAgent), written from the app's
 * calls only: events and page views are written to the log and sent nowhere.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class MobclickAgent {

    private static final String TAG = "MobclickAgent";

    private MobclickAgent() {
    }

    public static void onEventValue(Context context, String eventId, Map<String, String> map, int du) {
        Log.i(TAG, "event " + eventId + " " + map + " value " + du);
    }

    public static void onEventObject(Context context, String eventId, Map<String, Object> map) {
        Log.i(TAG, "event " + eventId + " " + map);
    }

    public static void onPageStart(String viewName) {
        Log.i(TAG, "page start " + viewName);
    }

    public static void onPageEnd(String viewName) {
        Log.i(TAG, "page end " + viewName);
    }
}
