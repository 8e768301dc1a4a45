/*
 * Shows one conversation's title and a list of its messages, both read once in onCreate for the
 * thread id in the intent. Taps pass the thread id, or the tapped message's body, to the next
 * screen through intent extras.
 */
package com.draririx.basic.feature.compose

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.draririx.basic.common.base.QkAdapter
import com.draririx.basic.common.base.QkThemedActivity
import com.draririx.basic.common.base.QkViewHolder
import com.draririx.basic.common.util.DateFormatter
import com.draririx.basic.model.Message
import com.draririx.shanxing.R
import dagger.android.AndroidInjection
import javax.inject.Inject

/**
 * One thread's messages (extra "threadId"). A message opens in SmsTextSelectionActivity, the
 * title opens the recipients (SmsReceiversActivity).
 */
class ConversationActivity : QkThemedActivity() {

    @Inject lateinit var dateFormatter: DateFormatter

    /**
     * Read on first use; a missing extra gives -1.
     */
    private val threadId by lazy { intent.getLongExtra("threadId", -1) }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate, so dateFormatter is set before the adapter binds
        // any row.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_conversation)
        val title = findViewById<TextView>(R.id.conversation_title)
        // A conversation that is not found leaves the title empty.
        title.text = conversationRepo.getConversation(threadId)?.getTitle()
        title.setOnClickListener {
            startActivity(Intent(this, SmsReceiversActivity::class.java).putExtra("threadId", threadId))
        }
        // The messages are read only here, so a later change shows only when the activity is
        // created again.
        findViewById<RecyclerView>(R.id.messages).adapter = MessagesAdapter().apply { data = messageRepo.getMessages(threadId) }
    }

    private inner class MessagesAdapter : QkAdapter<Message>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): QkViewHolder {
            val holder = QkViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.message_list_item, parent, false))
            // The position is read at click time, so the tap follows the row's current item rather
            // than the one first bound.
            holder.containerView.setOnClickListener {
                startActivity(Intent(this@ConversationActivity, SmsTextSelectionActivity::class.java)
                    .putExtra("sms_text", getItem(holder.adapterPosition).body))
            }
            return holder
        }

        override fun onBindViewHolder(holder: QkViewHolder, position: Int) {
            val message = getItem(position)
            holder.containerView.findViewById<TextView>(R.id.message_body).text = message.body
            holder.containerView.findViewById<TextView>(R.id.message_date).text = dateFormatter.getConversationTimestamp(message.date)
        }
    }
}
