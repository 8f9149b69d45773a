/*
 * A serializable bean describing one game to show and download: icon and images, download link and
 * state, video sources, reward timing, text, rating, orientation and comment lines. It has no
 * logic; every field is public and also has a plain getter and setter, so reading a field directly
 * or through its accessor gives the same value. Nothing is validated, and nothing links related
 * fields: the two orientation values stay independent, and so do the two download state values.
 * Callers fill it in by setter or direct assignment and read it back the same way.
 */
package com.rennotix.zennorio.model;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 游戏信息
 */

public class CPlayInfo implements Serializable {
    /**
     * An int icon value kept apart from iconUrl; nothing in this class picks one over the other.
     */
    public int iconRes;
    /**
     * The only field that starts true; every other boolean here starts false until set.
     */
    public boolean isControlDownload=true;
    public String appPackageName;//apk包名
    public String downloadUrl;
    public String appName;
    public String iconUrl;
    public String appId;
    public long showDownloadTime;//展示下载控件时间
    public long playTotalTime;//单次游戏时长

    /**
     * The name begins with "get", which is why its getter and setter read getGetRewardTime and
     * setGetRewardTime.
     */
    public long getRewardTime;
    public int rewardViewCloseTime;//激励页面关闭时间
    /**
     * Held as a String, so it is stored and returned as given and never parsed or summed here.
     */
    public String downloadNum;
    public String headLogoUrl;//头部logo图
    public String detailId;
    public String introduction;//简介
    public float scoreNum;//评分

    public String playBgUrl;   // 游戏背景图
    /**
     * Independent of appOrientation below; setting one leaves the other unchanged.
     */
    public int screenOriention;//游戏横竖屏

    public String localVideoUrl;//本地视频路径
    public String netVideoUrl;//视频资源链接
    /**
     * Separate from downloadState; setDownState and setDownloadState each change only their own
     * field.
     */
    public int downState;//当前下载状态
    public int autoDownloadTime;//视频播放自动下载倒计时
    public boolean downloadShowImmediate;
    //下载前是否提示
    public boolean isAskNotWifiDownload;
    //是否在播放区域开始下载
    public boolean isEffectPlayAreaStartDownload;
    //默认是否下载安装完毕之后弹窗
    public boolean downloadHintInstallFull;
    //设置启动锁屏界面时间
    public int downloadInstallStartTime;
    //下载进度
    public int downProgress;
    //游戏横竖屏
    public int appOrientation =0;
    /**
     * Starts at 0 like downState, and the two are never synced.
     */
    public int downloadState;

    public String floatGifUrl;
    /**
     * Values are typed Object, so readers must cast each entry to whatever type was stored.
     */
    public Map<String, Object> imgUrlMap;
    //弹幕
    public List<String> barrages;
    /**
     * Both counters start at 0 and have their own getter and setter.
     */
    public int exposureTime, exposures;


    public String getAppId() {
        return appId;
    }

    public String getAppName() {
        return appName;
    }

    public int getAppOrientation() {
        return appOrientation;
    }

    public String getAppPackageName() {
        return appPackageName;
    }

