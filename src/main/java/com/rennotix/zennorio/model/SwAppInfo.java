/*
 * Describes one app or game entry with its listing, download, display and gesture-guidance
 * settings, and optionally a connect result and play settings. Almost every field is public with a
 * read-only getter. connectResult is the only field with a setter, so the other fields are written
 * directly. Flags such as isAd, isDownload and isShowDownLoadDialog are ints, not booleans, and no
 * meaning for their values is given here.
 */
package com.rennotix.zennorio.model;

import java.io.Serializable;
import java.util.List;

public class SwAppInfo implements Serializable {
    public String appId;
    public String packageName;
    /**
     * md5 and crc32 are stored as plain strings, and this class neither computes nor compares
     * them.
     */
    public String md5;
    public String icon;
    public String tags;
    public String title;
    public String version;
    public int versionCode;
    public int downloadCount;
    public String downloadUrl;
    public String shortDesc;
    public int installType;
    public int score;
    public String customerAppId;
    public boolean checked;
    // 资源类型
    public int resType;
    //弹幕数据
    public List<String> barrages;
    /**
     * This field and the other is-prefixed int fields default to 0 when unset.
     */
    public int isDownload;
    public String longDesc;
    public String language;
    public String screenType;
    public String author;
    /**
     * apkSize is a long, so it holds values above Integer.MAX_VALUE (about 2.1 billion); this
     * class does not fix the unit.
     */
    public long apkSize;
    public int giftNum;
    public int isAd;

    /**
     * isAd2 is separate from isAd, and nothing here relates the two.
     */
    public int isAd2;

    public String crc32;
    public int sourceType;

    public String classify;
    public String subClassify;
    public int type;

    public String recommendId;

    /**
     * playInfoJson keeps play data as raw text while playInfo keeps a typed SwPlayInfo. This class
     * never parses one into the other, so the two can disagree.
     */
    public String playInfoJson;
    public String safeTag;

    /**
     * These two are real booleans, unlike the int flags, so they default to false.
     */
    public boolean downloadShowImmediate;
    public boolean downloadHintInstallFull;

    public String detailId;

    // 首页banner的图片链接
    public String bannerUrl;

    // 是否弹出下载弹窗
    public int isShowDownLoadDialog;

    public String playlogo;

    // 悬浮按钮的logo
    public String floatlogo;

    public int animationType;

    // 手势引导点x坐标
    public double gestureGuidanceX;
    // 手势引导点y坐标
    public double gestureGuidanceY;

    public int guidetype;

    public int isAlwaysShow;

    /**
     * autoDownloadTimeV2 and autoDownloadTime are independent ints, and this class does not choose
     * between them.
     */
    public int autoDownloadTimeV2;
    public int downloadInstallStartTime;
    public int smallGameOnLineCount;
    public int autoDownloadTime;

    public int isShowOpenAppDialog;

    /**
     * Because this is an SwResult, isOk() (status 200) tells whether its PlayData came from a
     * successful reply.
     */
    public SwResult<PlayData> connectResult;

    /**
     * playInfo is null until assigned, so callers of getPlayInfo() must handle null.
     */
    public SwPlayInfo playInfo;
    public int baseResType;

    public long moddate;

    public int getAnimationType() {
        return animationType;
    }

    public long getApkSize() {
        return apkSize;
    }

    public String getAppId() {
        return appId;
    }

    public String getAuthor() {
        return author;
    }

    public int getAutoDownloadTime() {
        return autoDownloadTime;
    }

    public int getAutoDownloadTimeV2() {
        return autoDownloadTimeV2;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    public List<String> getBarrages() {
        return barrages;
    }

    public int getBaseResType() {
        return baseResType;
    }

    public String getClassify() {
        return classify;
    }

    public SwResult<PlayData> getConnectResult() {
        return connectResult;
    }

    public String getCrc32() {
        return crc32;
    }

    public String getCustomerAppId() {
        return customerAppId;
    }

    public String getDetailId() {
        return detailId;
    }

    public int getDownloadCount() {
        return downloadCount;
    }

    public int getDownloadInstallStartTime() {
        return downloadInstallStartTime;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getFloatlogo() {
        return floatlogo;
    }

    public double getGestureGuidanceX() {
        return gestureGuidanceX;
    }

    public double getGestureGuidanceY() {
        return gestureGuidanceY;
    }

    public int getGiftNum() {
        return giftNum;
    }

    public int getGuidetype() {
        return guidetype;
    }

    public String getIcon() {
        return icon;
    }

    public int getInstallType() {
        return installType;
    }

    public int getIsAd() {
        return isAd;
    }

    public int getIsAd2() {
        return isAd2;
    }

    public int getIsAlwaysShow() {
        return isAlwaysShow;
    }

    public int getIsDownload() {
        return isDownload;
    }

    public int getIsShowDownLoadDialog() {
        return isShowDownLoadDialog;
    }

    public int getIsShowOpenAppDialog() {
        return isShowOpenAppDialog;
    }

    public String getLanguage() {
        return language;
    }

    public String getLongDesc() {
        return longDesc;
    }

    public String getMd5() {
        return md5;
    }

    public long getModdate() {
        return moddate;
    }

    public String getPackageName() {
        return packageName;
    }

    public SwPlayInfo getPlayInfo() {
        return playInfo;
    }

    public String getPlayInfoJson() {
        return playInfoJson;
    }

    public String getPlaylogo() {
        return playlogo;
    }

    public String getRecommendId() {
        return recommendId;
    }

    public int getResType() {
        return resType;
    }

    public String getSafeTag() {
        return safeTag;
    }

    public int getScore() {
        return score;
    }

    public String getScreenType() {
        return screenType;
    }

    public String getShortDesc() {
        return shortDesc;
    }

    public int getSmallGameOnLineCount() {
        return smallGameOnLineCount;
    }

    public int getSourceType() {
        return sourceType;
    }

    public String getSubClassify() {
        return subClassify;
    }

    public String getTags() {
        return tags;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public String getVersion() {
        return version;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public boolean isChecked() {
        return checked;
    }

    public boolean isDownloadHintInstallFull() {
        return downloadHintInstallFull;
    }

    public boolean isDownloadShowImmediate() {
        return downloadShowImmediate;
    }

    /**
     * This setter lets a connection result be attached to an entry that already exists.
     */
    public void setConnectResult(SwResult<PlayData> connectResult) {
        this.connectResult = connectResult;
    }
}
