/*
 * Shows the SMS text passed in the "sms_text" extra in one text view and lets that view take focus
 * in touch mode; if the extra is missing, the view stays empty.
 */
package com.draririx.basic.feature.compose;

import android.os.Bundle;

import androidx.appcompat.widget.AppCompatTextView;

import com.draririx.shanxing.R;
import com.draririx.tixingbao.activities.BaseActivity;

public class SmsTextSelectionActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sms_text_selection);

        String smsText = getIntent().getStringExtra("sms_text");
        AppCompatTextView textView = findViewById(R.id.text);
        textView.setText(smsText);
        textView.setFocusableInTouchMode(true);
        textView.setFocusable(true);
    }
}
