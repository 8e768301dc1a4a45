/*
 * Shows the inherited support WeChat id in the layout and wires the copy button to the inherited
 * helper that copies it.
 */
package com.draririx.tixingbao.activities;

import android.os.Bundle;
import android.widget.TextView;

import com.draririx.tixingbao.R;

/**
 * Contact: the support WeChat id, with a button that copies it.
 */
public class ConnectUsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connect_us);
        ((TextView) findViewById(R.id.weixin)).setText(getString(R.string.connect_us_weixin, KEFU_WEIXIN));
        findViewById(R.id.copy_weixin).setOnClickListener(v -> autoTipKeFuWeixinCopyed());
    }
}
