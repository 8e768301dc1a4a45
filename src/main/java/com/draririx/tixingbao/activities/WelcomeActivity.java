package com.draririx.tixingbao.activities;

import android.content.Intent;
import android.os.Bundle;

import com.draririx.basic.util.Preferences;
import com.draririx.tixingbao.R;

import dagger.android.AndroidInjection;

import javax.inject.Inject;

/**
 * First screen after the posters (and at launch while logged out): leads to login or registration.
 */
public class WelcomeActivity extends BaseActivity {
    @Inject
    Preferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AndroidInjection.inject(this);
        setContentView(R.layout.activity_welcome);
        // Reaching this screen means the posters were seen; the next launch skips them.
        prefs.getPosterShown().set(true);
        // Both choices finish this screen, so back from login or registration does not return
        // here.
        findViewById(R.id.goto_login).setOnClickListener(v -> {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        });
        findViewById(R.id.goto_register).setOnClickListener(v -> {
            startActivity(new Intent(this, RegisterActivity.class));
            finish();
        });
    }
}
