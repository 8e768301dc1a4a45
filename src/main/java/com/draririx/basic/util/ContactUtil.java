/*
 * Reads the system contacts provider: one method counts all contacts, and the other looks up a
 * phone number and returns display names, or a formatted number when nothing matches. Both close
 * their cursors in finally blocks, including when the count is returned from inside try.
 */
package com.draririx.basic.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

public class ContactUtil {

    private static final String[] PHONES_PROJECTION = new String[]{
            ContactsContract.PhoneLookup.DISPLAY_NAME
    };

    public static int getContactCount(Context context) {
        Cursor cursor = null;
        try {
            ContentResolver cr = context.getContentResolver();
            // A null projection fetches all columns, but only the row count is used; a null cursor
            // yields 0.
            cursor = cr.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);

            if (cursor != null) {
               return cursor.getCount();
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return 0;
    }

    public static List<Pair<Boolean, String>> getPhoneNoNameFromPhone(Context context, String number) {
        List<Pair<Boolean, String>> ret = new ArrayList<>();

        // URL of Android's contact info
        Uri url = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                Uri.encode(number));

        ContentResolver resolver = context.getContentResolver();

        Cursor cursor = resolver.query(url, PHONES_PROJECTION, null, null, null);

        try {
            // Each matching row adds (true, name); a null or empty cursor adds exactly one (false,
            // formatted number) pair, so the list is never empty.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    // Column 0 is DISPLAY_NAME, the only column in PHONES_PROJECTION.
                    String name = cursor.getString(0);
                    ALog.print("联系人姓名：" + name);
                    ret.add(new Pair<>(true, name));
                } while (cursor.moveToNext());
            } else {
                String formartNumber = android.telephony.PhoneNumberUtils.formatNumber(number);
                ret.add(new Pair<>(false, formartNumber));
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return ret;
    }

}
