/*
 * Lists the activities that AndroidInjection.inject can serve. Each abstract method's return type
 * is the activity, and its paired module binds a subcomponent factory for it into the map keyed by
 * activity class. An activity that calls inject without an entry here fails at that call. Listing
 * one activity twice gives a duplicate map key. The modules argument adds bindings visible only
 * inside that activity's subcomponent, on top of what the parent component offers.
 */
package com.draririx.basic.injection.android;

import com.draririx.basic.feature.compose.ConversationActivity;
import com.draririx.basic.feature.compose.SmsReceiversActivity;
import com.draririx.basic.feature.main.MainActivity;
import com.draririx.basic.feature.main.MainActivityModule;
import com.draririx.basic.feature.settings.SettingsActivity;
import com.draririx.basic.feature.warning.detail.WarningDetailActivity;
import com.draririx.basic.feature.warning.detail.WarningDetailActivityModule;
import com.draririx.basic.feature.warning.list.WarningConfigureActivity;
import com.draririx.basic.feature.warning.list.WarningConfigureActivityModule;
import com.draririx.basic.feature.warning.transfer.WarningTransferActivity;
import com.draririx.basic.feature.warning.trigger.WarningTriggerActivity;
import com.draririx.basic.feature.warning.voice.WarningVoiceActivity;
import com.draririx.basic.feature.warningdetail.WarningDetailActivityModuleOLD;
import com.draririx.basic.feature.warningdetail.WarningDetailActivityOLD;
import com.draririx.tixingbao.activities.GetVerifyCodeActivity;
import com.draririx.tixingbao.activities.LaunchActivity;
import com.draririx.tixingbao.activities.LoginActivity;
import com.draririx.tixingbao.activities.MIUIGuideActivity;
import com.draririx.tixingbao.activities.MVOMainActivity;
import com.draririx.tixingbao.activities.ModeSelectActivity;
import com.draririx.tixingbao.activities.NotificationMainActivity;
import com.draririx.tixingbao.activities.NotificationModeGuideActivity;
import com.draririx.tixingbao.activities.NotificationModeMIUIGuideActivity;
import com.draririx.tixingbao.activities.PosterActivity;
import com.draririx.tixingbao.activities.RegisterActivity;
import com.draririx.tixingbao.activities.ResetPasswordActivity;
import com.draririx.tixingbao.activities.ServiceSubActivity;
import com.draririx.tixingbao.activities.SpecialModeVivoGuideActivity;
import com.draririx.tixingbao.activities.TipMustFinishGuideActivity;
import com.draririx.tixingbao.activities.VOGuideActivity;
import com.draririx.tixingbao.activities.VideoDemoActivity;
import com.draririx.tixingbao.activities.WelcomeActivity;
import com.draririx.basic.feature.notificationprefs.NotificationPrefsActivity;
import com.draririx.basic.feature.notificationprefs.NotificationPrefsActivityModule;
import com.draririx.basic.feature.plus.PlusActivity;
import com.draririx.basic.feature.plus.PlusActivityModule;
import com.draririx.basic.feature.qkreply.QkReplyActivity;
import com.draririx.basic.feature.qkreply.QkReplyActivityModule;
import com.draririx.basic.feature.scheduled.ScheduledActivity;
import com.draririx.basic.feature.scheduled.ScheduledActivityModule;

import dagger.Module;
import dagger.android.ContributesAndroidInjector;

/**
 * Contributes an AndroidInjector for each activity that injects itself; each method's subcomponent
 * is the module ActivityBuilderModule_Bind<X> beside this file.
 */
@Module
public abstract class ActivityBuilderModule {

    /**
     * Entries without modules can inject only from bindings the parent component already offers.
     */
    @ContributesAndroidInjector
    abstract ConversationActivity bindConversationActivity();

    /**
     * Activities from the tixingbao package sit beside basic-package ones; only the class key
     * matters, not the package.
     */
    @ContributesAndroidInjector
    abstract LaunchActivity bindLaunchActivity();

