/*
 * Shows a list of PhoneNumber rows, each with its address and type. The diff callbacks treat two
 * entries as the same item, with the same contents, whenever both their type and address match.
 */
package com.draririx.basic.feature.compose.editing

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import com.draririx.basic.common.base.QkAdapter
import com.draririx.basic.common.base.QkViewHolder
import com.draririx.basic.model.PhoneNumber
import com.draririx.shanxing.R

class PhoneNumberAdapter : QkAdapter<PhoneNumber>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): QkViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.contact_number_list_item, parent, false)
        return QkViewHolder(view)
    }

    override fun onBindViewHolder(holder: QkViewHolder, position: Int) {
        val phoneNumber = getItem(position)
        holder.containerView.findViewById<TextView>(com.draririx.tixingbao.R.id.numberAddress).text = phoneNumber.address
        holder.containerView.findViewById<TextView>(com.draririx.tixingbao.R.id.numberType).text = phoneNumber.type
    }

    /**
     * The id is not compared, so two numbers with equal address and type but different ids count
     * as one item.
     */
    override fun areItemsTheSame(old: PhoneNumber, new: PhoneNumber): Boolean {
        return old.type == new.type && old.address == new.address
    }

    override fun areContentsTheSame(old: PhoneNumber, new: PhoneNumber): Boolean {
        return old.type == new.type && old.address == new.address
    }
}
