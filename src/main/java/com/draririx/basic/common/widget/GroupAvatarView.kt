package com.draririx.basic.common.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import com.draririx.basic.model.Recipient

/** The avatar of a conversation row: the first letter of its first recipient's name. */
class GroupAvatarView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {

    init {
        gravity = Gravity.CENTER
    }

    fun setRecipients(recipients: List<Recipient>) {
        // An empty list, or an empty display name, leaves the avatar blank. take(1) keeps at most
        // the first character.
        text = recipients.firstOrNull()?.getDisplayName()?.take(1) ?: ""
    }
}