    public int getAutoDownloadTime() {
        return autoDownloadTime;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller that changes it changes this object.
     */
    public List<String> getBarrages() {
        return barrages;
    }

    public String getDetailId() {
        return detailId;
    }

    public int getDownProgress() {
        return downProgress;
    }

    public int getDownState() {
        return downState;
    }

    public int getDownloadInstallStartTime() {
        return downloadInstallStartTime;
    }

    public String getDownloadNum() {
        return downloadNum;
    }

    public int getDownloadState() {
        return downloadState;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public int getExposureTime() {
        return exposureTime;
    }

    public int getExposures() {
        return exposures;
    }

    public String getFloatGifUrl() {
        return floatGifUrl;
    }

    /**
     * Doubled "get" comes from the field name getRewardTime; renaming the field would rename this
     * accessor too.
     */
    public long getGetRewardTime() {
        return getRewardTime;
    }

    public String getHeadLogoUrl() {
        return headLogoUrl;
    }

    public int getIconRes() {
        return iconRes;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public Map<String, Object> getImgUrlMap() {
        return imgUrlMap;
    }

    public String getIntroduction() {
        return introduction;
    }

    public String getLocalVideoUrl() {
        return localVideoUrl;
    }

    public String getNetVideoUrl() {
        return netVideoUrl;
    }

    public String getPlayBgUrl() {
        return playBgUrl;
    }

    public long getPlayTotalTime() {
        return playTotalTime;
    }

    public int getRewardViewCloseTime() {
        return rewardViewCloseTime;
    }

    public float getScoreNum() {
        return scoreNum;
    }

    public int getScreenOriention() {
        return screenOriention;
    }

    public long getShowDownloadTime() {
        return showDownloadTime;
    }

    /**
     * The getter keeps the field's "is" prefix, while its setter is setAskNotWifiDownload.
     */
    public boolean isAskNotWifiDownload() {
        return isAskNotWifiDownload;
    }

    /**
     * Returns true unless setControlDownload(false) was called or the field was assigned.
     */
    public boolean isControlDownload() {
        return isControlDownload;
    }

    public boolean isDownloadHintInstallFull() {
        return downloadHintInstallFull;
    }

    public boolean isDownloadShowImmediate() {
        return downloadShowImmediate;
    }

    public boolean isEffectPlayAreaStartDownload() {
        return isEffectPlayAreaStartDownload;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAppOrientation(int appOrientation) {
        this.appOrientation = appOrientation;
    }

    public void setAppPackageName(String appPackageName) {
        this.appPackageName = appPackageName;
    }

    public void setAskNotWifiDownload(boolean askNotWifiDownload) {
        isAskNotWifiDownload = askNotWifiDownload;
    }

    public void setAutoDownloadTime(int autoDownloadTime) {
        this.autoDownloadTime = autoDownloadTime;
    }

    /**
     * Stores the caller's list reference, so later changes the caller makes to that list show
     * through getBarrages.
     */
    public void setBarrages(List<String> barrages) {
        this.barrages = barrages;
    }

    public void setControlDownload(boolean controlDownload) {
        isControlDownload = controlDownload;
    }

    public void setDetailId(String detailId) {
        this.detailId = detailId;
    }

    public void setDownProgress(int downProgress) {
        this.downProgress = downProgress;
    }

    public void setDownState(int downState) {
        this.downState = downState;
    }

    public void setDownloadHintInstallFull(boolean downloadHintInstallFull) {
        this.downloadHintInstallFull = downloadHintInstallFull;
    }

    public void setDownloadInstallStartTime(int downloadInstallStartTime) {
        this.downloadInstallStartTime = downloadInstallStartTime;
    }

    public void setDownloadNum(String downloadNum) {
        this.downloadNum = downloadNum;
    }

    public void setDownloadShowImmediate(boolean downloadShowImmediate) {
        this.downloadShowImmediate = downloadShowImmediate;
    }

    public void setDownloadState(int downloadState) {
        this.downloadState = downloadState;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setEffectPlayAreaStartDownload(boolean effectPlayAreaStartDownload) {
        isEffectPlayAreaStartDownload = effectPlayAreaStartDownload;
    }

    public void setExposureTime(int exposureTime) {
        this.exposureTime = exposureTime;
    }

    public void setExposures(int exposures) {
        this.exposures = exposures;
    }

    public void setFloatGifUrl(String floatGifUrl) {
        this.floatGifUrl = floatGifUrl;
    }

    public void setGetRewardTime(long getRewardTime) {
        this.getRewardTime = getRewardTime;
    }

    public void setHeadLogoUrl(String headLogoUrl) {
        this.headLogoUrl = headLogoUrl;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    /**
     * Keeps the given map reference rather than copying its entries.
     */
    public void setImgUrlMap(Map<String, Object> imgUrlMap) {
        this.imgUrlMap = imgUrlMap;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public void setLocalVideoUrl(String localVideoUrl) {
        this.localVideoUrl = localVideoUrl;
    }

    public void setNetVideoUrl(String netVideoUrl) {
        this.netVideoUrl = netVideoUrl;
    }

    public void setPlayBgUrl(String playBgUrl) {
        this.playBgUrl = playBgUrl;
    }

    public void setPlayTotalTime(long playTotalTime) {
        this.playTotalTime = playTotalTime;
    }

    public void setRewardViewCloseTime(int rewardViewCloseTime) {
        this.rewardViewCloseTime = rewardViewCloseTime;
    }

    public void setScoreNum(float scoreNum) {
        this.scoreNum = scoreNum;
    }

    public void setScreenOriention(int screenOriention) {
        this.screenOriention = screenOriention;
    }

    public void setShowDownloadTime(long showDownloadTime) {
        this.showDownloadTime = showDownloadTime;
    }
}
