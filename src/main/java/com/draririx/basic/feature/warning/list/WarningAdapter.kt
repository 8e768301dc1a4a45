/*
 * Shows WarningBean items in a list whose rows can be swiped open to reveal a delete action, and
 * reports row events to subscribers through three subjects: delete taps, row clicks and
 * enable-checkbox changes. At most one row is open at a time, tracked by swiped. Closing the open
 * row stores its position in animatedToReset and rebinds it, and the bind then animates the scroll
 * back to 0. A swipe that arrives while that animation runs is parked in pendingToDatachange and
 * refreshed when the animation ends or is cancelled.
 */
package com.draririx.basic.feature.warning.list

import android.animation.Animator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatCheckBox

import com.draririx.basic.common.ItemTouchAdapter
import com.draririx.basic.common.base.QkAdapter
import com.draririx.basic.common.base.QkViewHolder
import com.draririx.basic.util.ALog
import com.draririx.networkrequest.models.res.bean.WarningBean
import com.draririx.shanxing.R

import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.Subject

import javax.inject.Inject

class WarningAdapter @Inject constructor(private val context: Context) : QkAdapter<WarningBean>(),
    ItemTouchAdapter {

    /**
     * True only while a reset animation runs; swipeItem checks it to decide whether to refresh now
     * or later.
     */
    private var anamating = false
    override var swiping = false
    /**
     * Position whose next bind should animate closed, or -1 when there is none.
     */
    private var animatedToReset = -1
    private var pendingToDatachange = -1
    override var swiped = -1

    /**
     * Being BehaviorSubjects, these replay their latest item to each new subscriber.
     */
    val deleteWarningIntent: Subject<WarningBean> = BehaviorSubject.create<WarningBean>()
    val gotoWarningDetailIntent: Subject<WarningBean> = BehaviorSubject.create<WarningBean>()
    val updateWarningDetailIntent: Subject<WarningBean> = BehaviorSubject.create<WarningBean>()

    open override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): QkViewHolder {
        ALog.print("onCreateViewHolder")
        return QkViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.layout_warning_list_item, parent, false)
        ).apply {
            itemView.findViewById<ImageView>(com.draririx.tixingbao.R.id.delete).setOnClickListener {
                data.getOrNull(adapterPosition)?.let { deleteWarningIntent.onNext(it) }
            }

            itemView.setOnClickListener {
                ALog.print("item view onclick----")
                // A tap on the open row only closes it. A tap on any other row closes whichever
                // row is open and then opens the detail.
                if (adapterPosition == swiped) {
                    resetLastSwipedItem()
                    ALog.print("click return")
                    return@setOnClickListener
                }

                resetLastSwipedItem()
                ALog.print("click jump detail")
                data.getOrNull(adapterPosition)?.let { gotoWarningDetailIntent.onNext(it) }
            }

            // Binding sets isChecked and fires this listener. The inequality check keeps that
            // bind-time call from emitting an update, because the bound value already matches the
            // item.
            itemView.findViewById<AppCompatCheckBox>(com.draririx.tixingbao.R.id.enable)
                .setOnCheckedChangeListener { buttonView, isChecked ->
                    if (data[adapterPosition]
                            .enable != isChecked
                    ) {
                        data[adapterPosition].enable = isChecked
                        updateWarningDetailIntent.onNext(data[adapterPosition])
                    }
                }
        }
    }

    /**
     * Both editor-mode methods just rebind every row.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun enterEditorMode() {
        notifyDataSetChanged()
    }

    @SuppressLint("NotifyDataSetChanged")
    fun exitEditorMode() {
        notifyDataSetChanged()
    }

    open override fun onBindViewHolder(holder: QkViewHolder, position: Int) {
        holder.itemView.findViewById<TextView>(com.draririx.tixingbao.R.id.title).text = data.get(position).title
        holder.itemView.findViewById<AppCompatCheckBox>(com.draririx.tixingbao.R.id.enable).isChecked =
            data.get(position).enable
        // Width of the hidden right-side action. Scrolling the row by this amount reveals it.
        val size = holder.itemView.resources
            .getDimensionPixelSize(R.dimen.warn_item_right_action_size)

        ALog.print("size = ${size} " + " holder.itemView.scrollX = ${holder.itemView.scrollX}")
        holder.itemView.scrollX = if (position == swiped) {
            size
        } else {
            0
        }

        // Runs once per reset: animatedToReset is cleared below, so later binds of the row skip
        // the animation. Example: with swiped at 3, resetLastSwipedItem rebinds row 3, which
        // scrolls from size to 0 over 180 ms.
        if (animatedToReset == position) {
            val animator = ValueAnimator.ofInt(
                size,
                0
            )

            animator.addUpdateListener (ValueAnimator.AnimatorUpdateListener {
                holder.itemView.scrollTo(it.animatedValue as Int, 0)
            })
            animator.setDuration(180)
            animator.start()

            animator.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {

                }

                // End and cancel both release the lock and apply any deferred swipe refresh.
                override fun onAnimationEnd(animation: Animator) {
                    anamating = false;
                    if (pendingToDatachange != -1) {
                        notifyItemChanged(pendingToDatachange)
                        pendingToDatachange = -1
                    }
                }

                override fun onAnimationCancel(animation: Animator) {
                    anamating = false;
                    if (pendingToDatachange != -1) {
                        notifyItemChanged(pendingToDatachange)
                        pendingToDatachange = -1
                    }
                }

                override fun onAnimationRepeat(animation: Animator) {

                }

            })
            anamating = true
            animatedToReset = -1
        }
    }

    override fun swipeItem(position: Int) {
        ALog.print("swipeItem ${position}")
        swiped = position
        // While a reset animation runs, the refresh is deferred until it ends
        if(anamating) {
            pendingToDatachange = swiped
            return
        }

        notifyItemChanged(swiped)
    }

    /**
     * Clears the open row and rebinds it so onBindViewHolder plays the closing animation; this
     * does nothing when no row is open.
     */
    override fun resetLastSwipedItem() {
        if (swiped == -1) {
            return
        }

        animatedToReset = swiped
        swiped = -1
        notifyItemChanged(animatedToReset)
    }

}
