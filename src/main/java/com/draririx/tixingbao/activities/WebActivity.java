package com.draririx.tixingbao.activities;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.draririx.tixingbao.R;

/**
 * Shows the page at the "url" extra under the "title" extra.
 */
public class WebActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        ((TextView) findViewById(R.id.title)).setText(getIntent().getStringExtra("title"));
        // Back closes the screen; it does not step back through the page history.
        findViewById(R.id.back).setOnClickListener(v -> finish());
        WebView webView = findViewById(R.id.web_view);
        // Links stay in this screen instead of opening a browser.
        webView.setWebViewClient(new WebViewClient());
        // Both extras are read once in onCreate, so a different page needs a new intent.
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
