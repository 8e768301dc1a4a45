/*
 * Gson-mapped second settings bundle: a list of QAndAInfo entries, which is empty rather than null
 * when the key is missing, and one flag that defaults to false.
 */
package com.draririx.networkrequest.models.res;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ServerConfigure2 implements Serializable {
    @SerializedName("q_and_a_s")
    public List<QAndAInfo> qAndAInfos = new ArrayList<>();
    @SerializedName("enable_12123_app_notification")
    public boolean enable12123AppNotification = false;
}
