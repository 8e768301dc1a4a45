/*
 * Holds a single integer type chosen by the caller, sent as the body of newVipWxOrder.
 */
package com.draririx.networkrequest.models.req;

import com.google.gson.annotations.SerializedName;

public class NewOrderReq {
    public NewOrderReq(int type) {
        this.type = type;
    }

    @SerializedName("type")
    public int type;
}
