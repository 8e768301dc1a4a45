/*
 * Sets a new password for a phone number, backed by the verification code. The password goes under
 * pw, as it does in LoginReq and RegisterReq.
 */
package com.draririx.networkrequest.models.req;

import com.google.gson.annotations.SerializedName;

public class UpdatePwReq {

    public UpdatePwReq(String phoneNo, String password, String verifyCode) {
        this.phoneNo = phoneNo;
        this.password = password;
        this.verifyCode = verifyCode;
    }

    @SerializedName("phoneNo")
    public String phoneNo;

    @SerializedName("pw")
    public String password;

    @SerializedName("verifyCode")
    public String verifyCode;

}
