/*
 * Gson-mapped update notice holding an updateType code, a version string, an APK URL, a message
 * and an md5 string.
 */
package com.draririx.networkrequest.models.res;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UpdateInfo implements Serializable {
    @SerializedName("updateType")
    public int updateType;
    @SerializedName("version")
    public String version;
    @SerializedName("apk_url")
    public String apkUrl;
    @SerializedName("message")
    public String message;
    @SerializedName("md5")
    public String md5;

    /**
     * Codes for updateType: 0 none, 1 normal, 2 force; a missing key leaves updateType at 0, which
     * is UPDATE_TYPE_NO.
     */
    public final static int UPDATE_TYPE_NO = 0;
    public final static int UPDATE_TYPE_NORMAL = 1;
    public final static int UPDATE_TYPE_FORCE = 2;


}
