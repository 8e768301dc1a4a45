/*
 * Collects device, permission, channel and app-version facts into one object that Gson sends as
 * the body of the bindDeviceInfo call. The constructor copies each argument into a public field.
 * Each field's JSON key comes from its SerializedName annotation, not from its Java name.
 */
package com.draririx.networkrequest.models.req;

import com.google.gson.annotations.SerializedName;

public class BindDeviceInfoReq {
    /**
     * Arguments are positional and many share a type, so swapping two Strings such as brand and
     * model still compiles but sends the wrong values. When adding a field, check the call sites
     * against this parameter order.
     */
    public BindDeviceInfoReq(String androidID, String oaid, int screenWidth, int screenHeight,
                             int sdkInt, String brand, String os, boolean notificationOpen,
                             boolean pinWidget, boolean bgPermGranted,
                             String channelInner, String humeChannel, String model, String hardware, String osVersion,
                             String appVersion, long appVersionCode, String manufacture, String osInfo, boolean isDefaultSmsApp,
                             String deviceID, boolean guideFinish, boolean switchOff, String appSubVersion) {
        this.androidID = androidID;
        this.oaid = oaid;
        this.screenWidth = screenWidth;
        ScreenHeight = screenHeight;
        this.sdkInt = sdkInt;
        this.brand = brand;
        this.os = os;
        this.notificationOpen = notificationOpen;
        this.pinWidget = pinWidget;
        this.bgPermGranted = bgPermGranted;
        this.channelInner = channelInner;
        this.humeChannel = humeChannel;
        this.model = model;
        this.hardware = hardware;
        this.osVersion = osVersion;
        this.appVersion = appVersion;
        this.appSubVersion = appSubVersion;
        this.appVersionCode = appVersionCode;
        this.manufacture = manufacture;
        this.osInfo = osInfo;
        // The server receives this flag as a number, with true becoming 1 and false becoming 0
        // under default_sms. The other flags go out as JSON booleans.
        this.isDefaultSmsApp = isDefaultSmsApp ? 1 : 0;
        this.deviceID = deviceID;
        this.guideFinish = guideFinish;
        this.switchOff = switchOff;
    }

    @SerializedName("android_id")
    public String androidID;

    @SerializedName("oaid")
    public String oaid;
    @SerializedName("screen_width")
    public int screenWidth;

    @SerializedName("screen_height")
    public int ScreenHeight;

    @SerializedName("sdk_int")
    public int sdkInt;

    @SerializedName("brand")
    public String brand;
    @SerializedName("os")
    public String os;

    @SerializedName("notification_open")
    public boolean notificationOpen;

    @SerializedName("pin_widget")
    public boolean pinWidget;

    @SerializedName("bg_run_perm_granted")
    public boolean bgPermGranted;

    @SerializedName("channelInner")
    public String channelInner;

    @SerializedName("hume_channel")
    public String humeChannel;

    @SerializedName("model")
    public String model;

    @SerializedName("hardware")
    public String hardware;

    @SerializedName("os_version")
    public String osVersion;

    @SerializedName("app_version")
    public String appVersion;

    @SerializedName("app_sub_version")
    public String appSubVersion;

    /**
     * Held as a long, so version codes above the int range still serialize exactly.
     */
    @SerializedName("app_version_code")
    public long appVersionCode;

    @SerializedName("manufacture")
    public String manufacture;

    @SerializedName("os_info")
    public String osInfo;

    @SerializedName("default_sms")
    public int isDefaultSmsApp;

    @SerializedName("device_id")
    public String deviceID;

    @SerializedName("guide_finish")
    public boolean guideFinish; //是否已完成引导

    @SerializedName("switch_off")
    public boolean switchOff;

}
