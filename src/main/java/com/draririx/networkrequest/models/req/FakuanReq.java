/*
 * Reports a fakuan count for one user. Gson writes fakuan_count and user_id no matter what order
 * the constructor takes its arguments in.
 */
package com.draririx.networkrequest.models.req;

import com.google.gson.annotations.SerializedName;

public class FakuanReq {
    public FakuanReq(long userID, int fakuanCount) {
        this.fakuanCount = fakuanCount;
        this.userID = userID;
    }

    @SerializedName("fakuan_count")
    public int fakuanCount;

    @SerializedName("user_id")
    public long userID;
}
