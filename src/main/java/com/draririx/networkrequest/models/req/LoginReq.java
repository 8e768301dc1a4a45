/*
 * Holds the phone number and password for login; the password goes out under the pw key.
 */
package com.draririx.networkrequest.models.req;

import com.google.gson.annotations.SerializedName;

public class LoginReq {

    @SerializedName("phoneNo")
    public String phoneNo;

    @SerializedName("pw")
    public String password;

}
