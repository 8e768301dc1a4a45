/*
 * Describes a device for the reportNewDevice call. It has fewer fields than BindDeviceInfoReq,
 * with no permission flags, app versions or oaid. The constructor fills every field from its
 * arguments. Gson sends each field under the key in its annotation, so Java names can change
 * freely but the keys must match what the server reads.
 */
package com.draririx.networkrequest.models.req;

import com.google.gson.annotations.SerializedName;

public class ReportNewDeviceInfoReq {

    /**
     * Many String arguments sit side by side, so a swapped pair compiles without warning; callers
     * must follow this order exactly.
     */
    public ReportNewDeviceInfoReq(String androidID, int screenWidth, int screenHeight, int sdkInt, String brand, String os, String channelInner,
                                  String model, String hardware, String osVersion, String manufacture, String osInfo, String channelInstallFrom, String deviceID) {
        this.androidID = androidID;
        this.screenWidth = screenWidth;
        ScreenHeight = screenHeight;
        this.sdkInt = sdkInt;
        this.brand = brand;
        this.os = os;
        this.channelInner = channelInner;
        this.model = model;
        this.hardware = hardware;
        this.osVersion = osVersion;
        this.manufacture = manufacture;
        this.osInfo = osInfo;
        this.channelInstallFrom = channelInstallFrom;
        this.deviceID = deviceID;
    }

    @SerializedName("android_id")
    public String androidID;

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

    @SerializedName("channelInner")
    public String channelInner;

    @SerializedName("model")
    public String model;

    @SerializedName("hardware")
    public String hardware;


    @SerializedName("os_version")
    public String osVersion;


    @SerializedName("manufacture")
    public String manufacture;

    @SerializedName("os_info")
    public String osInfo;


    /**
     * Uses the same from key that RegisterReq uses for the install channel.
     */
    @SerializedName("from")
    public String channelInstallFrom; // 渠道商

    @SerializedName("device_id")
    public String deviceID;

}
