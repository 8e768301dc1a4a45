/*
 * Shows a checkable list of PhoneNumber rows and tracks the ids the user has ticked. Each change
 * is published through selectedItemsChanges. A click on a row, or a touch on its checkbox that is
 * forwarded to the row, flips the checkbox and adds or removes that row's id. The list is then
 * reassigned so that its setter emits. Binding reads the same list to restore each row's checked
 * state, and a dataset change clears the selection.
 */
package com.draririx.basic.feature.compose.editing

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatCheckBox

import com.draririx.basic.common.base.QkAdapter
import com.draririx.basic.common.base.QkViewHolder
import com.draririx.basic.common.util.extensions.forwardTouches
import com.draririx.basic.common.widget.CheckboxPreferenceView
import com.draririx.basic.common.widget.QkTextView
import com.draririx.basic.extensions.Optional
import com.draririx.basic.model.PhoneNumber
import com.draririx.shanxing.R

import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.Subject

import javax.inject.Inject

class PhoneNumberPickerAdapterForWarning @Inject constructor(
    private val context: Context
) : QkAdapter<PhoneNumber>() {
    /**
     * BehaviorSubject replays the latest selection to each new subscriber, with every id wrapped
     * in Optional.
     */
    val selectedItemsChanges: Subject<List<Optional<Long?>>> = BehaviorSubject.create()
    private var selectedItems = arrayListOf<Long>()
        set(value) {
            field = value
            selectedItemsChanges.onNext(selectedItems.map { Optional(it) })
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): QkViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.phone_number_list_item_4_warning, parent, false)
        val viewHolder = QkViewHolder(view)

        // Forward touch events from the checkbox to the parent view
        val checkButton = viewHolder.containerView.findViewById<AppCompatCheckBox>(com.draririx.tixingbao.R.id.checkButton)
        checkButton.forwardTouches(viewHolder.itemView)
        view.setOnClickListener {
            // The position is read when the click happens, because a holder is reused for
            // different rows.
            val phoneNumber = getItem(viewHolder.adapterPosition)
            val number = viewHolder.containerView.findViewById<CheckboxPreferenceView>(com.draririx.tixingbao.R.id.number)
            val numberCheckButton = number.findViewById<AppCompatCheckBox>(com.draririx.tixingbao.R.id.checkButton)
            numberCheckButton.isChecked = !numberCheckButton.isChecked
            if (numberCheckButton.isChecked) {
                selectedItems.add(phoneNumber.id)
            } else {
                selectedItems.remove(phoneNumber.id)
            }
            // Self-assignment runs the setter so the in-place add or remove above gets published.
            selectedItems = selectedItems
        }

        return viewHolder
    }

    override fun onBindViewHolder(holder: QkViewHolder, position: Int) {
        val phoneNumber = getItem(position)
        val number = holder.containerView.findViewById<CheckboxPreferenceView>(com.draririx.tixingbao.R.id.number)
        // Recycled views keep the previous row's checkbox state, so it is reset from the selection
        // on every bind.
        number.findViewById<AppCompatCheckBox>(com.draririx.tixingbao.R.id.checkButton).isChecked = selectedItems.contains(phoneNumber.id)
        number.findViewById<QkTextView>(com.draririx.tixingbao.R.id.titleView).text = phoneNumber.address
        number.findViewById<QkTextView>(com.draririx.tixingbao.R.id.summaryView).text = when {
            // For the default number, the type is formatted into the string resource.
            phoneNumber.isDefault -> context.getString(R.string.compose_number_picker_default, phoneNumber.type)
            else -> phoneNumber.type
        }
    }

    override fun onDatasetChanged() {
        super.onDatasetChanged()
        // A new list clears the selection and emits an empty list, and the following refresh
        // rebinds every row unchecked.
        selectedItems = arrayListOf()
        notifyDataSetChanged()
    }
}
