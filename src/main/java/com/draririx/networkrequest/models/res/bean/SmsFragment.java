/*
 * Holds one piece of SMS text with a numeric id, which Gson reads and writes as id and content.
 */
package com.draririx.networkrequest.models.res.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SmsFragment implements Serializable {

    @SerializedName("id")
    public long id;
    @SerializedName("content")
    public String content;

    /**
     * Leaves id at zero and content null until Gson or the caller fills them.
     */
    public SmsFragment(){}

    public SmsFragment(long id, String content) {
        this.id = id;
        this.content = content;
    }
}
