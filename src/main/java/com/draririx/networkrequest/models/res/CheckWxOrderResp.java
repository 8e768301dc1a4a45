/*
 * Gson-mapped result of an order check, holding a success flag and a newExpire value as a long.
 */
package com.draririx.networkrequest.models.res;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CheckWxOrderResp implements Serializable {
    @SerializedName("success")
    public boolean success;
    @SerializedName("newExpire")
    public long newExpire;

}
