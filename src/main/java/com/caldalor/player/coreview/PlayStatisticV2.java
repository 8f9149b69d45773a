/*
 * Accumulates statistics for one play session in public fields that callers may also read
 * directly. parseSessionInfo fills the pad, session and media-type fields from a session JSON
 * string. Setters store times, messages and the latest video pipeline counters. The record and
 * increment methods accumulate counts, sums, extremes and five-bucket histograms of delay and
 * frame delay, per-type video frame counts, audio and video byte totals, and decode times. Getters
 * return stored values; getVideoDecAvg is the only one that computes.
 */
package com.caldalor.player.coreview;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlayStatisticV2 {
    // pad
    public String padCode;
    public String padVersionCode;
    public String padControlCode;
    public String padMediaType;// "rtmp" or "cs"

    // session
    public String playSession;

    // app
    public String playPackageName;

    // play status
    public String startTime;
    public String endTime;
    public String playEndErrorMsg;
    public String playEndReconnectErrorMsg;
    public int playReconnectCount;
    public int playReconnectSuccessCount;

    // delay count
    public int delayCount;
    public int delayCountRangeIn60;
    public int delayCountRangeIn120;
    public int delayCountRangeIn180;
    public int delayCountRangeIn360;
    public int delayCountRangeOut360; // [360 ,Inf)

    public int lastDelay;
    /**
     * Zero means no sample yet: recordDelay replaces a zero minimum or maximum with whatever delay
     * arrives, and the frame-delay pair below works the same way.
     */
    public int delayMin = 0;
    public int delayMax = 0;
    /**
     * A long, so the running total has room beyond the int range of each single delay.
     */
    public long delaySum;

    // frame count
    public int frameDelayCount;
    public int frameDelayCountIn60;
    public int frameDelayCountIn120;
    public int frameDelayCountIn180;
    public int frameDelayCountIn360;
    public int frameDelayCountOut360; // [360 ,Inf)

    public int lastFrameDelay;

    public int frameDelayMin = 0;
    public int frameDelayMax = 0;
    public long frameDelaySum;

    // audio
    public int audioCount;
    public long audioSize;
    // video
    public String firstFrameReceivedTime;
    public String firstFrameDrewTime;
    public int videoCount;
    public long videoSize;
    public int videoCountSPS;
    public int videoCountPPS;
    public int videoCountI;
    public int videoCountP;
    public int videoCountOther;

    public int videoDecMax;
    /**
     * Starts at Integer.MAX_VALUE, so the first decode time below it becomes the minimum; until a
     * decode is recorded, getVideoDecMin returns Integer.MAX_VALUE, while videoDecMax starts at 0.
     */
    public int videoDecMin = Integer.MAX_VALUE;
    public int videoDecCount;
    public int videoDecSum;


    /**
     * These three are overwritten by their setters rather than accumulated, so each holds the last
     * value reported.
     */
    public int videoToDecode;
    public int videoDecoded;
    public int videoRender;

    public String videoResolution;

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void incrementPlayReconnectSuccessCount() {
        playReconnectSuccessCount++;
    }

    /**
     * Returns false while endTime is null or empty, so it is true only once the session has ended.
     */
    public boolean isEnded() {
        return !TextUtils.isEmpty(endTime);
    }

    public void parseSessionInfo(String sessionInfo) {
        try {
            // Expects an object with sessionId, a padList array and an rtmpServers array; only the
            // first element of each array is read, and optString yields an empty string for a
            // missing key.
            JSONObject info = new JSONObject(sessionInfo);
            playSession = info.optString("sessionId");
            JSONArray padList = info.optJSONArray("padList");
            if (padList != null && padList.length() > 0) {
                JSONObject pad = padList.optJSONObject(0);
                padCode = pad.optString("padCode");
                padVersionCode = pad.optString("padVersionCode");
                padControlCode = pad.optString("controlCode");

            }
            // Defaults to cs and becomes rtmp only if the first rtmpServers entry has a non-empty
            // rtmpUrl. getString throws when rtmpUrl is missing; the catch then logs the trace,
            // leaving the fields set above in place and padMediaType at cs.
            padMediaType = "cs";
            JSONArray rtmpInfoList = info.optJSONArray("rtmpServers");
            if (rtmpInfoList != null && rtmpInfoList.length() > 0) {
                JSONObject rtmpInfo = rtmpInfoList.optJSONObject(0);
                String rtmp = rtmpInfo.getString("rtmpUrl");
                if (!TextUtils.isEmpty(rtmp)) {
                    padMediaType = "rtmp";
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void recordDelay(int delay) {
        delayCount++;
        lastDelay = delay;
        delaySum += delay;
        // A zero minimum counts as unset, so the first delay becomes both minimum and maximum.
        // Example: delays 80, 40, 200 give min 40, max 200, sum 320 and count 3.
        if (delayMin == 0 || delayMin > delay) {
            delayMin = delay;
        }
        if (delayMax == 0 || delayMax < delay) {
            delayMax = delay;
        }

        // Upper bounds are inclusive and checked in order: 60 goes to In60, 61 to In120, 150 to
        // In180, 360 to In360 and 361 to Out360.
        if (delay <= 60) {
            delayCountRangeIn60++;
        } else if (delay <= 120) {
            delayCountRangeIn120++;
        } else if (delay <= 180) {
            delayCountRangeIn180++;
        } else if (delay <= 360) {
            delayCountRangeIn360++;
        } else {
            // Reached only for values above 360, so delayCountRangeOut360 never counts a delay of
            // exactly 360.
            delayCountRangeOut360++;
        }
    }

    /**
     * Same scheme as recordDelay (zero extremes treated as unset, the same inclusive buckets)
     * applied to the frame-delay fields.
     */
    public void recordFrameDelay(int frameDelay) {
        frameDelayCount++;
        lastFrameDelay = frameDelay;
        frameDelaySum += frameDelay;
        if (frameDelayMin == 0 || frameDelayMin > frameDelay) {
            frameDelayMin = frameDelay;
        }
        if (frameDelayMax == 0 || frameDelayMax < frameDelay) {
            frameDelayMax = frameDelay;
        }

        if (frameDelay <= 60) {
            frameDelayCountIn60++;
        } else if (frameDelay <= 120) {
            frameDelayCountIn120++;
        } else if (frameDelay <= 180) {
            frameDelayCountIn180++;
        } else if (frameDelay <= 360) {
            frameDelayCountIn360++;
        } else {
            frameDelayCountOut360++;
        }
    }

    public void setPlayPackageName(String playPackageName) {
        this.playPackageName = playPackageName;
    }

    public int getAudioCount() {
        return audioCount;
    }

    public long getAudioSize() {
        return audioSize;
    }

    public int getDelayCount() {
        return delayCount;
    }

    public int getDelayCountRangeIn120() {
        return delayCountRangeIn120;
    }

    public int getDelayCountRangeIn180() {
        return delayCountRangeIn180;
    }

    public int getDelayCountRangeIn360() {
        return delayCountRangeIn360;
    }

    public int getDelayCountRangeIn60() {
        return delayCountRangeIn60;
    }

    public int getDelayCountRangeOut360() {
        return delayCountRangeOut360;
    }

    public int getDelayMax() {
        return delayMax;
    }

    public int getDelayMin() {
        return delayMin;
    }

    public long getDelaySum() {
        return delaySum;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getFirstFrameDrewTime() {
        return firstFrameDrewTime;
    }

    public String getFirstFrameReceivedTime() {
        return firstFrameReceivedTime;
    }

    public int getFrameDelayCount() {
        return frameDelayCount;
    }

    public int getFrameDelayCountIn120() {
        return frameDelayCountIn120;
    }

    public int getFrameDelayCountIn180() {
        return frameDelayCountIn180;
    }

    public int getFrameDelayCountIn360() {
        return frameDelayCountIn360;
    }

    public int getFrameDelayCountIn60() {
        return frameDelayCountIn60;
    }

    public int getFrameDelayCountOut360() {
        return frameDelayCountOut360;
    }

    public int getFrameDelayMax() {
        return frameDelayMax;
    }

    public int getFrameDelayMin() {
        return frameDelayMin;
    }

    public long getFrameDelaySum() {
        return frameDelaySum;
    }

    public int getLastDelay() {
        return lastDelay;
    }

    public int getLastFrameDelay() {
        return lastFrameDelay;
    }

    public String getPadCode() {
        return padCode;
    }

    public String getPadControlCode() {
        return padControlCode;
    }

    public String getPadMediaType() {
        return padMediaType;
    }

    public String getPadVersionCode() {
        return padVersionCode;
    }

    public String getPlayEndErrorMsg() {
        return playEndErrorMsg;
    }

    public String getPlayEndReconnectErrorMsg() {
        return playEndReconnectErrorMsg;
    }

    public String getPlayPackageName() {
        return playPackageName;
    }

    public int getPlayReconnectCount() {
        return playReconnectCount;
    }

    public int getPlayReconnectSuccessCount() {
        return playReconnectSuccessCount;
    }

    public String getPlaySession() {
        return playSession;
    }

    public String getStartTime() {
        return startTime;
    }

    public int getVideoCount() {
        return videoCount;
    }

    public int getVideoCountI() {
        return videoCountI;
    }

    public int getVideoCountOther() {
        return videoCountOther;
    }

    public int getVideoCountP() {
        return videoCountP;
    }

    public int getVideoCountPPS() {
        return videoCountPPS;
    }

    public int getVideoCountSPS() {
        return videoCountSPS;
    }

    public int getVideoDecAvg() {
        if (videoDecCount == 0) return 0;
        // A zero count returns 0 instead of dividing. Otherwise the result is float division
        // truncated toward zero: a sum of 50 over 3 decodes gives 16.67, returned as 16.
        return (int) (1.0f * videoDecSum / videoDecCount);
    }

    public int getVideoDecCount() {
        return videoDecCount;
    }

    public int getVideoDecMax() {
        return videoDecMax;
    }

    public int getVideoDecMin() {
        return videoDecMin;
    }

    public int getVideoDecoded() {
        return videoDecoded;
    }

    public int getVideoRender() {
        return videoRender;
    }

    public String getVideoResolution() {
        return videoResolution;
    }

    public long getVideoSize() {
        return videoSize;
    }

    public int getVideoToDecode() {
        return videoToDecode;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setVideoResolution(String videoResolution) {
        this.videoResolution = videoResolution;
    }

    public void recordVideoFrame(int type, int len) {
        // Every frame adds to the total count and byte size whatever its type; types outside 0 to
        // 3 are counted as other.
        videoCount++;
        videoSize += len;
        // frame types as the decoder reads them: 0 = I, 1 = P, 2 = PPS, 3 = SPS
        switch (type) {
            case 0:
                videoCountI++;
                break;
            case 1:
                videoCountP++;
                break;
            case 2:
                videoCountPPS++;
                break;
            case 3:
                videoCountSPS++;
                break;
            default:
                videoCountOther++;
                break;
        }
    }

    public void setFirstFrameDrewTime(String firstFrameDrewTime) {
        this.firstFrameDrewTime = firstFrameDrewTime;
    }

    public void setFirstFrameReceivedTime(String firstFrameReceivedTime) {
        this.firstFrameReceivedTime = firstFrameReceivedTime;
    }

    public void recordVideoDecode(int decodeTime) {
        // Max and min are checked independently, so one sample can set both: a first decode time
        // of 12 makes max and min 12.
        if (videoDecMax < decodeTime) {
            videoDecMax = decodeTime;
        }
        if (videoDecMin > decodeTime) {
            videoDecMin = decodeTime;
        }
        videoDecSum += decodeTime;
        videoDecCount++;
    }

    public void setVideoRender(int videoRender) {
        this.videoRender = videoRender;
    }

    public void setVideoToDecode(int videoToDecode) {
        this.videoToDecode = videoToDecode;
    }

    public void incrementPlayReconnectCount() {
        playReconnectCount++;
    }

    public void setVideoDecoded(int videoDecoded) {
        this.videoDecoded = videoDecoded;
    }

    public void setPlayEndErrorMsg(String playEndErrorMsg) {
        this.playEndErrorMsg = playEndErrorMsg;
    }

    public void setPlayEndReconnectErrorMsg(String playEndReconnectErrorMsg) {
        this.playEndReconnectErrorMsg = playEndReconnectErrorMsg;
    }

    /**
     * Counts one audio frame and adds its length to the long byte total.
     */
    public void recordAudioFrame(int length) {
        audioCount++;
        audioSize += length;
    }
}
