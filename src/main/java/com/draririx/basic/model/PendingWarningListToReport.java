/*
 * Wraps PendingWarningListToReportReq items so Gson maps them to the JSON key "data"; a newly
 * built object holds an empty list.
 */
package com.draririx.basic.model;

import com.draririx.networkrequest.models.req.PendingWarningListToReportReq;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class PendingWarningListToReport implements Serializable {
    @SerializedName("data")
    public ArrayList<PendingWarningListToReportReq> data = new ArrayList<>();
}
