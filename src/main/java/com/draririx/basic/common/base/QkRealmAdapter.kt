package com.draririx.basic.common.base

import android.annotation.SuppressLint
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.draririx.basic.common.util.extensions.setVisible
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject

/**
 * A list adapter over the rows a repository returned (no Realm here), with a selection of item ids
 * and a stream of the ids whose delete button was tapped.
 */
abstract class QkRealmAdapter<T : Any> : RecyclerView.Adapter<QkViewHolder>() {

    private var data: List<T>? = null

    private var selection = listOf<Long>()

    val selectionChanges: Subject<List<Long>> = BehaviorSubject.create()

    val deleteConversations: Subject<Long> = PublishSubject.create()

    var emptyView: View? = null
        set(value) {
            field = value
            value?.setVisible(data.isNullOrEmpty())
        }

    fun getData(): List<T>? = data

    fun getItem(position: Int): T? = data?.getOrNull(position)

    override fun getItemCount(): Int = data?.size ?: 0

    @SuppressLint("NotifyDataSetChanged")
    fun updateData(data: List<T>?) {
        if (this.data == data) return
        this.data = data
        notifyDataSetChanged()
        emptyView?.setVisible(data.isNullOrEmpty())
    }

    /** Without [force], a tap toggles only while something is selected already. */
    fun toggleSelection(id: Long, force: Boolean = true): Boolean {
        if (!force && selection.isEmpty()) return false
        selection = if (selection.contains(id)) selection - id else selection + id
        selectionChanges.onNext(selection)
        return true
    }

    fun isSelected(id: Long): Boolean = selection.contains(id)

    @SuppressLint("NotifyDataSetChanged")
    fun toggleAllSelection() {
        val all = (0 until itemCount).map { getItemId(it) }
        selection = if (selection.containsAll(all)) listOf() else all
        selectionChanges.onNext(selection)
        notifyDataSetChanged()
    }

    @SuppressLint("NotifyDataSetChanged")
    fun clearSelection() {
        selection = listOf()
        selectionChanges.onNext(selection)
        notifyDataSetChanged()
    }
}
