/*
 * Requests user details by ID, with a caller-set source string, sent as user_id and source.
 */
package com.draririx.networkrequest.models.req;

import com.google.gson.annotations.SerializedName;

public class UserInfoReq {

    @SerializedName("user_id")
    public long userId;

    @SerializedName("source")
    public String source;

}
