/*
 * Shows six fixed alarm-length choices and ticks the one equal to the passed bean's totalDuration.
 * The anonymous QkAdapter takes its rows from durations. A row's click handler writes the chosen
 * length into that same bean, returns it as the "bean" result extra and finishes, so the caller
 * reads it back in onActivityResult.
 */
package com.draririx.basic.feature.warning.duration

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.draririx.basic.common.base.QkAdapter
import com.draririx.basic.common.base.QkViewHolder
import com.draririx.basic.common.util.extensions.setVisible
import com.draririx.basic.common.widget.XRecyclerView
import com.draririx.networkrequest.models.res.bean.WarningBean
import com.draririx.shanxing.R
import com.draririx.tixingbao.activities.BaseActivity

/**
 * Lets the user pick how long the alarm of the "bean" extra lasts; a pick returns RESULT_OK with
 * the bean, back returns RESULT_CANCELED.
 */
class WarningDurationActivity : BaseActivity() {

    /**
     * Pairs of stored value and label string, where list order is row order. The first of each
     * pair is what gets saved and compared.
     */
    private val durations = listOf(
        WarningBean.DURATION_1 to R.string.warning_duration_item_1,
        WarningBean.DURATION_2 to R.string.warning_duration_item_2,
        WarningBean.DURATION_3 to R.string.warning_duration_item_3,
        WarningBean.DURATION_4 to R.string.warning_duration_item_4,
        WarningBean.DURATION_5 to R.string.warning_duration_item_5,
        WarningBean.DURATION_6 to R.string.warning_duration_item_6
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_warning_duration)
        // The extra must be present and a WarningBean; otherwise this cast throws and the screen
        // never shows.
        val bean = intent.getSerializableExtra("bean") as WarningBean
        findViewById<XRecyclerView>(R.id.option_recycler).adapter = object : QkAdapter<Pair<Long, Int>>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): QkViewHolder {
                val holder = QkViewHolder(LayoutInflater.from(parent.context)
                    .inflate(R.layout.layout_item_warning_option_holder, parent, false))
                holder.itemView.setOnClickListener {
                    // adapterPosition is read at click time, not bind time, so a recycled holder
                    // reports the row it shows now.
                    bean.totalDuration = getItem(holder.adapterPosition).first
                    setResult(Activity.RESULT_OK, Intent().putExtra("bean", bean))
                    finish()
                }
                return holder
            }

            override fun onBindViewHolder(holder: QkViewHolder, position: Int) {
                holder.containerView.findViewById<TextView>(R.id.content).setText(getItem(position).second)
                // A row whose value equals bean.totalDuration shows the check; if none matches, no
                // row is ticked.
                holder.containerView.findViewById<View>(R.id.check_icon).setVisible(getItem(position).first == bean.totalDuration)
            }
        }.apply { data = durations }
    }
}
