/*
 * Exposes each app setting as a typed RxSharedPreferences Preference over one SharedPreferences
 * file, plus a few checks derived from them. Every getter goes through pref, which builds a key's
 * Preference on first request and caches it, so repeated calls return the same object. Objects
 * such as the user info, server configs, warnings and the pending report list are stored as JSON
 * through Gson. The derived checks read the stored user info on each call, so a set or delete of
 * getUserInfo shows at once in isLogin, checkHasOnceTimes and shouldTipOnceAfterExpired.
 */
package com.draririx.basic.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.draririx.basic.model.PendingWarningListToReport;
import com.draririx.networkrequest.models.res.FullUserInfoResp;
import com.draririx.networkrequest.models.res.ServerConfigure;
import com.draririx.networkrequest.models.res.ServerConfigure2;
import com.draririx.networkrequest.models.res.UserResp;
import com.draririx.networkrequest.models.res.bean.WarningBean;
import com.draririx.networkrequest.models.res.bean.WarningData;
import com.f2prateek.rx.preferences2.Preference;
import com.f2prateek.rx.preferences2.RxSharedPreferences;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import java.util.function.Supplier;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The app's settings, kept in the default SharedPreferences. Each key's Preference is made once,
 * on first use; objects are stored as JSON.
 */
@Singleton
public class Preferences {

    /**
     * Gson instances can be shared across threads, so this one serves every JSON key.
     */
    private static final Gson GSON = new Gson();

    private final Context context;
    private final RxSharedPreferences rx;
    /**
     * Maps each key to the Preference built for it. Each key string appears in a single getter,
     * and that keeps the unchecked cast in pref correct; asking for one key with two types would
     * break it.
     */
    private final ConcurrentHashMap<String, Preference<?>> cache = new ConcurrentHashMap<>();

    @Inject
    public Preferences(Context context) {
        // The context is kept for the package meta-data lookup in getPkgChannel.
        this.context = context;
        // the file PreferenceManager.getDefaultSharedPreferences uses
        this.rx = RxSharedPreferences.create(context.getSharedPreferences(
                context.getPackageName() + "_preferences", Context.MODE_PRIVATE));
    }

    @SuppressWarnings("unchecked")
    private <T> Preference<T> pref(String key, Function<String, Preference<T>> make) {
        // computeIfAbsent runs make at most once per key, even when calls race. make must not call
        // another getter, because ConcurrentHashMap does not allow the map to change inside
        // computeIfAbsent.
        return (Preference<T>) cache.computeIfAbsent(key, make);
    }

    /**
     * The default given here is fixed when the key's Preference is first built. A later call for
     * the same key with another default would still get the first one.
     */
    private Preference<Boolean> bool(String key, boolean def) { return pref(key, k -> rx.getBoolean(k, def)); }

    private Preference<Integer> integer(String key, int def) { return pref(key, k -> rx.getInteger(k, def)); }

    private Preference<Long> lng(String key, long def) { return pref(key, k -> rx.getLong(k, def)); }

    private Preference<String> str(String key, String def) { return pref(key, k -> rx.getString(k, def)); }

    /** Stored as JSON; the default is made only when the key's Preference is first made. */
    private <T> Preference<T> json(String key, Class<T> type, Supplier<T> def) {
        // def.get() runs inside computeIfAbsent, so each key's default object is built once. get()
        // hands back that same instance while the key is unset, so changing it changes what every
        // later get() returns until a value is set.
        return pref(key, k -> rx.getObject(k, def.get(), new Preference.Converter<T>() {
            @Override
            public T deserialize(String serialized) {
                // Gson's fromJson throws JsonSyntaxException on a stored string that is not valid
                // JSON for the type.
                return GSON.fromJson(serialized, type);
            }

            @Override
            public String serialize(T value) {
                // By default Gson leaves null fields out of the JSON it writes.
                return GSON.toJson(value);
            }
        }));
    }

    // ---- objects ----

