/*
 * Sends debug and error messages to logcat and, once initFile has run, appends them as timestamped
 * lines to a text file in the app's external files "log" directory. Whether each output is used
 * depends on BuildConfig.FORCE_LOG, the mutable sLogToFile flag and the channel read from manifest
 * meta-data, all kept in static fields shared by every call. Before initFile, logFile is null so
 * nothing reaches disk, and channel still holds the default, so logcat output is on.
 */
package com.draririx.basic.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.draririx.basic.common.BuildConfig;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ALog {

    /**
     * Public so callers can switch file logging at runtime; it matters only when the channel is
     * not the default, because the default channel enables file writes by itself.
     */
    public static boolean sLogToFile = BuildConfig.FORCE_LOG;

    private static File logFile;

    final static String DEFAULT_CHANNEL = "devtest";

    private static String channel = DEFAULT_CHANNEL;

    public static void initFile(Context context) {
        File dir = context.getApplicationContext().getExternalFilesDir("log");
        // The date is fixed when initFile runs, so every later line goes to that day's file until
        // initFile is called again.
        String name = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        name = "log_" + name + ".txt";
        Log.d("xgstag_op", "dir = " +dir.getAbsolutePath() + "  log file = " + name);
        // Runs before logFile is assigned, so on the first initFile call the channel line logged
        // inside getChannel reaches logcat but not the file.
        channel = getChannel(context);
        logFile = new File(dir, name);
    }

    /**
     * Reads the UMENG_CHANNEL meta-data entry; a missing package or entry falls back to
     * DEFAULT_CHANNEL.
     */
    private static String getChannel(Context context) {
        String channel;
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            channel = appInfo.metaData == null ? DEFAULT_CHANNEL
                    : appInfo.metaData.getString("UMENG_CHANNEL", DEFAULT_CHANNEL);
            d("MainApplication", "channel = "+channel);
            return channel;
        } catch (PackageManager.NameNotFoundException e) {
            d("MainApplication", "使用了默认的 channel = "+DEFAULT_CHANNEL);
            return DEFAULT_CHANNEL;
        }
    }
    public static void d(String tag, String msg) {
        if (BuildConfig.FORCE_LOG|| channel.equals(DEFAULT_CHANNEL))
            Log.d("TiXingBao__" + tag, msg);
        appendToFile("debug", tag, msg);
    }

    public static void print(String msg) {
        if (BuildConfig.FORCE_LOG|| channel.equals(DEFAULT_CHANNEL))
            Log.d("TiXingBao", msg);
        appendToFile("debug", "TiXingBao", msg);
    }

    public static void e(String tag, String msg) {
        if (BuildConfig.FORCE_LOG|| channel.equals(DEFAULT_CHANNEL))
            Log.e(tag, msg);
        appendToFile("error", tag, msg);
    }

    private static void appendToFile(String level, String tag, Object msg) {
        if (!sLogToFile && !channel.equals(DEFAULT_CHANNEL))
            return;

        if (logFile != null) {
            try {
                // true to set append to file flag
                FileWriter buf = new FileWriter(logFile.getAbsoluteFile(), true);
                long ts = System.currentTimeMillis();
                String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(ts);
                buf.append(String.valueOf(ts)).append(": ").append(time).append(" ").append(level).
                        append(":").append(tag).append(":").append(msg.toString());
                buf.append("\n");
                buf.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
