package com.google.android.mms

/**
 * JvmOverloads lets Java callers omit trailing arguments; data stays null until set.
 */
class MMSPart @JvmOverloads constructor(
    /**
     * Get the name of this part.
     *
     * @return the name as a String.
     */
    var name: String = "",
    /**
     * Get the mime type of this part.
     *
     * @return the mime type as a String.
     */
    var mimeType: String = "",
    /**
     * Get data as byte[].
     *
     * @return the data
     */
    var data: ByteArray? = null) {

}
