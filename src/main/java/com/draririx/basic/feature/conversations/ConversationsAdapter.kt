/*
 * Binds conversations to list rows that show avatars, title, date, a snippet or draft, and a pin
 * marker. Unread conversations use their own view type, which gets bold styling when the row is
 * created. Tapping a row marks it read and opens it, while a long press enters edit mode, where
 * taps toggle a selection checkbox. A swipe reveals a delete button by scrolling the row sideways,
 * and the swipe fields make a swipe that arrives during a reset animation wait until that
 * animation ends.
 */
package com.draririx.basic.feature.conversations

import android.animation.Animator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import com.draririx.basic.common.ItemTouchAdapter
import com.draririx.basic.common.Navigator
import com.draririx.basic.common.base.QkRealmAdapter
import com.draririx.basic.common.base.QkViewHolder
import com.draririx.basic.common.util.Colors
import com.draririx.basic.common.util.DateFormatter
import com.draririx.basic.interactor.MarkRead
import com.draririx.basic.model.Conversation
import com.draririx.basic.model.Message
import com.draririx.basic.util.ALog
import com.draririx.basic.util.PhoneNumberUtils
import com.draririx.shanxing.R
import kotlinx.android.synthetic.main.conversation_list_item.view.*
import javax.inject.Inject

class ConversationsAdapter @Inject constructor(
    private val colors: Colors,
    private val context: Context,
    private val dateFormatter: DateFormatter,
    private val navigator: Navigator,
    private val markRead: MarkRead,
    private val phoneNumberUtils: PhoneNumberUtils,

    ) : QkRealmAdapter<Conversation>(),ItemTouchAdapter{

    /**
     * When true, every row shows its checkbox and taps toggle selection instead of opening the
     * conversation.
     */
    private var inEditMode = false

    init {
        // Stable ids come from getItemId, so holder.itemId is the conversation id that the delete
        // and selection handlers use.
        setHasStableIds(true)
        ALog.d("xgstag_op", "data.size = " + getData()?.size);
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): QkViewHolder {
        val layoutId = R.layout.conversation_list_item
        val view = LayoutInflater.from(parent.context).inflate(layoutId, parent, false)
        // Styling for unread rows is applied once here, because holders are only reused within the
        // same view type.
        if (viewType == 1) {
            view.title.setTypeface(view.title.getTypeface(), Typeface.BOLD)
            view.conversationSnippet.setTypeface(view.conversationSnippet.getTypeface(), Typeface.BOLD)
            view.conversationSnippet.setTextColor(view.getResources().getColor(R.color.grey01))
            view.conversationSnippet.setMaxLines(3)
            view.unread.visibility = View.VISIBLE
            view.conversationDate.setTypeface(view.conversationDate.typeface, Typeface.BOLD)
            view.conversationDate.setTextColor(view.resources.getColor(R.color.grey01))
        }
        val holder = QkViewHolder(view)
        view.delete.setOnClickListener {
            ALog.d("xgstag_op", "delete clicked")
            //点击删除按钮直接删除
            deleteConversations.onNext(holder.itemId)
        }
        view.setOnClickListener {
            ALog.d("xgstag_op", "itemView clicked")
            // The position is read at click time because a holder is rebound to other items as the
            // list scrolls.
            val item = getItem(holder.adapterPosition) ?: return@setOnClickListener
            // A tap on the row whose delete button is showing only closes it.
            if (holder.adapterPosition == swiped){
                resetLastSwipedItem()
                return@setOnClickListener
            }
            if (inEditMode){
                toggleSelection(item.id, true);
                // The checkbox is updated directly rather than rebinding the row.
                view.selected_op.isChecked = isSelected(holder.itemId)
            }else{
                resetLastSwipedItem()
                //将该会话标记为已读
                val conversationIds: MutableList<Long> = ArrayList()
                conversationIds.add(item.id)
                markRead.execute(conversationIds)
                navigator.showConversation(item.id)
            }

        }

        view.setOnLongClickListener {
            val item = getItem(holder.adapterPosition) ?: return@setOnLongClickListener true
            toggleSelection(item.id);
            inEditMode = true
            // A full refresh is needed because every row must now show its checkbox.
            notifyDataSetChanged()
            return@setOnLongClickListener true
        }

        return holder
    }

    override var swiping = false

    /**
     * Position of the row whose delete button is showing, or -1 when none is.
     */
    override var swiped = -1

    override fun swipeItem(position: Int) {
        swiped = position
        // While a reset animation runs, the rebind of the new swipe is deferred, and the animation
        // listener calls notifyItemChanged for it when the animation ends or is cancelled.
        if (anamating) {
            pendingToDatachange = swiped
            return
        }
        notifyItemChanged(position);
    }

    private var anamating = false
    private var animatedToReset = -1
    private var pendingToDatachange = -1;
    /**
     * Clears swiped before notifying, so the rebind scrolls the row home, and records its position
     * so that rebind runs the slide-back animation.
     */
    override fun resetLastSwipedItem() {
        if (swiped == -1) return
        animatedToReset = swiped;
        swiped = -1
        notifyItemChanged(animatedToReset)
    }


    override fun onBindViewHolder(holder: QkViewHolder, position: Int) {

        val view = holder.containerView
        val conversation = (getItem(position)) ?: return

        val lastMessage: Message? = conversation.lastMessage
        // With one recipient, or no last message, the first recipient is used; otherwise the
        // recipient whose address matches the last message's address is used, which may be null if
        // none matches.
        val recipient = conversation.recipients.let { recipients ->
            when {
                recipients.size == 1 -> recipients.firstOrNull()
                lastMessage == null -> recipients.firstOrNull()
                else -> recipients.find { recipient -> phoneNumberUtils.compare(recipient.address, lastMessage.address) }
            }
        }
        val theme = colors.theme(recipient).theme

        view.avatars.setRecipients(conversation.recipients)
        view.title.text = conversation.getTitle()
        // A date of zero or less shows no timestamp.
        view.conversationDate.text = if (conversation.date > 0) dateFormatter.getConversationTimestamp(conversation.date) else null
        // A draft takes the place of the snippet, led by a coloured label; the colour span covers
        // only the label and its trailing space.
        view.conversationSnippet.text = if (conversation.draft.isNotEmpty()) {
            SpannedString(SpannableStringBuilder().apply {
                if (conversation.draft.isNotEmpty()) {
                    val color = holder.itemView.resources.getColor(R.color.sms_draft_tip_color)
                    val start = length
                    append(context.getString(R.string.main_draft) + " ")
                    setSpan(ForegroundColorSpan(color), start, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                }
                append(conversation.draft)
            })
        } else if (conversation.me) {
            conversation.snippet
        } else conversation.snippet

        //设置置顶
        view.pinned.isVisible = conversation.pinned

        // Every bind sets the scroll, because a recycled view may still be shifted from another
        // row's swipe.
        holder.itemView.scrollTo(if(position == swiped)holder.itemView.resources.getDimensionPixelSize(R.dimen.conversation_delete_button_size) else 0,0)

        // 复位上一次滑出的条目时，以动画方式滚回原位
        if(animatedToReset == position){
            // Starts from the full button width, so the row jumps back there after the scrollTo
            // above and then slides to 0 over 180ms.
            val animator = ValueAnimator.ofInt(
                holder.itemView.resources.getDimensionPixelSize(R.dimen.conversation_delete_button_size), 0)
            animator.addUpdateListener { valueAnimator: ValueAnimator ->
                holder.itemView.scrollTo(
                    valueAnimator.animatedValue as Int,
                    0
                )
            }
            animator.setDuration(180)
            animator.start()
            animator.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}
                override fun onAnimationEnd(animation: Animator) {
                    anamating = false
                    if (pendingToDatachange != -1) {
                        notifyItemChanged(pendingToDatachange)
                        pendingToDatachange = -1
                    }
                }

                override fun onAnimationCancel(animation: Animator) {
                    anamating = false
                    if (pendingToDatachange != -1) {
                        notifyItemChanged(pendingToDatachange)
                        pendingToDatachange = -1
                    }
                }

                override fun onAnimationRepeat(animation: Animator) {}
            })
            anamating = true
            // Cleared so that later binds of this position do not animate again.
            animatedToReset = -1
        }

        view.selected_op.visibility = if (inEditMode) View.VISIBLE else View.GONE
        // Outside edit mode the checkbox is unchecked as well as hidden, so a recycled row never
        // shows a stale check.
        view.selected_op.isChecked = inEditMode && isSelected(holder.itemId)
    }

    override fun getItemId(position: Int): Long {
        // Returns -1 when there is no item at the position.
        return getItem(position)?.id ?: -1
    }

    fun toggleAllConversationSelection() {
        toggleAllSelection()
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setEditing(editing: Boolean) {
        this.inEditMode = editing
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int): Int {
        val item = getItem(position)
        // A null item is treated as unread, so only a present, read conversation gets type 0.
        return if (item != null && !item.unread) {
            0
        } else {
            1
        }
    }
}
