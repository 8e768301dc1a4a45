/*
 * Reads contacts from the contacts provider and caches nothing. getUnmanagedContact collects every
 * phone row sharing a lookup key into one Contact with all its numbers. findContact resolves a
 * single address through PhoneLookup and returns only the key and name, with no numbers.
 * ConversationRepositoryImpl calls findContact once per address each time it builds conversations.
 * Both methods turn a missing permission or a null cursor into null, so callers must handle a null
 * Contact.
 */
package com.draririx.basic.repository

import android.content.Context
import android.net.Uri
import android.provider.ContactsContract.CommonDataKinds.Phone
import android.provider.ContactsContract.PhoneLookup
import com.draririx.basic.model.Contact
import com.draririx.basic.model.PhoneNumber
import javax.inject.Inject

/** Contacts of the phone's contacts provider (ContactsContract). */
class ContactRepositoryImpl @Inject constructor(private val context: Context) : ContactRepository {

    /**
     * The query returns one row per phone number of the contact, in the column order used by the
     * index reads below.
     */
    override fun getUnmanagedContact(lookupKey: String): Contact? = try {
        context.contentResolver.query(Phone.CONTENT_URI,
            arrayOf(Phone._ID, Phone.DISPLAY_NAME, Phone.NUMBER, Phone.TYPE, Phone.LABEL, Phone.IS_SUPER_PRIMARY),
            "${Phone.LOOKUP_KEY}=?", arrayOf(lookupKey), null)?.use { c ->
            var name = ""
            val numbers = ArrayList<PhoneNumber>()
            while (c.moveToNext()) {
                // A row with a null name keeps the name found so far.
                name = c.getString(1) ?: name
                // getTypeLabel shows the row's custom LABEL when its type is custom, and the
                // standard localized label otherwise. IS_SUPER_PRIMARY is nonzero only for the
                // number chosen as default.
                numbers += PhoneNumber(c.getLong(0), c.getString(2) ?: "",
                    Phone.getTypeLabel(context.resources, c.getInt(3), c.getString(4)).toString(), c.getInt(5) != 0)
            }
            // A lookup key with no phone rows gives null rather than a Contact with no numbers.
            if (numbers.isEmpty()) null else Contact(lookupKey, name, numbers)
        }
    } catch (e: SecurityException) {
        // This is reached when READ_CONTACTS is not granted.
        null
    }

    /** The contact that holds this number, if any. */
    fun findContact(address: String): Contact? = try {
        // PhoneLookup matches numbers in different formats. Only the first matching contact is
        // used, and its numbers list stays empty.
        context.contentResolver.query(Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(address)),
            arrayOf(PhoneLookup.LOOKUP_KEY, PhoneLookup.DISPLAY_NAME), null, null, null)?.use { c ->
            if (c.moveToFirst()) Contact(c.getString(0) ?: "", c.getString(1) ?: "") else null
        }
    } catch (e: Exception) {
        // Any failure, including a missing permission, gives null, and the recipient then shows
        // its raw address.
        null
    }
}
