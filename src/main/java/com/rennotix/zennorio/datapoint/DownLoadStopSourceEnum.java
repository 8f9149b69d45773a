/*
 * Four constants, each pairing an integer code from 302 to 305 with a text label, readable through
 * the getters.
 */
package com.rennotix.zennorio.datapoint;

public enum DownLoadStopSourceEnum {
    DOWNLOAD_STOP_WITH_MOBILE(302, "网络切换到4G自动暂停"),
    DOWNLOAD_STOP_WITH_SDCARD_SPACE(303, "存储空间不足"),
    DOWNLOAD_STOP_WITH_APP_STATUS_CHANGED(304, "后台下载中再次进入APP"),
    DOWNLOAD_STOP_WITH_SPEED_LIMIT(305, "试玩过程中-禁止下载");

    /**
     * The fields are public and not final, so callers can also read them directly.
     */
    public int index;
    public String source;

    DownLoadStopSourceEnum(int index, String source) {
        this.index = index;
        this.source = source;
    }

    public int getIndex() {
        return index;
    }

    public String getSource() {
        return source;
    }
}
