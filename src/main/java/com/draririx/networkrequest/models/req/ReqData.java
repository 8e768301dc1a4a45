/*
 * Wraps any request model so Gson writes it as the value of a single data key, giving a body such
 * as {"data":{...}}.
 */
package com.draririx.networkrequest.models.req;

import com.google.gson.annotations.SerializedName;

/**
 *  请求体的总的data标签
 */
public class ReqData<T> {

    @SerializedName("data")
    public T data;

    public ReqData(T data) {
        this.data = data;
    }
}
