// Stands in for Kotlin Android Extensions' synthetic view properties of conversation_list_item
// (the plugin is not used in this build): each property finds its view by id.
package kotlinx.android.synthetic.main.conversation_list_item.view

import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import com.draririx.basic.common.widget.GroupAvatarView
import com.draririx.shanxing.R

/**
 * Each read searches the receiver's own subtree again, so call these on a row's item view, not on
 * the list. A missing id throws.
 */
val View.title: TextView get() = findViewById(R.id.title)
val View.conversationSnippet: TextView get() = findViewById(R.id.conversationSnippet)
val View.conversationDate: TextView get() = findViewById(R.id.conversationDate)
val View.unread: View get() = findViewById(R.id.unread)
val View.delete: View get() = findViewById(R.id.delete)
val View.selected_op: CompoundButton get() = findViewById(R.id.selected_op)
val View.avatars: GroupAvatarView get() = findViewById(R.id.avatars)
val View.pinned: View get() = findViewById(R.id.pinned)
