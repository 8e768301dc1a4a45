/*
 * Pairs a phone number with the code the user typed, sent under phoneNo and verifyCode for the
 * server to check.
 */
package com.draririx.networkrequest.models.req;

import com.google.gson.annotations.SerializedName;

public class CheckVerifyCodeReq {

    public CheckVerifyCodeReq(String phoneNo, String verifyCode) {
        this.phoneNo = phoneNo;
        this.verifyCode = verifyCode;
    }

    @SerializedName("phoneNo")
    public String phoneNo;

    @SerializedName("verifyCode")
    public String verifyCode;
}
