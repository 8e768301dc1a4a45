/*
 * Lets the user choose a warning style code for the WarningBean passed in under "bean". Choosing a
 * row in WarningStyleAdapter writes the code into bean.style, sets the bean as a RESULT_OK result
 * and finishes the screen. The subscription is disposed in onDestroy.
 */
package com.draririx.basic.feature.warning.style;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.draririx.basic.common.widget.XRecyclerView;
import com.draririx.networkrequest.models.res.bean.WarningBean;
import com.draririx.shanxing.R;
import com.draririx.tixingbao.activities.BaseActivity;

import io.reactivex.disposables.Disposable;

public class WarningStyleActivity extends BaseActivity {

    private WarningBean bean;
    private XRecyclerView recyclerView;
    private WarningStyleAdapter adapter;
    private Disposable disposable;

    @SuppressLint({"AutoDispose", "CheckResult"})
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_warning_style);
        bean = (WarningBean) getIntent().getSerializableExtra("bean");
        recyclerView = findViewById(R.id.option_recycler);
        adapter = new WarningStyleAdapter(bean.style);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        // The first emitted selection ends the screen, so only one pick is ever returned.
        disposable = adapter.dataChanged.subscribe(integer -> {
            bean.style = integer;
            Intent intent = new Intent();
            intent.putExtra("bean", bean);
            setResult(Activity.RESULT_OK, intent);
            finish();
        });
    }

    @Override
    public void onBackPressed() {
        // Unlike the sound screen, back sets no result here, so the caller gets Android's default
        // RESULT_CANCELED with no bean.
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        disposable.dispose();
    }
}
