/*
 * Screen for editing the list of phone numbers a WarningBean's messages are transferred to. The
 * bean arrives as the serializable "bean" extra, and its transferTargetPhoneNos list is handed to
 * the adapter directly, so row deletions and numbers added from contacts both change the bean's
 * own list. Adding first checks READ_CONTACTS, then the navigator opens a contacts page for
 * result, and the picked numbers come back as the keys of a "chips" map. Save returns the same
 * bean as the "bean" extra with RESULT_OK.
 */
package com.draririx.basic.feature.warning.transfer;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.draririx.basic.common.Navigator;
import com.draririx.basic.common.widget.SpaceItemDecoration;
import com.draririx.basic.common.widget.XRecyclerView;
import com.draririx.basic.util.ALog;
import com.draririx.networkrequest.models.res.bean.WarningBean;
import com.draririx.shanxing.R;
import com.draririx.tixingbao.activities.BaseActivity;

import dagger.android.AndroidInjection;

import java.util.HashMap;
import java.util.Objects;

import javax.inject.Inject;

public class WarningTransferActivity extends BaseActivity {
    /**
     * Used both as the permission request code and as the activity request code for the contacts
     * page, so both callbacks branch on it.
     */
    private static final int REQUEST_CODE_PICK_PHONE_NO = 100;
    @Inject
    Navigator navigator;

    private XRecyclerView targetsList;
    private WarningSmsTransferTargetsAdapter adapter;
    private View saveButton;

    @SuppressLint({"AutoDispose", "CheckResult"})
    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_warning_sms_tranfser_targets);
        // Fills navigator; this must happen before any click handler uses it.
        AndroidInjection.inject(this);

        final Intent intent = getIntent();
        // The caller must pass a WarningBean under "bean"; its list is read below without a null
        // check.
        final WarningBean serializableExtra = (WarningBean) intent.getSerializableExtra("bean");
        saveButton = findViewById(R.id.save_btn);
        targetsList = findViewById(R.id.sms_transfer_targets_recycler);
        // Every item animation is set to zero duration so inserts and removals show at once;
        // requireNonNull fails fast if the list has no animator.
        Objects.requireNonNull(targetsList.getItemAnimator()).setRemoveDuration(0);
        targetsList.getItemAnimator().setChangeDuration(0);
        targetsList.getItemAnimator().setAddDuration(0);
        targetsList.getItemAnimator().setMoveDuration(0);
        final int space = getResources().getDimensionPixelSize(R.dimen.warn_sms_fragment_space);
        final SpaceItemDecoration spaceItemDecoration = new SpaceItemDecoration(space);
        targetsList.addItemDecoration(spaceItemDecoration);
        adapter = new WarningSmsTransferTargetsAdapter();
        // Shares the bean's list rather than copying it, so the bean sent back on save already
        // holds every edit.
        adapter.data = serializableExtra.transferTargetPhoneNos;
        targetsList.setVisibility(View.VISIBLE);
        targetsList.setAdapter(adapter);
        // 添加目标号码
        findViewById(R.id.add_target).setOnClickListener(v -> {
            // Without the permission, request it first; onRequestPermissionsResult then opens the
            // contacts page once it is granted.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, REQUEST_CODE_PICK_PHONE_NO);
            } else {
                navigator.syncContactsAndOpenContactsPage(this, REQUEST_CODE_PICK_PHONE_NO);
            }
        });
        // 保存
        saveButton.setOnClickListener(v -> {
            final Intent result = new Intent();
            // Returns the same bean instance that was received, now carrying the edited list.
            result.putExtra("bean", serializableExtra);
            setResult(Activity.RESULT_OK, result);
            finish();
        });
    }


    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions, @NonNull final int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_PICK_PHONE_NO:
                // Only the first result is checked because a single permission was requested; an
                // empty result array counts as denied.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    navigator.syncContactsAndOpenContactsPage(this, REQUEST_CODE_PICK_PHONE_NO);
                } else {
                    Toast.makeText(this, "请授予通讯录权限", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, @Nullable final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_PICK_PHONE_NO) {
            // Nothing is added unless the result carries a "chips" map; resultCode itself is not
            // checked.
            if (data == null) return;
            //noinspection unchecked
            final HashMap<String, String> chips = (HashMap<String, String>) data.getSerializableExtra("chips");
            if (chips == null) return;
            // 将选择的目标号码显示在页面中
            for (final String key : chips.keySet()) {
                if (adapter.data.contains(key)) continue;
                ALog.print("key = " + key);
                // Read before the add, so the size equals the index of the new last row passed to
                // notifyItemInserted.
                final int insertPosition = adapter.getItemCount();
                adapter.data.add(key);
                adapter.notifyItemInserted(insertPosition);
            }

            // Posting defers the layout request on the root view until the main thread has
            // finished the current work, after the inserts have been queued.
            saveButton.post(() -> findViewById(R.id.root).requestLayout());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
