package com.draririx.basic.model

/** One number of a contact (ContactsContract.CommonDataKinds.Phone). */
data class PhoneNumber(
    val id: Long = 0,
    val address: String = "",
    val type: String = "",
    val isDefault: Boolean = false
)
