/*
 * Gson-mapped entry pairing an os string and a version string with a Q&A page URL;
 * ServerConfigure2 holds a list of these.
 */
package com.draririx.networkrequest.models.res;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class QAndAInfo implements Serializable {
    @SerializedName("os")
    public String os;
    @SerializedName("version")
    public String version;
    @SerializedName("q_and_a_url")
    public String qAndAUrl;
}
