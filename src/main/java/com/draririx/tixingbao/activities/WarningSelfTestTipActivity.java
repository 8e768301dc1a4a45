package com.draririx.tixingbao.activities;

import android.os.Bundle;

import com.draririx.tixingbao.R;

/**
 * How to check the warning oneself, shown after the test warning and from the settings.
 */
public class WarningSelfTestTipActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_warning_self_test_tip);
        // Closing stores nothing; the tip can be opened again from the settings.
        findViewById(R.id.i_know).setOnClickListener(v -> finish());
    }
}
