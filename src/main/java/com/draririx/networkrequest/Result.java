/*
 * Gson maps every API response body onto this envelope: a numeric code, a message and the typed
 * payload read from resp_data.
 */
package com.draririx.networkrequest;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

/**
 *  网络请求返回数据的统一类型
 */
public class Result<T> {

    @SerializedName("code")
    public int code; // 状态码

    @SerializedName("code_msg")
    public String codeMsg;

    @SerializedName("resp_data")
    @Nullable
    public T data;  // 数据

    /**
     * Only code 200 counts as success; any other value, including the constants below, makes this
     * false.
     */
    public  boolean isOK() {
        return code == 200;
    }

    public static final int CODE_STATUS_UNAUTHORIZED = 40000;
    public static final int CODE_VERIFY_CODE_ERROR  = 10009;  // 短信验证码错误
}
