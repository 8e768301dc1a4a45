/*
 * Lets the user pick a warning sound and a volume for a WarningBean that arrives in the launching
 * Intent under "bean", then hands the edited bean back as a RESULT_OK result. The adapter's
 * dataChanged stream drives the sound choice. Picking a row writes that sound into the bean and
 * finishes the screen at once. The volume radio group only edits the bean, which is returned when
 * back is pressed. Any preview playback started in the adapter is released in onPause, and the
 * subscription is disposed in onDestroy.
 */
package com.draririx.basic.feature.warning.sound;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.draririx.basic.common.widget.XRecyclerView;
import com.draririx.networkrequest.models.res.bean.WarningBean;
import com.draririx.networkrequest.models.res.bean.WarningSound;
import com.draririx.shanxing.R;
import com.draririx.tixingbao.activities.BaseActivity;

import io.reactivex.disposables.Disposable;

import java.util.Arrays;

public class WarningSoundActivity extends BaseActivity {

    private WarningBean bean;
    private XRecyclerView recyclerView;
    private WarningSoundAdapter adapter;
    private Disposable disposable;

    @SuppressLint({"AutoDispose", "CheckResult"})
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_warning_sound);
        // The bean extra must be present, because bean.sound and bean.volume are read right after
        // this.
        bean = (WarningBean) getIntent().getSerializableExtra("bean");
        recyclerView = findViewById(R.id.option_recycler);
        adapter = new WarningSoundAdapter(bean.sound);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        // The first sound the user picks ends the screen, and the result also carries whatever
        // volume is set at that moment.
        disposable = adapter.dataChanged.subscribe(sound -> {
            bean.sound = sound;
            Intent intent = new Intent();
            intent.putExtra("bean", bean);
            setResult(Activity.RESULT_OK, intent);
            finish();
        });
        // The selected sound is scrolled to one row below the top. A sound at index 5 scrolls to
        // 4, while index 0 or a sound that is not found (-1) clamps to 0.
        int index = Math.max(Arrays.asList(WarningSound.values()).indexOf(bean.sound) - 1, 0);
        recyclerView.scrollToPosition(index);

        RadioGroup volumeGroup = findViewById(R.id.volumeGroup);
        // The listener is registered before the initial setChecked below, so that initial check
        // also writes its volume into the bean. For example, a stored volume of 60 checks
        // volume100 and sets bean.volume to 100.
        volumeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.volume100:
                        bean.volume = 100;
                        break;
                    case R.id.volume75:
                        bean.volume = 75;
                        break;
                    case R.id.volume50:
                        bean.volume = 50;
                        break;
                }
            }
        });
        RadioButton volume100 = findViewById(R.id.volume100);
        RadioButton volume75 = findViewById(R.id.volume75);
        RadioButton volumd50 = findViewById(R.id.volume50);

        // Any stored volume other than 75 or 50 selects the 100 button.
        if (bean.volume == 75) {
            volume75.setChecked(true);
        } else if (bean.volume == 50) {
            volumd50.setChecked(true);
        } else {
            volume100.setChecked(true);
        }
    }

    @Override
    public void onBackPressed() {
        // Back returns the bean as RESULT_OK rather than using the default back behaviour, so a
        // volume change is kept even when no sound was picked.
        Intent data = new Intent();
        data.putExtra("bean", bean);
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops and releases any looping preview when the screen leaves the foreground.
        adapter.onDetach();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        disposable.dispose();
    }
}
