/*
 * Asks for a code to be sent to a phone number, with preVerified sent as a JSON boolean alongside
 * it.
 */
package com.draririx.networkrequest.models.req;

import com.google.gson.annotations.SerializedName;

public class GetVerifyCodeReq {
    public GetVerifyCodeReq(String phoneNo, boolean preVerified) {
        this.phoneNo = phoneNo;
        this.preVerified = preVerified;
    }

    @SerializedName("phoneNo")
    public String phoneNo;

    @SerializedName("preVerified")
    public boolean preVerified;

}
