/*
 * Binds each Recipient to a row that shows its display name and its address; the rows come from
 * the data set on the QkAdapter base.
 */
package com.draririx.basic.feature.compose

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.draririx.basic.common.Navigator
import com.draririx.basic.common.base.QkAdapter
import com.draririx.basic.common.base.QkViewHolder
import com.draririx.basic.model.Recipient
import com.draririx.shanxing.R
import javax.inject.Inject

/** The recipients of a conversation: name and number. */
class ReceiversListAdapter @Inject constructor(
    private val context: Context,
    private val navigator: Navigator
) : QkAdapter<Recipient>() {

    /**
     * Inflates with the injected Context rather than the parent's, so the row takes that Context's
     * theme.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): QkViewHolder =
        QkViewHolder(LayoutInflater.from(context).inflate(R.layout.receiver_list_item, parent, false))

    /**
     * Both texts are set on every bind, because a holder is reused for other recipients.
     */
    override fun onBindViewHolder(holder: QkViewHolder, position: Int) {
        val recipient = getItem(position)
        holder.containerView.findViewById<TextView>(R.id.receiver_name).text = recipient.getDisplayName()
        holder.containerView.findViewById<TextView>(R.id.receiver_address).text = recipient.address
    }
}
