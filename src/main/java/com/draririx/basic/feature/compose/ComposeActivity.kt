/*
 * Fills the address and text fields from the launching intent. On send, it passes both to
 * MessageRepositoryImpl.sendSms and closes.
 */
package com.draririx.basic.feature.compose

import android.os.Bundle
import android.widget.EditText
import com.draririx.basic.repository.MessageRepositoryImpl
import com.draririx.shanxing.R
import com.draririx.tixingbao.activities.BaseActivity

/** Writes an SMS (the SENDTO screen a default SMS app must have): number from the sms:/smsto: address. */
class ComposeActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_compose)
        val address = findViewById<EditText>(R.id.compose_address)
        val body = findViewById<EditText>(R.id.compose_body)
        // For smsto:12345?body=hi, the part after the scheme is 12345?body=hi, so the field gets
        // 12345; an intent with no data leaves the field empty.
        address.setText(intent.data?.schemeSpecificPart?.substringBefore('?'))
        body.setText(intent.getStringExtra("sms_body"))
        findViewById<android.view.View>(R.id.compose_send).setOnClickListener {
            val to = address.text.toString().trim()
            val text = body.text.toString()
            // The address is trimmed but the body is not, so a body made only of spaces still
            // sends.
            if (to.isEmpty() || text.isEmpty()) return@setOnClickListener
            MessageRepositoryImpl(this).sendSms(to, text)
            finish()
        }
    }
}