    /** Not logged in: empty token and a blank user (no VIP time, no one-time alarms). */
    public Preference<FullUserInfoResp> getUserInfo() {
        // Info is filled in, so code reading getUserInfo().get().Info gets an object rather than
        // null while no user is stored.
        return json("userInfo", FullUserInfoResp.class, () -> {
            FullUserInfoResp none = new FullUserInfoResp();
            none.Info = new UserResp();
            none.Token = "";
            return none;
        });
    }

    /**
     * getRealWarnings still checks warningBeans for null instead of relying on what this default
     * holds.
     */
    public Preference<ServerConfigure> getServerConfig() { return json("serverConfig", ServerConfigure.class, ServerConfigure::new); }

    public Preference<ServerConfigure2> getServerConfig2() { return json("serverConfig2", ServerConfigure2.class, ServerConfigure2::new); }

    public Preference<WarningData> getWarnings() { return json("warnings", WarningData.class, WarningData::new); }

    public Preference<PendingWarningListToReport> getPendingWarningListToReport() {
        // The whole list is one JSON value, so adding an item means getting the list, changing it
        // and setting the entire list back.
        return json("pendingWarningListToReport", PendingWarningListToReport.class,
                PendingWarningListToReport::new);
    }

    // ---- strings ----

    public Preference<String> getAndroidID() { return str("androidID", ""); }

    public Preference<String> getChannelInstallFrom() { return str("channelInstallFrom", ""); }

    public Preference<String> getLocalUID() { return str("localUID", ""); }

    public Preference<String> getWarningsForceVersion() { return str("warningsForceVersion", ""); }

