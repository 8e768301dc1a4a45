package com.draririx.basic.common.base

import android.view.View
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.draririx.basic.common.util.extensions.setVisible

/**
 * A list adapter over [data]; a new list is diffed against the old one, and [emptyView] shows
 * while the list is empty.
 */
abstract class QkAdapter<T> : RecyclerView.Adapter<QkViewHolder>() {

    var data: List<T> = ArrayList()
        set(value) {
            if (field === value) return
            val old = field
            field = value
            DiffUtil.calculateDiff(object : DiffUtil.Callback() {
                override fun getOldListSize() = old.size
                override fun getNewListSize() = value.size
                override fun areItemsTheSame(oldPos: Int, newPos: Int) = areItemsTheSame(old[oldPos], value[newPos])
                override fun areContentsTheSame(oldPos: Int, newPos: Int) = areContentsTheSame(old[oldPos], value[newPos])
            }).dispatchUpdatesTo(this)
            onDatasetChanged()
            emptyView?.setVisible(value.isEmpty())
        }

    var emptyView: View? = null
        set(value) {
            field = value
            value?.setVisible(data.isEmpty())
        }

    fun getItem(position: Int): T = data[position]

    override fun getItemCount(): Int = data.size

    open fun onDatasetChanged() {}

    open fun areItemsTheSame(old: T, new: T): Boolean = old == new

    open fun areContentsTheSame(old: T, new: T): Boolean = old == new

}
