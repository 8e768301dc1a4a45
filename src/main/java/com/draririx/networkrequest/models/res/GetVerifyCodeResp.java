/*
 * Gson-mapped response carrying one string, vcode; unlike the other models here, it is not
 * Serializable.
 */
package com.draririx.networkrequest.models.res;

import com.google.gson.annotations.SerializedName;

public class GetVerifyCodeResp {
    @SerializedName("vcode")
    public String vcode;
}
