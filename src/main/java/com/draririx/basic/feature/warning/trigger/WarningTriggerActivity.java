/*
 * Edits a warning's trigger: a source phone number plus two lists of SMS fragments, "And" and
 * "Neg". onCreate reads a WarningBean from the intent and snapshots its original phone and
 * fragment contents. It then binds the adapters straight to the bean's own lists, so every edit
 * changes the bean. Each text change, added row or adapter dataChanged event calls
 * updateSaveButton, which compares the bean with the snapshots. Save strips blank fragments,
 * stamps a version and returns the bean with RESULT_OK, while picked contacts come back through
 * onActivityResult into the phone field.
 */
package com.draririx.basic.feature.warning.trigger;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.draririx.basic.common.Navigator;
import com.draririx.basic.common.widget.SpaceItemDecoration;
import com.draririx.basic.common.widget.XRecyclerView;
import com.draririx.basic.util.ALog;
import com.draririx.basic.util.ContactUtil;
import com.draririx.basic.util.Preferences;
import com.draririx.networkrequest.models.res.bean.PhoneInfo;
import com.draririx.networkrequest.models.res.bean.SmsFragment;
import com.draririx.networkrequest.models.res.bean.WarningBean;
import com.draririx.shanxing.R;
import com.draririx.tixingbao.AppContext;
import com.draririx.tixingbao.activities.BaseActivity;
import com.draririx.tixingbao.util.SoftKeyboardHelper;
import com.draririx.tixingbao.widgets.MyTextEditor;

import dagger.android.AndroidInjection;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import javax.inject.Inject;

/**
 * 编辑预警触发短信页面
 */
public class WarningTriggerActivity extends BaseActivity {
    /**
     * Each adapter's data is the bean's list itself, not a copy, so rows added or edited through
     * it are what the save button returns.
     */
    private WarningSmsFragmentsAdapter adapter, adapterNeg;
    private XRecyclerView smsList, smsListNeg;

    /**
     * Snapshots of the fragments at start, holding only id and content, which checkSame compares
     * the live bean against.
     */
    private List<SmsFragment> oriSmsList,oriSmsListNeg;
    /**
     * Keeps null phoneNo and name when the bean has no sourcePhone; otherwise a null phoneNo
     * becomes "".
     */
    private PhoneInfo oriPhoneNo;
    /**
     * Matched in onRequestPermissionsResult; REQUEST_CODE_PICK_PHONE_NO, also 100, is matched in
     * onActivityResult.
     */
    private static final int REQ_CODE_CONTACTS = 100;

    // 选择通讯录回来
    private static final int REQUEST_CODE_PICK_PHONE_NO = 100;
    /**
     * 选择的联系人手机号码
     */
    private MyTextEditor warningSourcePhone;

    private View saveButton;
    /**
     * Time of the last contact permission prompt raised while typing, used to show it at most once
     * per 1000 ms.
     */
    private long lastConcatPermRequestTs;

    /**
     * Holds the dataChanged subscription assigned last in onCreate; onDestroy disposes it.
     */
    private Disposable disposable;

    /**
     * Both fields are filled by AndroidInjection.inject in onCreate, before any listener that uses
     * them can run.
     */
    @Inject
    Navigator navigator;

    @Inject
    Preferences prefs;

