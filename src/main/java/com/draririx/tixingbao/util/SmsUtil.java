/*
 * Queries the SMS inbox content provider for message bodies, newest first, optionally only unread
 * ones, and returns them as a list of strings.
 */
package com.draririx.tixingbao.util;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public class SmsUtil {

    /**
     * Reads the bodies of the inbox messages. Throws when the provider refuses the read (no permission).
     */
    public static List<String> querySmsFromInbox(ContentResolver resolver, boolean onlyUnread) {
        List<String> list = new ArrayList<>();
        // The unread filter is read = 0. try-with-resources closes the cursor even when reading
        // throws.
        try (Cursor cursor = resolver.query(Uri.parse("content://sms/inbox"), new String[]{"body"},
                onlyUnread ? "read = ?" : null, onlyUnread ? new String[]{"0"} : null, "date DESC")) {
            if (cursor == null) {
                throw new SecurityException("sms inbox not readable");
            }
            while (cursor.moveToNext()) {
                list.add(cursor.getString(0));
            }
        }
        return list;
    }
}
