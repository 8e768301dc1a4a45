/*
 * A link span that draws in a fixed color without an underline. On click, it opens the url either
 * externally through an ACTION_VIEW intent or in WebActivity with title and url extras, depending
 * on openByExternalBrowser.
 */
package com.draririx.tixingbao.widgets

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextPaint
import android.text.style.URLSpan
import android.view.View
import com.draririx.basic.util.ALog
import com.draririx.tixingbao.activities.WebActivity

class ClickSpan(
        private val url: String, //链接地址
        private val color: Int, //链接颜色
        private val context: Context, //上下文对象
        private val title: String,
        private val openByExternalBrowser:Boolean
) : URLSpan(url) {

    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        ds.setColor(color)
        ds.setUnderlineText(false)
    }

    override fun onClick(widget: View) {
        ALog.d("ClickSpan","onClick: "+url)
        var intent= Intent(context, WebActivity::class.java)
        intent.putExtra("title",title)
        intent.putExtra("url",url)
        // The external branch starts a separate ACTION_VIEW intent for the parsed url, and the
        // WebActivity intent built above is started only in the else branch.
        if (openByExternalBrowser){
            val uri = Uri.parse(url)
            val intent = Intent(Intent.ACTION_VIEW, uri)
            context.startActivity(intent)
        }else{
            context.startActivity(intent)
        }

    }
}
