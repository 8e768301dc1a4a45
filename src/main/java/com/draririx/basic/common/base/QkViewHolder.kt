package com.draririx.basic.common.base

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class QkViewHolder(val containerView: View) : RecyclerView.ViewHolder(containerView)