    @Override
    @SuppressLint({"CheckResult", "AutoDispose"})
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_warning_trigger);
        // Runs before any click or text listener exists, so prefs and navigator are set by the
        // time those callbacks read them.
        AndroidInjection.inject(this);
        // The extra must be present: bean is dereferenced at once, and its smsFragmentsAnd is
        // iterated below with no null check.
        WarningBean bean = (WarningBean) getIntent().getSerializableExtra("bean");

        warningSourcePhone = findViewById(R.id.warning_source_phone_text);


        saveButton = findViewById(R.id.save_btn);
        // Stays disabled until an edit makes the bean differ from the snapshots while still
        // passing checkValid.
        saveButton.setEnabled(false);
        oriPhoneNo = new PhoneInfo();
        if(bean.sourcePhone!=null) {
            PhoneInfo phoneInfo = bean.sourcePhone;
            oriPhoneNo.phoneNo = phoneInfo.phoneNo==null?"":phoneInfo.phoneNo;
            oriPhoneNo.name = phoneInfo.name;
        }

        // 深拷贝
        oriSmsList = new ArrayList<>();
        {
            // Unlike the Neg list, this list is assumed non-null.
            List<SmsFragment> temp = bean.smsFragmentsAnd;
            for (SmsFragment fragment : temp) {
                SmsFragment fragment1 = new SmsFragment();
                fragment1.id = fragment.id;
                fragment1.content = fragment.content;
                oriSmsList.add(fragment1);
            }
        }

        {
            oriSmsListNeg = new ArrayList<>();
            List<SmsFragment> temp = bean.smsFragmentsNeg;
            if (temp != null) {
                for (SmsFragment fragment : temp) {
                    SmsFragment fragment1 = new SmsFragment();
                    fragment1.id = fragment.id;
                    fragment1.content = fragment.content;
                    oriSmsListNeg.add(fragment1);
                }
            }
        }

        // Set before the watcher is attached, so the initial text neither prompts for permission
        // nor updates the save button.
        if(bean.sourcePhone!=null && bean.sourcePhone.phoneNo != null && !bean.sourcePhone.phoneNo.isEmpty()) {
            warningSourcePhone.setText(bean.sourcePhone.phoneNo);
        }
        warningSourcePhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // When useSms() is false, typing can raise the contact permission dialog,
                // throttled by lastConcatPermRequestTs; checkContacts still runs on every change.
                if(!AppContext.getInstance().useSms()) {
                    if (lastConcatPermRequestTs + 1000 < System.currentTimeMillis()) {
                        showContactPermDialog(prefs, null);
                        lastConcatPermRequestTs = System.currentTimeMillis();
                    }
                    checkContacts();
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Writes the typed text into the bean, creating a PhoneInfo if there was none, so
                // checkSame and checkValid see the live value.
                String oldPhoneNo = s.toString();
                if(bean.sourcePhone == null) {
                    bean.sourcePhone = new PhoneInfo();
                }
                bean.sourcePhone.phoneNo = oldPhoneNo;
                updateSaveButton(bean);
            }
        });
        smsList = findViewById(R.id.sms_framgments_recycler);
        // Zero animation durations make inserted, removed or changed rows appear at once.
        Objects.requireNonNull(smsList.getItemAnimator()).setRemoveDuration(0);
        smsList.getItemAnimator().setChangeDuration(0);
        smsList.getItemAnimator().setAddDuration(0);
        smsList.getItemAnimator().setMoveDuration(0);

        SpaceItemDecoration spaceItemDecoration = new SpaceItemDecoration(getResources()
                .getDimensionPixelSize(R.dimen.warn_sms_fragment_space));
        smsList.addItemDecoration(spaceItemDecoration);

        smsListNeg = findViewById(R.id.sms_framgments_recycler_neg);
        Objects.requireNonNull(smsListNeg.getItemAnimator()).setRemoveDuration(0);
        smsListNeg.getItemAnimator().setChangeDuration(0);
        smsListNeg.getItemAnimator().setAddDuration(0);
        smsListNeg.getItemAnimator().setMoveDuration(0);

        SpaceItemDecoration spaceItemDecorationNeg = new SpaceItemDecoration(getResources()
                .getDimensionPixelSize(R.dimen.warn_sms_fragment_space));
        smsListNeg.addItemDecoration(spaceItemDecorationNeg);

        // Replaces a missing Neg list so adapterNeg.data and the save-time removeIf never see
        // null; oriSmsListNeg was already built with its own null check.
        if(bean.smsFragmentsNeg == null) {
            bean.smsFragmentsNeg = new ArrayList<>();
        }

        adapter = new WarningSmsFragmentsAdapter();
        adapter.data = bean.smsFragmentsAnd;
        if (adapter.data.isEmpty()) {
            smsList.setVisibility(View.GONE);
        } else {
            smsList.setVisibility(View.VISIBLE);
        }

        adapterNeg = new WarningSmsFragmentsAdapter();
        adapterNeg.data = bean.smsFragmentsNeg;
        if (adapterNeg.data.isEmpty()) {
            smsListNeg.setVisibility(View.GONE);
        } else {
            smsListNeg.setVisibility(View.VISIBLE);
        }

        smsList.setAdapter(adapter);
        smsListNeg.setAdapter(adapterNeg);

        findViewById(R.id.add_key_word_btn).setOnClickListener(v -> {
            // Count taken before the add, so it is the new row's index: with 2 rows, pos is 2.
            int pos = adapter.getItemCount();
            // New rows take the current time as id and start blank; blank rows are ignored by
            // checkSame and dropped on save.
            adapter.data.add(new SmsFragment(System.currentTimeMillis(), ""));
            smsList.setVisibility(View.VISIBLE);
            adapter.notifyItemInserted(pos);
            adapter.requestFocusForItem(pos);
            updateSaveButton(bean);
        });

        findViewById(R.id.add_key_word_neg_btn).setOnClickListener(v -> {
            int pos = adapterNeg.getItemCount();
            adapterNeg.data.add(new SmsFragment(System.currentTimeMillis(), ""));
            smsListNeg.setVisibility(View.VISIBLE);
            adapterNeg.notifyItemInserted(pos);
            adapterNeg.requestFocusForItem(pos);
            updateSaveButton(bean);
        });

        // 选择来源号码
        findViewById(R.id.warning_source_phone_choose_btn).setOnClickListener((v) -> {
            // Opening the contacts page runs as the dialog's callback, while checkContacts runs
            // right away.
            showContactPermDialog(prefs,()->
                    navigator.syncContactsAndOpenContactsPage(WarningTriggerActivity.this, REQUEST_CODE_PICK_PHONE_NO));
            checkContacts();
        });
        SoftKeyboardHelper softKeyboardHelper = new SoftKeyboardHelper(this);
        View rootLayout = findViewById(R.id.root);

        softKeyboardHelper.setKeyboardListener(rootLayout, new SoftKeyboardHelper.SoftKeyboardListener() {
            @Override
            public void onSoftKeyboardShow(int keyboardHeight) {
                ALog.d("xgstag_op", "onSoftKeyboardShow");
                // The save button is hidden while the keyboard is up; the posted requestLayout
                // re-lays out the root after the visibility change.
                saveButton.setVisibility(View.GONE);
                saveButton.post(new Runnable() {
                    @Override
                    public void run() {
                        findViewById(R.id.root).requestLayout();
                    }
                });
            }

            @Override
            public void onSoftKeyboardHide(int keyboardHeight) {
                saveButton.setVisibility(View.VISIBLE);
                ALog.d("xgstag_op", "onSoftKeyboardHide");
                saveButton.post(()-> {
                    findViewById(R.id.root).requestLayout();
                });
            }
        });

        saveButton.setOnClickListener(v -> {
            Intent ret = new Intent();
            // 删除空数据行
            bean.smsFragmentsAnd.removeIf(it -> it.content == null || it.content.trim().isEmpty());
            bean.smsFragmentsNeg.removeIf(it -> it.content == null || it.content.trim().isEmpty());
            ret.putExtra("bean", bean);
            bean.version = System.currentTimeMillis();
            setResult(Activity.RESULT_OK, ret);
            finish();
        });

        // Fires when fragment text is edited inside the adapter, which the TextWatcher above does
        // not see.
        disposable = adapter.dataChanged.subscribe((it)->{
            updateSaveButton(bean);
        });

        disposable = adapterNeg.dataChanged.subscribe((it)->{
            updateSaveButton(bean);
        });
    }

    /**
     * Limits the contact count lookup in checkContacts to one per activity instance.
     */
    boolean hasCheckedContacts = false;

    /**
     * Counts contacts only when READ_CONTACTS is granted, the stored count is negative and no
     * lookup has run yet. A positive count is stored and 0 triggers the privacy check. Any other
     * result stores nothing, though the flag still blocks a retry.
     */
    private void checkContacts() {
        boolean hasPermission = ContextCompat.checkSelfPermission(WarningTriggerActivity.this,
                Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED;
        boolean hasContacts = prefs.getContactsCount().get()>=0;
        if(hasPermission && !hasContacts && !hasCheckedContacts) {
            hasCheckedContacts = true;
            int contactsCount = ContactUtil.getContactCount(WarningTriggerActivity.this);
            if (contactsCount > 0) {
                prefs.getContactsCount().set(contactsCount);
            } else if(contactsCount == 0){
                checkContactsPrivacyProtectWhenDectectContactsEmpty(prefs);
            }
        }
    }

    /**
     * Scratch lists reused by checkSame, cleared on each call and filled with the non-blank
     * current fragments.
     */
    private final List<SmsFragment> tempSmsList = new ArrayList<>();
    private final List<SmsFragment> tempSmsListNeg = new ArrayList<>();

    /**
     * Enabled only when something differs from the snapshots and checkValid passes.
     */
    private void updateSaveButton(WarningBean bean) {
        saveButton.setEnabled(!checkSame(bean,
                oriPhoneNo,
                oriSmsList,
                oriSmsListNeg) && checkValid(bean));
    }

    /**
     * Phone check: if both sides are null or isEmpty(), they match. If only one side is null, the
     * result is false. If both exist and either number is non-empty, both numbers must be non-null
     * and pass isSameWith. For example, an original "" against a current "123" gives false.
     */
    private boolean checkSame(WarningBean bean,
                              PhoneInfo phoneNo,
                              List<SmsFragment> smsList,
                              List<SmsFragment> smsListNeg) {
        boolean matchPhone = false;
        if(!(bean.sourcePhone == null || bean.sourcePhone.isEmpty()) ||
          !(phoneNo == null || phoneNo.isEmpty())) {
            if (!(bean.sourcePhone == null || phoneNo == null)) {
                if ((bean.sourcePhone.phoneNo != null && !bean.sourcePhone.phoneNo.isEmpty()) ||
                        (phoneNo.phoneNo != null && !phoneNo.phoneNo.isEmpty())) {
                    matchPhone = bean.sourcePhone.phoneNo != null
                              && phoneNo.phoneNo != null && bean.sourcePhone.isSameWith(phoneNo.phoneNo);
                } else {
                    matchPhone = true;
                }
            }
        } else {
            matchPhone = true;
        }

        if(!matchPhone) {
            return false;
        }

        // 除去空行，并比较长度
        {
            // Fragments are compared in order by content only, ignoring ids and blank current
            // rows: original ["a","b"] against current ["a"," ","b"] filters to ["a","b"] and
            // matches.
            tempSmsList.clear();
            tempSmsList.addAll(bean.smsFragmentsAnd);
            tempSmsList.removeIf(it -> it.content==null||it.content.trim().isEmpty());
            if (tempSmsList.size() != smsList.size()) {
                return false;
            } else {
                // 逐个比较
                for (int i=0;i<smsList.size();i++) {
                    // Calls equals on the original's content, so that content must not be null
                    // here.
                    if(!smsList.get(i).content.equals(tempSmsList.get(i).content)) {
                        return false;
                    }
                }
            }
        }

        {
            tempSmsListNeg.clear();
            tempSmsListNeg.addAll(bean.smsFragmentsNeg);
            tempSmsListNeg.removeIf(it -> it.content==null||it.content.trim().isEmpty());
            if (tempSmsListNeg.size() != smsListNeg.size()) {
                return false;
            } else {
                // 逐个比较
                for (int i=0;i<smsListNeg.size();i++) {
                    if(!smsListNeg.get(i).content.equals(tempSmsListNeg.get(i).content)) {
                        return false;
                    }
                }
            }
        }

        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        switch (requestCode) {
            case REQ_CODE_CONTACTS:
                //region 打开通讯录。
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    navigator.syncContactsAndOpenContactsPage(this, REQUEST_CODE_PICK_PHONE_NO);
                } else {
                    Toast.makeText(this, "请授予通讯录权限", Toast.LENGTH_SHORT).show();
                }
                //endregion
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }


    /**
     * Valid when the phone number is non-blank or at least one And fragment is non-blank; Neg
     * fragments do not count. Blank phone with ["", "x"] is valid; blank phone with [" "] is not.
     */
    private boolean checkValid(WarningBean bean) {
        boolean noPhone = bean.sourcePhone == null || bean.sourcePhone.phoneNo == null
                || bean.sourcePhone.phoneNo.trim().isEmpty();
        boolean noSms = true;
        for (SmsFragment smsFragment : bean.smsFragmentsAnd) {
            if(smsFragment.content != null && !TextUtils.isEmpty(smsFragment.content.trim())) {
                noSms = false;
                break;
            }
        }

        return !(noPhone && noSms);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_PICK_PHONE_NO:
                // 选择来源号码
                if (data != null) {
                    // Each key of the returned map is written into the phone field in turn, so the
                    // last key iterated stays. Every setText fires the TextWatcher, which copies
                    // the text into the bean.
                    HashMap<String, String> chips
                            = (HashMap<String, String>) data.getSerializableExtra("chips");
                    if (chips != null) {
                        Set<String> keys = chips.keySet();
                        for (String key : keys) {
                            ALog.print("key = " + key);
                            warningSourcePhone.setText(key);
                        }
                    }
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the subscription held in disposable is disposed here.
        disposable.dispose();
    }
}
