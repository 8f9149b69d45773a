/*
 * Holds the play settings for an app entry: play time, play count, a delay before the download
 * prompt, and background colors. SwAppInfo.playInfo refers to it.
 */
package com.rennotix.zennorio.model;

import java.io.Serializable;
import java.util.List;

public class SwPlayInfo implements Serializable {
    public int playTime;
    public int playCount;
    public int showDownloadDelay;
    /**
     * Colors are kept as strings, which this class neither parses nor validates, and the list may
     * be null.
     */
    public List<String> playBgColor;

    public List<String> getPlayBgColor() {
        return playBgColor;
    }

    public int getPlayCount() {
        return playCount;
    }

    public int getPlayTime() {
        return playTime;
    }

    public int getShowDownloadDelay() {
        return showDownloadDelay;
    }

    public void setPlayBgColor(List<String> playBgColor) {
        this.playBgColor = playBgColor;
    }

    public void setPlayCount(int playCount) {
        this.playCount = playCount;
    }

    public void setPlayTime(int playTime) {
        this.playTime = playTime;
    }

    public void setShowDownloadDelay(int showDownloadDelay) {
        this.showDownloadDelay = showDownloadDelay;
    }
}
