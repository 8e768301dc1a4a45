/*
 * Lists the phone's contacts, each with its numbers in a nested list, read once from the contacts
 * provider in onCreate. A tap opens a dialog of that contact's numbers, and confirming with at
 * least one number checked ends the activity with the chips result. readContacts turns the
 * provider's rows, one per number, into one Contact per lookup key.
 */
package com.draririx.basic.feature.contacts

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.provider.ContactsContract.CommonDataKinds.Phone
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.draririx.basic.common.base.QkAdapter
import com.draririx.basic.common.base.QkViewHolder
import com.draririx.basic.common.util.extensions.forwardTouches
import com.draririx.basic.common.widget.QkTextView
import com.draririx.basic.common.widget.XRecyclerView
import com.draririx.basic.feature.compose.editing.PhoneNumberAdapter
import com.draririx.basic.feature.compose.editing.PhoneNumberPickerAdapterForWarning
import com.draririx.basic.model.Contact
import com.draririx.basic.model.PhoneNumber
import com.draririx.shanxing.R
import com.draririx.tixingbao.activities.BaseActivity
import com.draririx.tixingbao.widgets.CommonDialog

/**
 * The phone's contacts with their numbers. Tapping a contact asks which of its numbers to take;
 * the picked numbers are returned as "chips": HashMap of number to the contact's lookup key.
 */
class ContactsActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_contacts)
        findViewById<XRecyclerView>(R.id.contacts).adapter = object : QkAdapter<Contact>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): QkViewHolder {
                val holder = QkViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.contact_list_item, parent, false))
                // Each row gets its own number adapter once; onBindViewHolder swaps only that
                // adapter's data.
                holder.containerView.findViewById<RecyclerView>(R.id.numbers).adapter = PhoneNumberAdapter()
                holder.containerView.findViewById<RecyclerView>(R.id.numbers).forwardTouches(holder.itemView)
                // The contact is read at click time from the holder's current position.
                holder.itemView.setOnClickListener { pickNumbers(getItem(holder.adapterPosition)) }
                return holder
            }

            override fun onBindViewHolder(holder: QkViewHolder, position: Int) {
                holder.containerView.findViewById<QkTextView>(R.id.name).text = getItem(position).name
                (holder.containerView.findViewById<RecyclerView>(R.id.numbers).adapter as PhoneNumberAdapter).data =
                    getItem(position).numbers
            }
        }.apply { data = readContacts() }
    }

    private fun pickNumbers(contact: Contact) {
        val picker = PhoneNumberPickerAdapterForWarning(this)
        picker.data = contact.numbers
        var selected = listOf<Long>()
        // Keeps the latest checked ids; entries whose value is null are dropped.
        picker.selectedItemsChanges.subscribe { ids -> selected = ids.mapNotNull { it.value } }
        val d = CommonDialog(this)
        d.title = contact.name
        d.adapter = picker
        d.positiveButton = R.string.confirm
        d.negativeButton = R.string.button_cancel
        d.positiveButtonListener = {
            d.dismiss()
            val chips = HashMap<String, String>()
            contact.numbers.filter { selected.contains(it.id) }.forEach { chips[it.address] = contact.lookupKey }
            if (chips.isNotEmpty()) {
                setResult(Activity.RESULT_OK, Intent().putExtra("chips", chips))
                finish()
            }
        }
        d.show()
    }

    private fun readContacts(): List<Contact> {
        val numbers = LinkedHashMap<String, Pair<String, MutableList<PhoneNumber>>>()
        contentResolver.query(Phone.CONTENT_URI,
            arrayOf(Phone._ID, Phone.LOOKUP_KEY, Phone.DISPLAY_NAME, Phone.NUMBER, Phone.TYPE, Phone.LABEL, Phone.IS_SUPER_PRIMARY),
            null, null, Phone.DISPLAY_NAME)?.use { c ->
            while (c.moveToNext()) {
                val number = PhoneNumber(
                    id = c.getLong(0),
                    address = c.getString(3) ?: continue,
                    type = Phone.getTypeLabel(resources, c.getInt(4), c.getString(5)).toString(),
                    isDefault = c.getInt(6) != 0)
                // Rows with the same lookup key join one entry, whose name comes from its first
                // row; rows with no key all group under the empty key.
                numbers.getOrPut(c.getString(1) ?: "") { (c.getString(2) ?: "") to mutableListOf() }.second.add(number)
            }
        }
        // For example, rows (A, Ann, 111), (A, Ann, 222) and (B, Bob, 333) become Ann with two
        // numbers and Bob with one; a null cursor gives an empty list.
        return numbers.map { (lookupKey, entry) -> Contact(lookupKey = lookupKey, name = entry.first, numbers = entry.second) }
    }
}
