/*
 * Holds the user ID, sent as userId, when asking the server for its configuration.
 */
package com.draririx.networkrequest.models.req;

import com.google.gson.annotations.SerializedName;

public class ConfigReq {

    public ConfigReq(long userID) {
        this.userID = userID;
    }

    @SerializedName("userId")
    public long userID;
}
