/*
 * Stand-in for Umeng's analytics SDK (com.umeng.umsdk:common, class com.umeng.analytics.MobclickAgent),
 * which Maven Central does not serve. Only the members the app calls. Events are kept in memory
 * (no upload) so a run or test can read what the app reported.
 */
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MobclickAgent {

    /** One reported event: its id, its properties (may be empty) and its value (0 if none). */
    public static class Event {
        public final String id;
        public final Map<String, String> props;
        public final int value;

        Event(String id, Map<String, String> props, int value) {
            this.id = id;
            this.props = props == null ? new HashMap<>() : new HashMap<>(props);
            this.value = value;
        }

        @Override
        public String toString() {
            return id + (props.isEmpty() ? "" : " " + props) + (value != 0 ? " =" + value : "");
        }
    }

    private static final List<Event> events = Collections.synchronizedList(new ArrayList<>());
    private static final List<String> pages = Collections.synchronizedList(new ArrayList<>());
    private static volatile String profile;

    public static void onEvent(Context context, String eventId) {
        events.add(new Event(eventId, null, 0));
    }

    public static void onEvent(Context context, String eventId, Map<String, String> map) {
        events.add(new Event(eventId, map, 0));
    }

    public static void onEventValue(Context context, String eventId, Map<String, String> map, int du) {
        events.add(new Event(eventId, map, du));
    }

    public static void onPageStart(String viewName) {
        pages.add(viewName);
    }

    public static void onPageEnd(String viewName) {
        pages.remove(viewName);
    }

    public static void onProfileSignIn(String id) {
        profile = id;
    }

    public static void onProfileSignOff() {
        profile = null;
    }

    /** The events reported so far, oldest first (a copy). */
    public static List<Event> getEvents() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }

    /** The pages started and not yet ended. */
    public static List<String> getOpenPages() {
        synchronized (pages) {
            return new ArrayList<>(pages);
        }
    }

    /** The signed-in profile id, or null after sign-off. */
    public static String getProfile() {
        return profile;
    }
}
