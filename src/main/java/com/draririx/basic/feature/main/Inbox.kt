/*
 * Inbox page state: the action flags, the selection mode and count, and its conversations, which
 * stay null until first read.
 */
package com.draririx.basic.feature.main

import com.draririx.basic.model.Conversation

data class Inbox(
    val addContact: Boolean = false,
    val markPinned: Boolean = true,
    val markRead: Boolean = false,
    val selecting: Boolean = false,
    val selected: Int = 0,
    val data: List<Conversation>? = null
) : MainPage()
