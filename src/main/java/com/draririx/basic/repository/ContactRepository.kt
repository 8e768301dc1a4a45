/*
 * Looks up a contact and its numbers by contact lookup key.
 */
package com.draririx.basic.repository

import com.draririx.basic.model.Contact

interface ContactRepository {

    fun getUnmanagedContact(lookupKey: String): Contact?
}
