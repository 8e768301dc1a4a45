/*
 * Chooses the runtime permissions to check for three flows: notifications, notifications with
 * contacts, and SMS mode. Each getter picks the array for API 33+, API 28–32, or older at call
 * time. The higher-API arrays add FOREGROUND_SERVICE (API 28) and POST_NOTIFICATIONS (API 33),
 * which older platforms do not define. getUnGrantedPermissions filters any array to the entries
 * ContextCompat reports as not granted, and the SMS and contact checks use the same grant test.
 */
package com.draririx.tixingbao.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;

import com.draririx.basic.util.Preferences;
import com.draririx.networkrequest.models.res.bean.WarningBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Static helpers only; the getters return the shared static arrays themselves, so a caller that
 * writes into a returned array changes it for every later call.
 */
public class PermissionUtil {
    @RequiresApi(api = Build.VERSION_CODES.TIRAMISU)
    private static final String[] permissionsWithContact4Notification33 = new String[]{
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.MODIFY_AUDIO_SETTINGS,
            Manifest.permission.FOREGROUND_SERVICE,
            Manifest.permission.RECEIVE_BOOT_COMPLETED,
            Manifest.permission.VIBRATE,
            Manifest.permission.POST_NOTIFICATIONS,
    };

    @RequiresApi(api = Build.VERSION_CODES.P)
    private static final String[] permissionsWithContact4Notification28 = new String[]{
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.MODIFY_AUDIO_SETTINGS,
            Manifest.permission.FOREGROUND_SERVICE,
            Manifest.permission.RECEIVE_BOOT_COMPLETED,
            Manifest.permission.VIBRATE,
    };

    /**
     * The contact-variant sets match the plain notification sets entry for entry, plus
     * READ_CONTACTS.
     */
    private static final String[] permissionsWithContact4Notification = new String[]{
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.MODIFY_AUDIO_SETTINGS,
            Manifest.permission.RECEIVE_BOOT_COMPLETED,
            Manifest.permission.VIBRATE,
    };

    @RequiresApi(api = Build.VERSION_CODES.TIRAMISU)
    private static final String[] permissions4Notification33 = new String[]{
            Manifest.permission.MODIFY_AUDIO_SETTINGS,
            Manifest.permission.FOREGROUND_SERVICE,
            Manifest.permission.RECEIVE_BOOT_COMPLETED,
            Manifest.permission.VIBRATE,
            Manifest.permission.POST_NOTIFICATIONS,
    };

    @RequiresApi(api = Build.VERSION_CODES.P)
    private static final String[] permissions4Notification28 = new String[]{
            Manifest.permission.MODIFY_AUDIO_SETTINGS,
            Manifest.permission.FOREGROUND_SERVICE,
            Manifest.permission.RECEIVE_BOOT_COMPLETED,
            Manifest.permission.VIBRATE,
    };

    private static final String[] permissions4Notification = new String[]{
            Manifest.permission.MODIFY_AUDIO_SETTINGS,
            Manifest.permission.RECEIVE_BOOT_COMPLETED,
            Manifest.permission.VIBRATE,
    };

    /**
     * SMS-mode set below API 28; each SMS-mode set includes all three smsPermissions entries.
     */
    private static final String[] permissions4VO = new String[]{
            Manifest.permission.MODIFY_AUDIO_SETTINGS,
            Manifest.permission.READ_SMS,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.RECEIVE_BOOT_COMPLETED,
            Manifest.permission.RECEIVE_MMS,
            Manifest.permission.RECEIVE_SMS,
            Manifest.permission.VIBRATE,
    };

    /**
     * Subset checked by hasSmsRelatedPermissionsNotGranted, the same on every API level.
     */
    private static final String[] smsPermissions = new String[]{
            Manifest.permission.READ_SMS,
            Manifest.permission.RECEIVE_MMS,
            Manifest.permission.RECEIVE_SMS,
    };

    @RequiresApi(api = Build.VERSION_CODES.P)
    private static final String[] permissions4VO28 = new String[]{
            Manifest.permission.MODIFY_AUDIO_SETTINGS,
            Manifest.permission.READ_SMS,
            Manifest.permission.FOREGROUND_SERVICE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.RECEIVE_BOOT_COMPLETED,
            Manifest.permission.RECEIVE_MMS,
            Manifest.permission.RECEIVE_SMS,
            Manifest.permission.VIBRATE,
    };

    @RequiresApi(api = Build.VERSION_CODES.TIRAMISU)
    private static final String[] permissions4VO33 = new String[]{
            Manifest.permission.MODIFY_AUDIO_SETTINGS,
            Manifest.permission.FOREGROUND_SERVICE,
            Manifest.permission.READ_SMS,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.RECEIVE_BOOT_COMPLETED,
            Manifest.permission.POST_NOTIFICATIONS,
            Manifest.permission.RECEIVE_MMS,
            Manifest.permission.RECEIVE_SMS,
            Manifest.permission.VIBRATE,
    };


    /**
     * Example: API 33 or newer returns the nine-entry set with POST_NOTIFICATIONS, API 28–32 the
     * eight-entry set, and older devices the seven-entry set.
     */
    public static String[] getPermissions4UseSmsMode() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return PermissionUtil.permissions4VO33;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return PermissionUtil.permissions4VO28;
        } else {
            return PermissionUtil.permissions4VO;
        }
    }

    /**
     * Same thresholds as the SMS getter, returning 5, 4 or 3 entries.
     */
    public static String[] getPermissions4Notification() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return PermissionUtil.permissions4Notification33;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return PermissionUtil.permissions4Notification28;
        } else {
            return PermissionUtil.permissions4Notification;
        }
    }

    public static String[] getPermissionsWithContact4Notification() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return PermissionUtil.permissionsWithContact4Notification33;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return PermissionUtil.permissionsWithContact4Notification28;
        } else {
            return PermissionUtil.permissionsWithContact4Notification;
        }
    }

    /**
     * Keeps input order and duplicates and returns an empty list for an empty array; a null array
     * throws in the for-each loop.
     */
    public static List<String> getUnGrantedPermissions(Context context, String[] permissions) {
        List<String> unGranted = new ArrayList<>();
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) {
                unGranted.add(p);
            }
        }
        return unGranted;
    }

    /**
     * True when at least one of READ_SMS, RECEIVE_MMS or RECEIVE_SMS is not granted.
     */
    public static boolean hasSmsRelatedPermissionsNotGranted(Context context) {
        return !PermissionUtil.getUnGrantedPermissions(context, PermissionUtil.smsPermissions).isEmpty();
    }

    /**
     * Asks for contacts only when at least one stored warning has a non-empty sourcePhone and
     * READ_CONTACTS is not yet granted. An empty warnings list gives false, and the loop stops at
     * the first matching warning.
     */
    public static boolean shouldRequestContact(Context context, Preferences pref) {
        boolean hasSourcePhone = false;
        // The stored warnings value and its list are iterated directly, so both must be non-null.
        for (WarningBean warning : pref.getWarnings().get().warnings) {
            if (warning.sourcePhone != null && !warning.sourcePhone.isEmpty()) {
                hasSourcePhone = true;
                break;
            }
        }
        return hasSourcePhone && ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED;
    }
}
