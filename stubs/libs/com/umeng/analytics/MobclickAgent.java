/*
 * Stand-in for Umeng's analytics SDK (com.umeng.umsdk:common, class com.umeng.analytics.MobclickAgent),
 * which Maven Central does not serve. Only the members the app calls. An analytics service is not
 * rebuilt: what the app reports is taken and dropped, nothing is sent.
 */
package com.umeng.analytics;

import android.content.Context;

import java.util.Map;

public class MobclickAgent {

    public static void onEvent(Context context, String eventId) {
    }

    public static void onEvent(Context context, String eventId, Map<String, String> map) {
    }

    public static void onEventValue(Context context, String eventId, Map<String, String> map, int du) {
    }

    public static void onPageStart(String viewName) {
    }

    public static void onPageEnd(String viewName) {
    }

    public static void onProfileSignIn(String id) {
    }

    public static void onProfileSignOff() {
    }
}
