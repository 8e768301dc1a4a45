/*
 * Gson-mapped model of one banner, holding two string identifiers, picID and topicID, and
 * Java-serializable.
 */
package com.draririx.networkrequest.models.res;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Banner implements Serializable {
    @SerializedName("picID")
    public String picID;
    @SerializedName("topicID")
    public String topicID;
}
