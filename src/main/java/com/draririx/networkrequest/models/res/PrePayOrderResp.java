/*
 * Gson-mapped prepay result with a prepay ID string, an outer trade number string and an int local
 * order ID.
 */
package com.draririx.networkrequest.models.res;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PrePayOrderResp implements Serializable {
    @SerializedName("prepay_id")
    public String prepayID;
    @SerializedName("out_trade_no")
    public String OutTradeID;
    @SerializedName("local_order_id")
    public int localOrderID;
}
