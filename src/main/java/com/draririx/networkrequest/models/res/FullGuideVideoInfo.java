/*
 * Gson-mapped entry pairing an os string and a version string with a video URL; ServerConfigure
 * holds a list of these as fullGuideVideoInfos.
 */
package com.draririx.networkrequest.models.res;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FullGuideVideoInfo implements Serializable {
    @SerializedName("os")
    public String os;
    @SerializedName("version")
    public String version;
    @SerializedName("video_url")
    public String videoUrl;
}
