/*
 * Queries an order by outTradeNo and mchid, along with the app's own integer order ID sent as
 * local_order_id.
 */
package com.draririx.networkrequest.models.req;

import com.google.gson.annotations.SerializedName;

public class WxPayQueryOrderReq {

    public WxPayQueryOrderReq(int localID, String outTradeNo, String mchid) {
        this.localID = localID;
        this.outTradeNo = outTradeNo;
        this.mchid = mchid;
    }

    @SerializedName("out_trade_no")
    public String outTradeNo;

    @SerializedName("mchid")
    public String mchid;

    @SerializedName("local_order_id")
    public int localID;

}
