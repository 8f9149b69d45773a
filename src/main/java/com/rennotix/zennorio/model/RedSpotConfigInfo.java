/*
 * Four int settings with plain getters and setters. redSpotBeginDownload and redSpotPauseDownload
 * start at 1, while redSpotFinishDownload and redSpotRemoveLimit start at 0.
 */
package com.rennotix.zennorio.model;

import java.io.Serializable;

public class RedSpotConfigInfo implements Serializable {
    /**
     * Stored as a plain int; nothing here limits it to 0 or 1.
     */
    public int redSpotBeginDownload = 1;       //开始下载
    public int redSpotPauseDownload = 1;       //暂停下载
    public int redSpotFinishDownload;      //完成下载
    /**
     * Starts at 0 and has no constraint against the other three values.
     */
    public int redSpotRemoveLimit;

    public int getRedSpotBeginDownload() {
        return redSpotBeginDownload;
    }

    public int getRedSpotFinishDownload() {
        return redSpotFinishDownload;
    }

    public int getRedSpotPauseDownload() {
        return redSpotPauseDownload;
    }

    public int getRedSpotRemoveLimit() {
        return redSpotRemoveLimit;
    }

    public void setRedSpotBeginDownload(int redSpotBeginDownload) {
        this.redSpotBeginDownload = redSpotBeginDownload;
    }

    public void setRedSpotFinishDownload(int redSpotFinishDownload) {
        this.redSpotFinishDownload = redSpotFinishDownload;
    }

    public void setRedSpotPauseDownload(int redSpotPauseDownload) {
        this.redSpotPauseDownload = redSpotPauseDownload;
    }

    public void setRedSpotRemoveLimit(int redSpotRemoveLimit) {
        this.redSpotRemoveLimit = redSpotRemoveLimit;
    }
}
