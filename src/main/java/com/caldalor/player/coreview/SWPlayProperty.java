/*
 * Carries playback and encoding settings as public fields with getters and setters, plus a static
 * log switch. String keys and int level constants name the settings. check validates a key's
 * integer value against a fixed inclusive range and throws IllegalArgumentException through
 * condition when the value falls outside it. The setters store values as given; only check
 * enforces ranges.
 */
package com.caldalor.player.coreview;

import android.text.TextUtils;

import androidx.annotation.Keep;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class SWPlayProperty {

    @Keep
    public static boolean sEnableLog = false;

    public static boolean isEnableLog() {
        return sEnableLog;
    }

    public static void setEnableLog(boolean enable){
        sEnableLog = enable;
    }

    public static final String KEY_BITRATE = "bitrate";
    public static final String KEY_QUALITY = "quality";
    public static final String KEY_FPS = "fps";
    public static final String KEY_MAX_IDR = "maxIdr";
    public static final String KEY_RESOLUTION = "resolution";
    public static final String KEY_ENCODE_TYPE = "encodeType";

    /**
     * Source-retention marker with no members; it is discarded at compile time and lists no
     * allowed values.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface PropKey {
    }

    public static final int QUALITY_LEVEL_DEFAULT = 0;
    public static final int QUALITY_LEVEL_HD = 1;
    public static final int QUALITY_LEVEL_ORDINARY = 2;
    public static final int QUALITY_LEVEL_HS = 3;
    public static final int QUALITY_LEVEL_LS = 4;

    @Retention(RetentionPolicy.SOURCE)
    public @interface QualityLevel {
    }

    public static final int ENCODE_TYPE_DEFAULT = 0;
    public static final int ENCODE_TYPE_X264 = 1;
    public static final int ENCODE_TYPE_VPU = 2;
    /**
     * Not final and not initialized, so it holds 0 until assigned.
     */
    public static int ENCODE_TYPE_MAX;

    @Retention(RetentionPolicy.SOURCE)
    public @interface EncodeType {
    }

    public final static int RESOLUTION_LEVEL_DEFAULT = 0;
    public final static int RESOLUTION_LEVEL_720_1280 = 1;
    public final static int RESOLUTION_LEVEL_480_800 = 2;
    public final static int RESOLUTION_LEVEL_366_610 = 3;
    public final static int RESOLUTION_LEVEL_288_480 = 4;
    public final static int RESOLUTION_LEVEL_1080_1920 = 5;
    /**
     * Like the encode-type max, it is not final and holds 0 until assigned.
     */
    public static int RESOLUTION_LEVEL_MAX;

    @Retention(RetentionPolicy.SOURCE)
    public @interface ResolutionLevel {
    }

    @Keep
    public int qualityLevel = QUALITY_LEVEL_DEFAULT;
    @Keep
    public int encodeType = ENCODE_TYPE_DEFAULT;
    @Keep
    public int resolutionLevel = RESOLUTION_LEVEL_DEFAULT;
    // 扩展信息，由用户指定任意字符串信息
    @Keep
    public String exInfo;
    @Keep
    public boolean enableAudio = true;
    @Keep
    public boolean enableVideo = true;
    @Keep
    public int bitrate = 0;
    /**
     * Default 0 is below the minimum of 5 that check applies to KEY_FPS.
     */
    @Keep
    public int fps = 0;
    /**
     * Default -1 lies outside the 0 to 10000 range that check applies to KEY_MAX_IDR.
     */
    @Keep
    public int maxIdr = -1;
    @Keep
    public boolean enableAVDetail = true;
    @Keep
    public boolean enableShowDelay = true;
    @Keep
    public boolean autoVideoQuality = true;

    public static void check(String key, int value) {
        // TextUtils.isEmpty is true for both null and an empty string, so either one throws.
        if (TextUtils.isEmpty(key)) {
            throw new IllegalArgumentException("key is null");
        }

        int min = 0;
        int max = 0;
        switch (key) {
            case KEY_BITRATE:
                min = 0;
                max = 10000;
                condition(key, value, min, max);
                break;
            case KEY_FPS:
                min = 5;
                max = 120;
                condition(key, value, min, max);
                break;
            // Accepts HD through LS (1 to 4); QUALITY_LEVEL_DEFAULT, which is 0, is rejected.
            case KEY_QUALITY:
                condition(key, value, QUALITY_LEVEL_HD, QUALITY_LEVEL_LS);
                break;
            // Accepts 720_1280 through 288_480 (1 to 4); DEFAULT (0) and 1080_1920 (5) are
            // rejected.
            case KEY_RESOLUTION:
                condition(key, value, RESOLUTION_LEVEL_720_1280, RESOLUTION_LEVEL_288_480);
                break;
            case KEY_MAX_IDR:
                condition(key, value, 0, 10000);
                break;
            // Unknown keys pass without a check, and so does KEY_ENCODE_TYPE, which has no case
            // here.
            default:
                break;

        }
    }

    /**
     * Bounds are inclusive. For example, check("fps", 3) arrives with min 5 and max 120 and
     * throws, and the message holds the key, both bounds and the value 3.
     */
    public static void condition(String key, int value, int min, int max) {
        if (value < min || value > max) {
            throw new IllegalArgumentException(String.format("%s无效。有效范围[%d,%d] 实际值:%d", key, min, max, value));
        }
    }

    public int getBitrate() {
        return bitrate;
    }

    public int getEncodeType() {
        return encodeType;
    }

    public String getExInfo() {
        return exInfo;
    }

    public int getFps() {
        return fps;
    }

    public int getMaxIdr() {
        return maxIdr;
    }

    public int getQualityLevel() {
        return qualityLevel;
    }

    public int getResolutionLevel() {
        return resolutionLevel;
    }

    public boolean isAutoVideoQuality() {
        return autoVideoQuality;
    }

    public boolean isEnableAVDetail() {
        return enableAVDetail;
    }

    public boolean isEnableAudio() {
        return enableAudio;
    }

    public boolean isEnableShowDelay() {
        return enableShowDelay;
    }

    public boolean isEnableVideo() {
        return enableVideo;
    }

    public void setAutoVideoQuality(boolean autoVideoQuality) {
        this.autoVideoQuality = autoVideoQuality;
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public void setEnableAVDetail(boolean enableAVDetail) {
        this.enableAVDetail = enableAVDetail;
    }

    public void setEnableAudio(boolean enableAudio) {
        this.enableAudio = enableAudio;
    }

    public void setEnableShowDelay(boolean enableShowDelay) {
        this.enableShowDelay = enableShowDelay;
    }

    public void setEnableVideo(boolean enableVideo) {
        this.enableVideo = enableVideo;
    }

    public void setEncodeType(int encodeType) {
        this.encodeType = encodeType;
    }

    public void setExInfo(String exInfo) {
        this.exInfo = exInfo;
    }

    public void setFps(int fps) {
        this.fps = fps;
    }

    public void setMaxIdr(int maxIdr) {
        this.maxIdr = maxIdr;
    }

    public void setQualityLevel(int qualityLevel) {
        this.qualityLevel = qualityLevel;
    }

    public void setResolutionLevel(int resolutionLevel) {
        this.resolutionLevel = resolutionLevel;
    }
}
