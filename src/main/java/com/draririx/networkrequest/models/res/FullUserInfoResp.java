/*
 * Gson-mapped response that nests a UserResp under the JSON key info and carries a token plus
 * deeplink, push title and push content strings.
 */
package com.draririx.networkrequest.models.res;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FullUserInfoResp implements Serializable {
    @SerializedName("info")
    public UserResp Info;
    @SerializedName("token")
    public String Token;
    @SerializedName("deeplink")
    public String deeplink;
    @SerializedName("pushTitle")
    public String pushTitle;
    @SerializedName("pushContent")
    public String pushContent;
}
