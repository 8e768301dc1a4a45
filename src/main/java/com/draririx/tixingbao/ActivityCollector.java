/*
 * Tracks activities in a static list, and all four methods lock on the class. finishAll finishes
 * each activity that is not already finishing, then empties the list.
 */
package com.draririx.tixingbao;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the live activities so the services can close them all (screen off, warning stop).
 */
public class ActivityCollector {
    private static final List<Activity> activities = new ArrayList<>();

    public static synchronized void addActivity(Activity activity) {
        activities.add(activity);
    }

    public static synchronized void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public static synchronized boolean isEmpty() {
        return activities.isEmpty();
    }

    public static synchronized void finishAll() {
        // The loop walks a copy, so a removeActivity call during finish() can't change the list
        // being iterated.
        for (Activity activity : new ArrayList<>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        // The list is cleared here, so the later destroy callbacks of these activities find
        // nothing left to remove.
        activities.clear();
    }
}
