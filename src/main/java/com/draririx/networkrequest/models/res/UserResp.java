/*
 * Gson-mapped user record with an id, phone number, pending order references, expiry and creation
 * times, invite and referrer IDs, discount data and VIP price options. Initializers serve as
 * fallbacks when the JSON omits a key: -1 for fromAgentID, fromUserID, realTimeWarningTs and
 * agentZheKou, 15 and 20 for the day counts, and empty strings for the coupon names. The pending
 * order strings and prices have no initializer and stay null.
 */
package com.draririx.networkrequest.models.res;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class UserResp implements Serializable {
    @SerializedName("id")
    public long Id;
    @SerializedName("phoneNo")
    public String PhoneNo;
    @SerializedName("onceTimes")
    public int onceTimes = 0;
    @SerializedName("onceBuyTimes")
    public int onceBuyTimes = 0;
    /**
     * The JSON key local_order_id is shared with PrePayOrderResp.localOrderID, and both are read
     * as int.
     */
    @SerializedName("local_order_id")
    public int ProcessingOrderID;
    @SerializedName("wx_out_trade_order")
    public String ProcessingWeixinOrderID;
    @SerializedName("ali_out_trade_order")
    public String ProcessingAliOrderID;
    @SerializedName("expireDate")
    public long ExpireDate;
    @SerializedName("createdAt")
    public long CreatedAt;
    @SerializedName("inviteCode")
    public String InviteCode;
    @SerializedName("fromAgentID")
    public long fromAgentID = -1;
    @SerializedName("fromUserID")
    public long fromUserID = -1;
    @SerializedName("realTimeWarningTs")
    public long realTimeWarningTs = -1;
    @SerializedName("agent_zhekou")
    public float agentZheKou = -1;
    @SerializedName("new_user_zhekou")
    public boolean hasNewUserZheKou = true;
    @SerializedName("youhuiquan_short_name")
    public String youHuiQuanShortName = "";
    @SerializedName("youhuiquan_name")
    public String youHuiQuanName = "";
    @SerializedName("free_days")
    public long freeDays = 15;
    @SerializedName("new_cut_days")
    public long newCutDays = 20;
    @SerializedName("vip_prices")
    public List<VipPrice> prices;


    /**
     * Concatenates only a subset of fields; onceTimes, onceBuyTimes, fromAgentID, fromUserID,
     * realTimeWarningTs and youHuiQuanShortName are left out. Prices prints through List.toString,
     * so each VipPrice shows as the default Object.toString form, or the whole list as null when
     * absent.
     */
    @Override
    public String toString() {
        return "UserResp{" +
                "Id=" + Id +
                ", PhoneNo='" + PhoneNo + '\'' +
                ", ProcessingOrderID=" + ProcessingOrderID +
                ", ProcessingWeixinOrderID='" + ProcessingWeixinOrderID + '\'' +
                ", ProcessingAliOrderID='" + ProcessingAliOrderID + '\'' +
                ", ExpireDate=" + ExpireDate +
                ", CreatedAt=" + CreatedAt +
                ", InviteCode='" + InviteCode + '\'' +
                ", prices=" + prices +
                ", agentZheKou=" + agentZheKou +
                ", hasNewUserZheKou=" + hasNewUserZheKou +
                ", youHuiQuanName='" + youHuiQuanName + '\'' +
                ", freeDays=" + freeDays +
                ", newCutDays=" + newCutDays +
                '}';
    }
}