    /** Defaults to the UMENG_CHANNEL meta-data of the package, or "devtest" as Util.getChannel. */
    public Preference<String> getPkgChannel() {
        // The meta-data lookup runs only once, when this key's Preference is first built. A stored
        // value always takes precedence over the computed default, and the default stays fixed for
        // the rest of the process.
        return pref("pkgChannel", k -> {
            String channel = null;
            try {
                Bundle meta = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                        PackageManager.GET_META_DATA).metaData;
                // Without meta-data, or without that entry in it, channel stays null and the
                // fallback applies.
                if (meta != null) channel = meta.getString("UMENG_CHANNEL");
            } catch (PackageManager.NameNotFoundException ignored) {
            }
            return rx.getString(k, channel == null ? "devtest" : channel);
        });
    }

    // ---- ints ----

    public Preference<Integer> getPrivacyAgreed() { return integer("privacyAgreed", 0); }

    /**
     * These counters start at 0, and the class itself never changes them; only what callers store
     * moves them.
     */
    public Preference<Integer> getExpireTipCount() { return integer("expireTipCount", 0); }

    public Preference<Integer> getAlertTipNotKillInTasksCount() { return integer("alertTipNotKillInTasksCount", 0); }

    public Preference<Integer> getTipNotifySmsCheckTimes() { return integer("tipNotifySmsCheckTimes", 0); }

    public Preference<Integer> getMoniWeiTingShowTimes() { return integer("moniWeiTingShowTimes", 0); }

    /** -1: not counted yet; -2: already reported and shown. */
    public Preference<Integer> getFakuanCount() { return integer("fakuanCount", -1); }

    /** Below 0: not counted yet. */
    public Preference<Integer> getContactsCount() { return integer("contactsCount", -1); }

    /**
     * Unlike the other counters, this one starts at 3 before anything is stored.
     */
    public Preference<Integer> getTipHowStopWarningTimesLeft() { return integer("tipHowStopWarningTimesLeft", 3); }

    // ---- longs (times in ms; below 0 = never) ----

    public Preference<Long> getAppInstallTime() { return lng("appInstallTime", 0L); }

    public Preference<Long> getBootTime() { return lng("bootTime", 0L); }

    /**
     * This key and the next two default to -1, which fits the section's below-0 rule. The other
     * times here default to 0 instead.
     */
    public Preference<Long> getSmsServiceStartTime() { return lng("smsServiceStartTime", -1L); }

    public Preference<Long> getLastServiceAliveTime() { return lng("lastServiceAliveTime", -1L); }

    public Preference<Long> getNotificationModeGuideCompletedTS() { return lng("notificationModeGuideCompletedTS", -1L); }

    /**
     * With a default of 0, now minus the stored time is the whole span since 1970, so an interval
     * check on such a key passes until a time is first stored.
     */
    public Preference<Long> getGotoGrantBgRunPermStartTS() { return lng("gotoGrantBgRunPermStartTS", 0L); }

    public Preference<Long> getGotoGrantBgRunPermStopTS() { return lng("gotoGrantBgRunPermStopTS", 0L); }

    public Preference<Long> getLastAlertTipNotKillInTasks() { return lng("lastAlertTipNotKillInTasks", 0L); }

    public Preference<Long> getLastPraiseShowTime() { return lng("lastPraiseShowTime", 0L); }

    public Preference<Long> getLastTipCloseSavePowerTs() { return lng("lastTipCloseSavePowerTs", 0L); }

    public Preference<Long> getLastTipCloseSleepModeTs() { return lng("lastTipCloseSleepModeTs", 0L); }

    public Preference<Long> getLastTipNotifySmsTs() { return lng("lastTipNotifySmsTs", 0L); }

    public Preference<Long> getLastKeepAliveReportTS() { return lng("lastKeepAliveReportTS", 0L); }

    public Preference<Long> getLastKeepAliveReportTSCLS() { return lng("lastKeepAliveReportTSCLS", 0L); }

    public Preference<Long> getLastConfigureCheckTime() { return lng("lastConfigureCheckTime", 0L); }

    public Preference<Long> getLastDisplayedNotificationID() { return lng("lastDisplayedNotificationID", 0L); }

    public Preference<Long> getIgnoreBatteryTipTs() { return lng("ignoreBatteryTipTs", 0L); }

    public Preference<Long> getLastPostTipTS() { return lng("lastPostTipTS", 0L); }

    public Preference<Long> getLastPreTipTS() { return lng("lastPreTipTS", 0L); }

    public Preference<Long> getLastNormalTipShareTS() { return lng("lastNormalTipShareTS", 0L); }

    public Preference<Long> getLastTipVipDiscountTS() { return lng("lastTipVipDiscountTS", 0L); }

    public Preference<Long> getLastScreenOnTs() { return lng("lastScreenOnTs", 0L); }

    /**
     * shouldTipOnceAfterExpired compares this with ExpireDate. The default 0 is below any real
     * expiry time, so the first expiry qualifies.
     */
    public Preference<Long> getLastWarningAfterExpireTS() { return lng("lastWarningAfterExpireTS", 0L); }

    // ---- booleans: modes and switches ----

    public Preference<Boolean> getWarningServiceEnable() { return bool("warningServiceEnable", true); }

    /**
     * This and every boolean below start false; only warningServiceEnable above starts true.
     */
    public Preference<Boolean> getWarningIsWorkMode() { return bool("warningIsWorkMode", false); }

    public Preference<Boolean> getUseSmsAppMode() { return bool("useSmsAppMode", false); }

    public Preference<Boolean> getKeepUseOldVersion() { return bool("keepUseOldVersion", false); }

    public Preference<Boolean> getSwitchingToServiceMode() { return bool("switchingToServiceMode", false); }

    /**
     * The stored key is widgetAdded, not the getter's name. The key string decides which saved
     * value is read, so renaming a key makes existing installs read the default.
     */
    public Preference<Boolean> isWidgetAdded() { return bool("widgetAdded", false); }

    public Preference<Boolean> getPosterShown() { return bool("posterShown", false); }

    public Preference<Boolean> getLastPostTipIsShare() { return bool("lastPostTipIsShare", false); }

    public Preference<Boolean> getLastPreTipIsShare() { return bool("lastPreTipIsShare", false); }

    // ---- booleans: tips shown / screens seen ----

    public Preference<Boolean> getMoniWeitingHasRun() { return bool("moniWeitingHasRun", false); }

    public Preference<Boolean> getMoniWeitingHasTiped() { return bool("moniWeitingHasTiped", false); }

    public Preference<Boolean> getNewUserZheKouTiped() { return bool("newUserZheKouTiped", false); }

    public Preference<Boolean> getNewUserPraiseTiped() { return bool("newUserPraiseTiped", false); }

    public Preference<Boolean> getNewUserInvitingPraiseTiped() { return bool("newUserInvitingPraiseTiped", false); }

    public Preference<Boolean> getNotificationModeGuideReOpen() { return bool("notificationModeGuideReOpen", false); }

    public Preference<Boolean> getDemoVideoRealPlay() { return bool("demoVideoRealPlay", false); }

    public Preference<Boolean> getConfigureSettingClicked() { return bool("configureSettingClicked", false); }

    public Preference<Boolean> getSpecialSettingOpened() { return bool("specialSettingOpened", false); }

    public Preference<Boolean> getFullGuideVideoViewed() { return bool("fullGuideVideoViewed", false); }

    public Preference<Boolean> getPopupActFromBgTiped() { return bool("popupActFromBgTiped", false); }

    public Preference<Boolean> getDoNotEnableNoDisturnModeTiped() { return bool("doNotEnableNoDisturnModeTiped", false); }

    public Preference<Boolean> getShouldTipCheckingBgRunPerms() { return bool("shouldTipCheckingBgRunPerms", false); }

    public Preference<Boolean> getNeedTipRestartToAvoidNotifyUsingFailed() { return bool("needTipRestartToAvoidNotifyUsingFailed", false); }

    public Preference<Boolean> getNeedTipRestartToAvoidNotifyUsingFailedLongVibrate() { return bool("needTipRestartToAvoidNotifyUsingFailedLongVibrate", false); }

    public Preference<Boolean> getNeedConfirmRestartToAvoidNotifyUsingFailed() { return bool("needConfirmRestartToAvoidNotifyUsingFailed", false); }

    public Preference<Boolean> getNeedRestartPhone() { return bool("needRestartPhone", false); }

    // ---- booleans: setup guides (done / pending) ----

    public Preference<Boolean> getMvoGuideCompleted() { return bool("mvoGuideCompleted", false); }

    public Preference<Boolean> getNotificationModeGuideCompleted() { return bool("notificationModeGuideCompleted", false); }

    public Preference<Boolean> getNotificationConfigured() { return bool("notificationConfigured", false); }

    public Preference<Boolean> getHasReadNotificationPermission() { return bool("hasReadNotificationPermission", false); }

    public Preference<Boolean> getNotificationUsingPermissionsReGranted() { return bool("notificationUsingPermissionsReGranted", false); }

    public Preference<Boolean> getCheckNotificaitonUsingNotificationDisplayed() { return bool("checkNotificaitonUsingNotificationDisplayed", false); }

    public Preference<Boolean> getCheckNotificaitonUsingNotificationDisplayedForServiceOnCreate() { return bool("checkNotificaitonUsingNotificationDisplayedForServiceOnCreate", false); }

    public Preference<Boolean> getGrantingNotificationUsingPermissions() { return bool("grantingNotificationUsingPermissions", false); }

    public Preference<Boolean> isSmsReadPermssionGrantForever() { return bool("smsReadPermssionGrantForever", false); }

    public Preference<Boolean> getGrantingNormalSmsPerm() { return bool("grantingNormalSmsPerm", false); }

    public Preference<Boolean> getNotifySmsGranted() { return bool("notifySmsGranted", false); }

    public Preference<Boolean> getGrantingNotifySmsPerm() { return bool("grantingNotifySmsPerm", false); }

    public Preference<Boolean> getVolumeControlGranted() { return bool("volumeControlGranted", false); }

    public Preference<Boolean> getGrantingVolControlPerm() { return bool("grantingVolControlPerm", false); }

    public Preference<Boolean> getSleepModeClosed() { return bool("sleepModeClosed", false); }

    public Preference<Boolean> getClosingSleepMode() { return bool("closingSleepMode", false); }

    public Preference<Boolean> getPowerSaveModeClosed() { return bool("powerSaveModeClosed", false); }

    public Preference<Boolean> getClosingSaveMode() { return bool("closingSaveMode", false); }

    public Preference<Boolean> getZiqidongGranted() { return bool("ziqidongGranted", false); }

    public Preference<Boolean> getGrantingZiqidong() { return bool("grantingZiqidong", false); }

    public Preference<Boolean> getGrantAlwaysOped() { return bool("grantAlwaysOped", false); }

    public Preference<Boolean> getGrantingBgRnPerms() { return bool("grantingBgRnPerms", false); }

    public Preference<Boolean> getMiBgRnPermsForceGranted() { return bool("miBgRnPermsForceGranted", false); }

    public Preference<Boolean> getVivoBgRnPermsForceGranted() { return bool("vivoBgRnPermsForceGranted", false); }

    public Preference<Boolean> getMotoAllowBgRun() { return bool("motoAllowBgRun", false); }

    public Preference<Boolean> getGrantingMotoAllowBgRun() { return bool("grantingMotoAllowBgRun", false); }

    public Preference<Boolean> getBatterUsingConfigure() { return bool("batterUsingConfigure", false); }

    public Preference<Boolean> getBatterUsingConfiguring() { return bool("batterUsingConfiguring", false); }

    public Preference<Boolean> getAppLockedInTaskList() { return bool("appLockedInTaskList", false); }

    public Preference<Boolean> getLockingApp() { return bool("lockingApp", false); }

    public Preference<Boolean> getMiuiSmsContentBlocked() { return bool("miuiSmsContentBlocked", false); }

    public Preference<Boolean> getMiuiSmsAppLocked() { return bool("miuiSmsAppLocked", false); }

    // ---- derived ----

    /** Logged in: the stored user info carries a token. */
    public boolean isLogin() {
        // TextUtils.isEmpty treats a null Token as empty, so stored user JSON without a Token also
        // reads as logged out.
        return !TextUtils.isEmpty(getUserInfo().get().Token);
    }

    /** The built-in demo warning (the fine-SMS template), used in pure mode. */
    public List<WarningBean> getDemoWarnings() {
        // Returns a new list, so callers can add or remove entries without changing FAKUAN's own
        // list; the WarningBean objects themselves are shared.
        return new ArrayList<>(WarningData.FAKUAN.warnings);
    }

    /** The warnings the server config serves. */
    public List<WarningBean> getRealWarnings() {
        // A config with no warningBeans gives an empty list. A non-null list is copied, so changes
        // to the result don't reach the cached config object.
        List<WarningBean> beans = getServerConfig().get().warningBeans;
        return beans == null ? new ArrayList<>() : new ArrayList<>(beans);
    }

    /** The logged-in user has one-time alarms left (usable after the VIP time ran out). */
    public boolean checkHasOnceTimes() {
        UserResp info = getUserInfo().get().Info;
        // isLogin goes first, so the logged-out default gives false. A null Info or onceTimes of 0
        // also gives false. Example: logged in with onceTimes 1 gives true, whatever ExpireDate
        // is.
        return isLogin() && info != null && info.onceTimes > 0;
    }

    /**
     * VIP time ran out and no alarm has sounded since: one last alarm (with the expiry tip) is
     * allowed; playing it stores lastWarningAfterExpireTS, which ends this until the next expiry.
     */
    public boolean shouldTipOnceAfterExpired() {
        UserResp info = getUserInfo().get().Info;
        // Example: ExpireDate 1000, now 5000 and a stored time of 0 give true. Once 5000 is
        // stored, 5000 < 1000 gives false. After a renewal to ExpireDate 9000 runs out at now
        // 10000, 5000 < 9000 gives true again. While ExpireDate has not passed, the result is
        // false.
        return isLogin() && info != null && info.ExpireDate < System.currentTimeMillis()
                && getLastWarningAfterExpireTS().get() < info.ExpireDate;
    }
}
