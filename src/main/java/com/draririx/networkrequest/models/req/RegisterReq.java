/*
 * Holds what a new account sends at registration: phone number, code, password, optional invite
 * code, activity details, and the install channel under the from key.
 */
package com.draririx.networkrequest.models.req;

import com.google.gson.annotations.SerializedName;

public class RegisterReq {

    @SerializedName("phoneNo")
    public String phoneNo;

    @SerializedName("vcode")
    public String vcode;  // 验证码

    @SerializedName("pw")
    public String password;

    @SerializedName("invite_code")
    public String inviteCode;

    @SerializedName("activity_id")
    public String activityID;

    @SerializedName("activity_name")
    public String activityName;

    @SerializedName("from")
    public String channelInstallFrom; // 渠道商

}
