/*
 * Gson-mapped notification record with a numeric id, title, message, deeplinkPath string and a
 * userIDBegin and userIDEnd pair of longs; ServerConfigure holds one under the key notification.
 */
package com.draririx.networkrequest.models.res;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Notification  implements  Serializable{
    @SerializedName("id")
    public long id;
    @SerializedName("message")
    public String message;
    @SerializedName("title")
    public String title;
    @SerializedName("userIDBegin")
    public long userIDBegin;
    @SerializedName("userIDEnd")
    public long userIDEnd;
    @SerializedName("deeplinkPath")
    public String deeplinkPath;


}
