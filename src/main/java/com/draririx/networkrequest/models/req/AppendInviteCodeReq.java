/*
 * Carries one invite code, sent under the inviteCode key inside ReqData.
 */
package com.draririx.networkrequest.models.req;

import com.google.gson.annotations.SerializedName;

public class AppendInviteCodeReq {

    @SerializedName("inviteCode")
    public String inviteCode;
}
