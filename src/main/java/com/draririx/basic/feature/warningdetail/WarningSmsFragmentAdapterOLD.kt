/*
 * Shows SmsFragment texts as rows, each with delete and edit icons that appear only in editing
 * mode. A tap on either icon emits the row's current item into deleteSmsFragmentIntent or
 * editSmsFragmentIntent, leaving the actual delete or edit to whoever subscribes. Changing the
 * mode goes through updateEditing, which sets the flag and then rebinds all rows.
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
import com.draririx.networkrequest.models.res.bean.SmsFragment
import com.draririx.shanxing.R
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.Subject
import javax.inject.Inject

class WarningSmsFragmentAdapterOLD @Inject constructor(
    private val context: Context
) : QkAdapter<SmsFragment>() {
    val deleteSmsFragmentIntent: Subject<SmsFragment> = BehaviorSubject.create<SmsFragment>()
    val editSmsFragmentIntent: Subject<SmsFragment> = BehaviorSubject.create()
    private var editing: Boolean = false
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): QkViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.layout_warning_sms_fragment_item, parent, false)
        val holder = QkViewHolder(view)

        view.findViewById<ImageView>(com.draririx.tixingbao.R.id.delete).setOnClickListener {
            // The item is looked up by the holder's position when the tap happens, so the listener
            // set once here still matches the row after it is recycled for other data.
            deleteSmsFragmentIntent.onNext(data[holder.adapterPosition])
        }
        view.findViewById<ImageView>(com.draririx.tixingbao.R.id.edit_item).setOnClickListener {
            editSmsFragmentIntent.onNext(data[holder.adapterPosition])
        }
        return holder
    }

    @SuppressLint("NotifyDataSetChanged")
    fun updateEditing(isEditing: Boolean) {
        editing = isEditing
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: QkViewHolder, position: Int) {
        holder.itemView.findViewById<QkTextView>(com.draririx.tixingbao.R.id.sms_content_text).text = getItem(position).content
        // Both icons take the same visibility, read from editing on every bind.
        holder.itemView.findViewById<ImageView>(com.draririx.tixingbao.R.id.delete).setVisible(editing)
        holder.itemView.findViewById<ImageView>(com.draririx.tixingbao.R.id.edit_item).setVisible(editing)
    }
}
