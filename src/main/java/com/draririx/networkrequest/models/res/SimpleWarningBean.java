/*
 * Gson-mapped pair of string identifiers, picID and topicID, with the same JSON keys and shape as
 * Banner.
 */
package com.draririx.networkrequest.models.res;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SimpleWarningBean implements Serializable {
    @SerializedName("picID")
    public String picID;
    @SerializedName("topicID")
    public String topicID;
}
