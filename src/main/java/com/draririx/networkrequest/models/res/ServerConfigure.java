/*
 * Gson-mapped bundle of server-supplied settings: looper texts and banners, tip titles, messages
 * and intervals, timing values, feature flags, share texts and VIP prices. Gson builds it through
 * the implicit no-arg constructor and overwrites only the keys present in the JSON, so any field
 * with an initializer keeps that value as its fallback, while fields without one stay null, false
 * or 0. The nested Banner, Notification, FullGuideVideoInfo and VipPrice types shown alongside are
 * Serializable as well.
 */
package com.draririx.networkrequest.models.res;

import com.draririx.networkrequest.models.res.bean.WarningBean;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ServerConfigure implements Serializable {
    /**
     * Null when the key is missing, as are banners, fullGuideVideoInfos, displayNamePostfixes,
     * warningBeans and prices, so callers need a null check before iterating.
     */
    @SerializedName("looper")
    public List<String> looperTexts;
    @SerializedName("show_banner")
    public boolean shouldShowBanner;
    @SerializedName("banners")
    public List<Banner> banners;
    @SerializedName("normal_tip_share_title")
    public String normalTipShareTitle;
    @SerializedName("normal_tip_share_message")
    public String normalTipShareMessage;
    @SerializedName("pre_tip_share_title")
    public String preTipShareTitle;
    @SerializedName("pre_tip_share_message")
    public String preTipShareMessage;
    @SerializedName("pre_tip_interval")
    public int preTipInterval;
    @SerializedName("pre_tip_last_days")
    public int preTipLastDays;
    @SerializedName("normal_tip_interval")
    public int normalTipInterval;
    @SerializedName("post_tip_share_title")
    public String postTipShareTitle;
    @SerializedName("post_tip_share_message")
    public String postTipShareMessage;
    @SerializedName("post_tip_buy_vip_title")
    public String postTipBuyVipTitle;
    @SerializedName("post_tip_buy_vip_message")
    public String postTipBuyVipMessage;
    @SerializedName("post_tip_interval")
    public int postTipInterval;
    @SerializedName("pre_tip_buy_vip_title")
    public String preTipBuyVipTitle;
    @SerializedName("pre_tip_buy_vip_message")
    public String preTipBuyVipMessage;
    /**
     * Starts as an empty ArrayList rather than null, so a missing key leaves an iterable list; an
     * explicit JSON null would still replace it with null.
     */
    @SerializedName("mmsPkgNames")
    public List<String> mmsPkgNames = new ArrayList<>();
    /**
     * Holds boxed Integer values; the class's PKG_RULE_* constants at its foot are int codes 1 to
     * 4.
     */
    @SerializedName("mmsPkgRules")
    public List<Integer> mmsPkgRules = new ArrayList<>();
    @SerializedName("alive_report_interval")
    public long aliveReportInterval;
    @SerializedName("notification")
    public Notification notification;
    @SerializedName("pure_mode")
    public boolean pureMode;
    @SerializedName("free_duration")
    public long freeDuration;
    @SerializedName("new_user_discount_duration")
    public long newUserDiscountDuration;
    @SerializedName("full_guide_video_infos")
    public List<FullGuideVideoInfo> fullGuideVideoInfos;
    /**
     * Default 1000 * 3600 * 18 = 64,800,000 ms, which is 18 hours; the product is computed in int
     * and then widened to long, which fits here but overflows past about 596 hours unless one
     * operand is a long such as 1000L.
     */
    @SerializedName("local_alive_check_interval")
    public long localAliveCheckInterval = 1000 * 3600 * 18;
    /**
     * Default 21,600,000 ms, which is 6 hours.
     */
    @SerializedName("local_alive_short_check_duration")
    public long localAliveShortCheckDuration = 1000 * 3600 * 6;
    /**
     * Default 300,000 ms, which is 5 minutes.
     */
    @SerializedName("local_alive_short_check_interval")
    public long localAliveShortCheckInterval = 1000 * 60 * 5;
    @SerializedName("use_light_screen_4_vivo")
    public boolean useLightScreenForVivo = true;
    @SerializedName("use_wakelock")
    public boolean useWakeLock = false;
    @SerializedName("use_wakelock_for_bg_service")
    public boolean useWakeLockForBgService = true;
    @SerializedName("use_silent_whole_life")
    public boolean useSilentWholeLife = false;
    @SerializedName("use_silent_when_screen_off")
    public boolean useSilentWhenScreenOff = true;
    @SerializedName("use_service_sub_act")
    public boolean useServiceSubAct = true;
    /**
     * Default 2,400,000 ms, which is 40 minutes; the field below defaults to 1,800,000 ms, which
     * is 30 minutes.
     */
    @SerializedName("screen_on_interval")
    public long screenOnInterval = 1000 * 60 * 40;
    @SerializedName("screen_on_interval_lingchen")
    public long screenOnIntervalLingChen = 1000 * 60 * 30;
    /**
     * With the three fields below, the default window runs from 23:00 to 9:00, so its start is
     * later on the clock than its end and any check against it has to handle the wrap past
     * midnight.
     */
    @SerializedName("ling_chen_start_hour")
    public long lingChenStartHour = 23;
    @SerializedName("ling_chen_start_min")
    public long lingChenStartMinute = 0;
    @SerializedName("ling_chen_end_hour")
    public long lingChenEndHour = 9;
    @SerializedName("ling_chen_end_min")
    public long lingChenEndMinute = 0;
    @SerializedName("displayNamePostfixes")
    public List<String> displayNamePostfixes;
    @SerializedName("vip_discount_tip_interval")
    public int vipDiscountTipInterval;
    @SerializedName("vip_discount_tip_last_days")
    public int vipDiscountTipLastDays;
    @SerializedName("vip_discount_tip_title")
    public String vipDiscountTipTitle;
    @SerializedName("vip_discount_tip_message")
    public String vipDiscountTipMessage;
    @SerializedName("notify_not_mute_for_origin")
    public boolean notifyNotMuteForOrigin = true;
    @SerializedName("voice_tip_will_expire_latest_days")
    public int voiceTipWillExpireLatestDays = 12;
    @SerializedName("tip_guide_has_voice")
    public boolean tipGuideHasVoice = true;
    /**
     * This Chinese text, and those in shareText and shareInvite, remain only when the server omits
     * these keys.
     */
    @SerializedName("share_title")
    public String shareTitle = "1212闪醒在手，违停罚款不再有！";
    @SerializedName("share_text")
    public String shareText = "下载1212闪醒，车辆违停短信实时铃声警报。";
    @SerializedName("share_invite")
    public String shareInvite = "使用我的邀请码享免费VIP：CODE";
    /**
     * The JSON key differs from the field name; Gson matches on the annotation, so renaming the
     * field is harmless but changing the annotation string stops the value from being read.
     */
    @SerializedName("warning_sound_delay")
    public boolean supportWarningSoundDelay = true;
    @SerializedName("allow_skip_demo_video")
    public boolean allowSkipDemoVideo = true;
    @SerializedName("skip_demo_video")
    public boolean skipDemoVideo = true;
    @SerializedName("enable_step_guide")
    public boolean enableStepGuide = false;
    @SerializedName("warningBeans")
    public List<WarningBean> warningBeans;
    @SerializedName("pre_word_12123")
    public String preWord12123 = "交警交巡警";
    @SerializedName("huawei_use_video_guide")
    public boolean huaweiUseVideoGuide = true;
    @SerializedName("vivo_must_pin_widget_in_guide")
    public boolean vivoMustPinWidgetInGuide = true;
    @SerializedName("tuiguang_by_code")
    public boolean tuiguangByCode = true;
    @SerializedName("tuiguang_by_code_hint")
    public String tuiguangByCodeHint = "(非必填)输入邀请码领大礼包";
    /**
     * Null if absent; UserResp carries its own prices list under the same vip_prices key.
     */
    @SerializedName("vip_prices")
    public List<VipPrice> prices;
    @SerializedName("tuiguang_by_code_get_way")
    public String tuiguangByCodeGetWay = "可向推荐人或在推广页面中获取邀请码";
    @SerializedName("display_praise_first_day")
    public boolean displayPraiseFirstDay = true;
    @SerializedName("praise_register")
    public int praiseRegisterDays;
    @SerializedName("praise_buy_vip")
    public int praiseBuyVipDays;
    @SerializedName("allow_append_invited_code")
    public boolean allowAppendInvitedCode = false;
    @SerializedName("check_miui_notify_using_in_bg_service")
    public boolean checkMiuiNotifyUsingInBgService = false;
    @SerializedName("display_jiameng")
    public boolean displayJiaMeng = false;
    @SerializedName("report_all_notification")
    public boolean reportAllNotification = false;
    @SerializedName("use_vol_down")
    public boolean useVolDown = true;
    @SerializedName("report_warning_detail")
    public boolean reportWarningDetail = false;
    /**
     * Default 300,000 ms, which is 5 minutes; the field below defaults to 240,000 ms, which is 4
     * minutes.
     */
    @SerializedName("realtime_warning_interval_1")
    public long realTimeWarningInterval1 = 1000 * 60 * 5;
    @SerializedName("realtime_warning_interval_2")
    public long realTimeWarningInterval2 = 1000 * 60 * 4;
    /**
     * The default is a mutable ArrayList copy of eight lowercase names, so entries can be added or
     * removed, which the fixed-size list from Arrays.asList alone would not allow.
     */
    @SerializedName("use_sms_list")
    public List<String> useSmsList = new ArrayList<>(Arrays.asList("vivo", "oppo","miui", "samsung", "huawei", "honor", "meizu", "moto"));
    @SerializedName("miui_support_split_shendian_ziqidong_min_version")
    public int miuiSupportSplitShenDianZiQiDongMinVersion = 14;
    /**
     * Int codes 1 to 4, named for starts, contains, equals and ends; being static, Gson neither
     * reads nor writes them.
     */
    public final static int PKG_RULE_STARTS = 1;
    public final static int PKG_RULE_CONTAINS = 2;
    public final static int PKG_RULE_EQUALS = 3;
    public final static int PKG_RULE_ENDS = 4;
}
