/*
 * Twelve constants, each holding an integer code, a text label and an autoDownLoad flag, readable
 * through getters or the public fields. The codes run from 102 to 114 but skip 109.
 */
package com.rennotix.zennorio.datapoint;

public enum DownloadStartSourceEnum {
    DOWNLOAD_TYPE_BACKGROUND_WITH_EXIT(102, "退出游戏-进入后台下载", false),
    DOWNLOAD_TYPE_FOREGROUND_WITH_ABLE_PLAY(103, "立即更新-可试玩-进入前台下载", false),
    DOWNLOAD_TYPE_FOREGROUND_WITH_UNABLE_PLAY(104, "立即更新-无法试玩-进入前台下载", false),
    DOWNLOAD_TYPE_FOREGROUND_WITH_CONTINUE(105, "下载界面-继续下载-前台下载", false),
    DOWNLOAD_TYPE_WITH_NET_CHANGE(106, "网络切换-启动下载", true),
    DOWNLOAD_TYPE_WITH_SCREEN(107, "屏幕解锁-启动下载", true),
    DOWNLOAD_TYPE_WITH_ERROR(108, "下载出错-尝试启动下载", true),
    DOWNLOAD_TYPE_WITH_MOBILE_CLICK(110, "4G流量弹窗点击-启动下载", false),
    DOWNLOAD_TYPE_FOREGROUND_WITH_PLAY(111, "开始试玩-前台限速下载", true),
    DOWNLOAD_TYPE_FOREGROUND_WITH_EXIT(112, "退出游戏-进入下载界面", false),
    DOWNLOAD_TYPE_FOREGROUND_WITH_NOTIFY_CLICK(113, "通知栏进入-进入前台下载", false),
    DOWNLOAD_TYPE_BACKGROUND_WITH_STOP_LIMIT(114, "解除下载限制-进入后台下载", false);

    public int index;
    public String type;
    /**
     * autoDownLoad is true for exactly four constants, codes 106, 107, 108 and 111; the other
     * eight carry false.
     */
    public boolean autoDownLoad;

    DownloadStartSourceEnum(int index, String type, boolean autoDownLoad) {
        this.index = index;
        this.type = type;
        this.autoDownLoad = autoDownLoad;
    }

    public int getIndex() {
        return index;
    }

    public String getType() {
        return type;
    }

    public boolean isAutoDownLoad() {
        return autoDownLoad;
    }
}
