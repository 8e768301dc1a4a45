/*
 * Holds one warning record for reportWarnings, with title and body sent under the short keys tle
 * and bdy. Because it is Serializable, it can be stored or passed with Java serialization.
 */
package com.draririx.networkrequest.models.req;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PendingWarningListToReportReq implements Serializable {

    /**
     * Unless a field is set, a new instance sends warningId -1, time and userId 0, and every flag
     * false.
     */
    @SerializedName("warningId")
    public long warningID = -1L;

    @SerializedName("tle")
    public String title;

    @SerializedName("bdy")
    public String body;

    @SerializedName("time")
    public long time = 0;

    @SerializedName("userId")
    public long userID = 0;

    @SerializedName("real")
    public boolean real = false; // 是否真实提醒

    @SerializedName("isLogin")
    public boolean isLogin = false; // 是否为登录后的

    @SerializedName("realTime")
    public boolean realTime = false; // 是否为实时提醒

    @SerializedName("keMianFa")
    public boolean keMianFa = false; // 是否可以免罚用户触发
}
