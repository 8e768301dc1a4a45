/*
 * Shows a list of PhoneInfo entries as rows with name and number, and a delete icon visible only
 * while editing mode is on. A delete tap pushes the tapped item into deleteWarningIntent for a
 * subscriber to act on. updateEditing changes the mode and rebinds every row so each icon's
 * visibility follows it.
 */
package com.draririx.basic.feature.warningdetail

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import com.draririx.basic.common.base.QkAdapter
import com.draririx.basic.common.base.QkViewHolder
import com.draririx.basic.common.util.extensions.setVisible
import com.draririx.basic.common.widget.QkTextView
import com.draririx.networkrequest.models.res.bean.PhoneInfo
import com.draririx.shanxing.R
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.Subject
import javax.inject.Inject

class WarningPhoneNoAdapterOLD @Inject constructor(
    private val context: Context
) : QkAdapter<PhoneInfo>() {
    /**
     * As a BehaviorSubject it replays the last tapped item to each new subscriber.
     */
    val deleteWarningIntent: Subject<PhoneInfo> = BehaviorSubject.create<PhoneInfo>()
    private var editing: Boolean = false
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): QkViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.layout_warning_phone_no_item, parent, false)
        val holder = QkViewHolder(view)

        view.findViewById<ImageView>(com.draririx.tixingbao.R.id.delete).setOnClickListener {
            // The position is read at click time, so rows that moved still report their current
            // item; getOrNull drops taps whose position is out of range, such as -1 for a row
            // being removed.
            data.getOrNull(holder.adapterPosition)?.let { deleteWarningIntent.onNext(it) }
        }
        return holder
    }

    @SuppressLint("NotifyDataSetChanged")
    fun updateEditing(isEditing: Boolean) {
        editing = isEditing
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: QkViewHolder, position: Int) {
        holder.itemView.findViewById<QkTextView>(com.draririx.tixingbao.R.id.contact_name).text = getItem(position).name
        holder.itemView.findViewById<QkTextView>(com.draririx.tixingbao.R.id.phone_no).text = getItem(position).phoneNo
        holder.itemView.findViewById<ImageView>(com.draririx.tixingbao.R.id.delete).setVisible(editing)
    }
}