    @ContributesAndroidInjector
    abstract LoginActivity bindLoginActivity();

    @ContributesAndroidInjector
    abstract MIUIGuideActivity bindMIUIGuideActivity();

    @ContributesAndroidInjector(modules = MainActivityModule.class)
    abstract MainActivity bindMainActivity();

    @ContributesAndroidInjector
    abstract ModeSelectActivity bindModeSelectActivity();

    @ContributesAndroidInjector
    abstract NotificationModeGuideActivity bindNotificationModeGuideActivity();

    @ContributesAndroidInjector
    abstract NotificationModeMIUIGuideActivity bindNotificationModeMIUIGuideActivity();

    @ContributesAndroidInjector
    abstract PosterActivity bindPosterActivity();

    @ContributesAndroidInjector
    abstract RegisterActivity bindRegisterActivity();

    @ContributesAndroidInjector
    abstract ResetPasswordActivity bindResetPasswordActivity();

    /**
     * The method name, not the activity, names the paired module: this entry injects
     * MVOMainActivity.
     */
    @ContributesAndroidInjector
    abstract MVOMainActivity bindServiceMainActivity();

    /**
     * Keyed by NotificationMainActivity despite the method name.
     */
    @ContributesAndroidInjector
    abstract NotificationMainActivity bindServiceNotificationMainActivity();

    @ContributesAndroidInjector
    abstract ServiceSubActivity bindServiceSubActivity();

    @ContributesAndroidInjector
    abstract SettingsActivity bindSettingsActivity();

    @ContributesAndroidInjector
    abstract SmsReceiversActivity bindSmsReceiversActivity();

    @ContributesAndroidInjector
    abstract SpecialModeVivoGuideActivity bindSpecialModeVivoGuideActivity();

    @ContributesAndroidInjector
    abstract TipMustFinishGuideActivity bindTipMustFinishGuideActivity();

    @ContributesAndroidInjector
    abstract VOGuideActivity bindVOGuideActivity();

    /**
     * Injects GetVerifyCodeActivity; the method name leaves out the Get.
     */
    @ContributesAndroidInjector
    abstract GetVerifyCodeActivity bindVerifyCodeActivity();

    @ContributesAndroidInjector
    abstract VideoDemoActivity bindVideoDemoActivity();

    @ContributesAndroidInjector(modules = WarningConfigureActivityModule.class)
    abstract WarningConfigureActivity bindWarningConfigureActivity();

    /**
     * WarningDetailActivity and WarningDetailActivityOLD are separate keys, each with its own
     * module, so both can be injected.
     */
    @ContributesAndroidInjector(modules = WarningDetailActivityModule.class)
    abstract WarningDetailActivity bindWarningDetailActivity();

    @ContributesAndroidInjector(modules = WarningDetailActivityModuleOLD.class)
    abstract WarningDetailActivityOLD bindWarningDetailActivityOLD();

    /**
     * The transfer, trigger and voice screens take no module, unlike the configure and detail
     * screens.
     */
    @ContributesAndroidInjector
    abstract WarningTransferActivity bindWarningTransferActivity();

    @ContributesAndroidInjector
    abstract WarningTriggerActivity bindWarningTriggerActivity();

    @ContributesAndroidInjector
    abstract WarningVoiceActivity bindWarningVoiceActivity();

    @ContributesAndroidInjector
    abstract WelcomeActivity bindWelcomeActivity();

    /**
     * The four modules from here on are empty classes, so these subcomponents add no bindings of
     * their own.
     */
    @ContributesAndroidInjector(modules = NotificationPrefsActivityModule.class)
    abstract NotificationPrefsActivity bindNotificationPrefsActivity();

    @ContributesAndroidInjector(modules = PlusActivityModule.class)
    abstract PlusActivity bindPlusActivity();

    @ContributesAndroidInjector(modules = QkReplyActivityModule.class)
    abstract QkReplyActivity bindQkReplyActivity();

    @ContributesAndroidInjector(modules = ScheduledActivityModule.class)
    abstract ScheduledActivity bindScheduledActivity();
}
