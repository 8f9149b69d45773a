/*
 * One stream quality preset, mapped from JSON by Gson. The @SerializedName keys differ from the
 * Java names, so wire keys such as c_bitrate fill bitrate. It is Serializable with a fixed
 * serialVersionUID, which keeps stored instances readable as long as that value stays the same.
 * PlayData keeps a list of these and picks the default preset from them.
 */
package com.rennotix.zennorio.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PlayConfigInfo implements Serializable {

    public static final long serialVersionUID = -8536036704539050519L;
    //码率
    @SerializedName(value = "c_bitrate")
    public int bitrate;
    /**
     * 编码类型
     */
    @SerializedName(value = "c_encodetype")
    public int encodeType;
    /**
     * The setter is setAudio, without the "is" prefix.
     */
    @SerializedName(value = "c_audio")
    public boolean isAudio;
    /**
     * The key has no c_ prefix. PlayData.getDefaultConfig returns the first list entry whose flag
     * is true.
     */
    @SerializedName(value = "isdef")
    public boolean isDefault;
    /**
     * 清晰度
     */
    @SerializedName(value = "c_devlevel")
    public int devResolution;
    /**
     * maxFps and minFps are not checked against each other here.
     */
    @SerializedName(value = "c_maxfps")
    public int maxFps;
    @SerializedName(value = "c_minfps")
    public int minFps;
    @SerializedName(value = "c_perdownfps")
    public int perDownFps;
    @SerializedName(value = "c_perupfps")
    public int perUpFps;
    /**
     * 清晰度
     */
    @SerializedName(value = "c_level")
    public int resolution;
    /**
     * Maps c_isautoquality; the setter is setAutoQuality.
     */
    @SerializedName(value = "c_isautoquality")
    public boolean isAutoQuality;
    /**
     * Starts at -1, while every other field starts at zero or false; PlayData's fallback preset
     * also sets -1.
     */
    @SerializedName(value = "c_gop")
    public int gop = -1;

    public int getBitrate() {
        return bitrate;
    }

    public int getEncodeType() {
        return encodeType;
    }

    public boolean isAudio() {
        return isAudio;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public int getDevResolution() {
        return devResolution;
    }

    public int getMaxFps() {
        return maxFps;
    }

    public int getMinFps() {
        return minFps;
    }

    public int getPerDownFps() {
        return perDownFps;
    }

    public int getPerUpFps() {
        return perUpFps;
    }

    public int getResolution() {
        return resolution;
    }

    public boolean isAutoQuality() {
        return isAutoQuality;
    }

    public int getGop() {
        return gop;
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public void setEncodeType(int encodeType) {
        this.encodeType = encodeType;
    }

    public void setAudio(boolean audio) {
        isAudio = audio;
    }

    public void setDefault(boolean aDefault) {
        isDefault = aDefault;
    }

    public void setDevResolution(int devResolution) {
        this.devResolution = devResolution;
    }

    public void setMaxFps(int maxFps) {
        this.maxFps = maxFps;
    }

    public void setMinFps(int minFps) {
        this.minFps = minFps;
    }

    public void setPerDownFps(int perDownFps) {
        this.perDownFps = perDownFps;
    }

    public void setPerUpFps(int perUpFps) {
        this.perUpFps = perUpFps;
    }

    public void setResolution(int resolution) {
        this.resolution = resolution;
    }

    public void setAutoQuality(boolean autoQuality) {
        isAutoQuality = autoQuality;
    }

    public void setGop(int gop) {
        this.gop = gop;
    }
}
