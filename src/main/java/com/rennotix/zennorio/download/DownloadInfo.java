/*
 * Describes one APK download: fixed metadata (name, package, URL, size, md5) set through setters,
 * plus live progress copied from an OkGo Progress by wrapData. It travels between components as a
 * Parcelable, whose write and read order of the thirteen fields must stay identical, and is also
 * Serializable. checkDownloadUrl rewrites the URL for one channel type, choosing the signed or
 * unsigned APK to match this app's own signature, so getDownloadUrl reflects the rewrite only
 * after it has run.
 */
package com.rennotix.zennorio.download;

import android.app.Application;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.blankj.utilcode.util.Utils;
import app.helper.AppUtils;
import app.helper.SignatureHelper;
import app.helper.FileLogger;

import com.lzy.okgo.model.Progress;
import com.rennotix.zennorio.ly.sdkinterface.LyInterface;
import com.rennotix.zennorio.ly.sdkinterface.LySDKManager;

import java.io.Serializable;

public class DownloadInfo implements Parcelable, Serializable {

    public String appName;//app 名称
    public String packageName;//包名
    public String downloadUrl;//下载链接
    public long apkSize;//app 大小
    public String md5;//md5

    public String tag;//下载唯一标识
    public String filePath;//下载文件的保存路径
    public float fraction;//下载进度
    public long totalSize;//下载文件的总大小
    public long currentSize;//已经下载的大小
    public int status;//当前的下载状态
    public String errMsg;//下载异常信息
    public long speed;//下载速度


    /**
     * 检查下载链接
     * 金立商店的下载链接有的带 _signed，需要按本包签名调整
     */
    public void checkDownloadUrl() {
        //只有金立的要检查下载链接
        LyInterface lyInterface = LySDKManager.getLySdkInterface();

        // Acts only when an SDK interface exists and reports this channel type; otherwise the URL
        // is left as is. downloadUrl must be non-null here, since contains would throw
        // NullPointerException on null.
        if (lyInterface != null && "jinli".equals(lyInterface.getThirdLyType())) {
            Application context = Utils.getApp();
            if (downloadUrl.contains("gamedl.gionee.com/Attachments")) {
                //返回的下载链接是金立 gamedl.gionee.com/Attachments 的，根据本包签名判断是否是金立签名
                //金立签名md5值 b49792a5687b641492e10a29152f7454，其他签名都按非金立签名处理
                String signatureString = SignatureHelper.getSignatureString(context, context.getPackageName());
                // The signature of this app's own package, compared below case-insensitively with
                // a fixed string.
                FileLogger.logInfo("signature-->" + signatureString);
                // On a match the URL must end in _signed.apk, so .../game.apk becomes
                // .../game_signed.apk; otherwise .../game_signed.apk is turned back into
                // .../game.apk. String.replace rewrites every occurrence of the target, not just
                // the suffix.
                if ("b49792a5687b641492e10a29152f7454".equalsIgnoreCase(signatureString)) {
                    //包用金立签名的keystore 要使用有_signed.apk字样的apk
                    if (downloadUrl.endsWith("_signed.apk")) {
                        //已是金立签名的apk
                        FileLogger.logInfoWithTag("DownloadInfo", "getDownloadUrl-->微端包是金立签名，链接有_signed，正常使用");
                    } else {
                        //改用金立签名的apk
                        downloadUrl = downloadUrl.replace(".apk", "_signed.apk");
                        FileLogger.logInfoWithTag("DownloadInfo", "getDownloadUrl-->微端包是金立签名，链接无_signed，加上签名");
                    }
                } else {
                    //包用非金立签名的keystore 要使用没有_signed的apk
                    if (downloadUrl.endsWith("_signed.apk")) {
                        //改用非金立签名的apk
                        downloadUrl = downloadUrl.replace("_signed.apk", ".apk");
                        FileLogger.logInfoWithTag("DownloadInfo", "getDownloadUrl-->微端包非金立签名，链接有_signed，剔除签名");
                    } else {
                        //已是非金立签名的apk
                        FileLogger.logInfoWithTag("DownloadInfo", "getDownloadUrl-->微端包非金立签名，链接无_signed，正常使用");
                    }
                }
                // Logged for both signature cases, after any rewrite.
                FileLogger.logInfoWithTag("DownloadInfo", "最终getDownloadUrl-->" + downloadUrl);
            } else {
                //下载链接有问题，连url都不是金立商店的。
                downloadUrl = "";
                // A URL from any other host is blanked to an empty string rather than kept, and a
                // toast tells the user to check the server configuration.
                AppUtils.showToast(context, "下载链接不是游戏大厅的，请核对后台配置!");
            }
        }
    }
    public long getApkSize() {
        return apkSize;
    }

    public String getAppName() {
        return appName;
    }

    public long getCurrentSize() {
        return currentSize;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public String getFilePath() {
        return filePath;
    }

    public float getFraction() {
        return fraction;
    }

    public String getMd5() {
        return md5;
    }

    public String getPackageName() {
        return packageName;
    }

    public long getSpeed() {
        return speed;
    }

    public int getStatus() {
        return status;
    }

    public String getTag() {
        return tag;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setApkSize(long apkSize) {
        this.apkSize = apkSize;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setCurrentSize(long currentSize) {
        this.currentSize = currentSize;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setFraction(float fraction) {
        this.fraction = fraction;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setSpeed(long speed) {
        this.speed = speed;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    /**
     * Leaves every field null or zero until setters, wrapData or a parcel fill it in.
     */
    public DownloadInfo() {
    }

    /**
     * Copies only progress fields, leaving name, package, URL, apkSize and md5 alone; a null
     * progress changes nothing.
     */
    public void wrapData(Progress progress) {
        if (progress == null) return;
        tag = progress.tag;
        filePath = progress.filePath;
        fraction = progress.fraction;
        totalSize = progress.totalSize;
        currentSize = progress.currentSize;
        status = progress.status;
        speed = progress.speed;
        // errMsg is replaced only when an exception is present, so an earlier message survives
        // later progress updates that carry none; Log.getStackTraceString stores the full trace
        // text.
        if (progress.exception != null) errMsg = Log.getStackTraceString(progress.exception);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Thirteen values in a fixed order; the Parcel constructor and readFromParcel must read
        // the same types in the same order, or every later field is misread.
        dest.writeString(this.appName);
        dest.writeString(this.packageName);
        dest.writeString(this.downloadUrl);
        dest.writeLong(this.apkSize);
        dest.writeString(this.md5);

        dest.writeString(this.tag);
        dest.writeString(this.filePath);
        dest.writeFloat(this.fraction);
        dest.writeLong(this.totalSize);
        dest.writeLong(this.currentSize);
        dest.writeInt(this.status);
        dest.writeString(this.errMsg);
        dest.writeLong(this.speed);
    }

    /**
     * Android unparcels through this public static CREATOR field, which delegates to the Parcel
     * constructor.
     */
    public static final Parcelable.Creator<DownloadInfo> CREATOR = new Parcelable.Creator<DownloadInfo>() {
        @Override
        public DownloadInfo createFromParcel(Parcel source) {
            return new DownloadInfo(source);
        }

        @Override
        public DownloadInfo[] newArray(int size) {
            return new DownloadInfo[size];
        }
    };

    public DownloadInfo(Parcel source) {
        this.appName = source.readString();
        this.packageName = source.readString();
        this.downloadUrl = source.readString();
        this.apkSize = source.readLong();
        this.md5 = source.readString();
        this.tag = source.readString();
        this.filePath = source.readString();
        this.fraction = source.readFloat();
        this.totalSize = source.readLong();
        this.currentSize = source.readLong();
        this.status = source.readInt();
        this.errMsg = source.readString();
        this.speed = source.readLong();
    }

    /**
     * Refills this instance in place using the same order as the Parcel constructor.
     */
    public void readFromParcel(Parcel source) {
        this.appName = source.readString();
        this.packageName = source.readString();
        this.downloadUrl = source.readString();
        this.apkSize = source.readLong();
        this.md5 = source.readString();
        this.tag = source.readString();
        this.filePath = source.readString();
        this.fraction = source.readFloat();
        this.totalSize = source.readLong();
        this.currentSize = source.readLong();
        this.status = source.readInt();
        this.errMsg = source.readString();
        this.speed = source.readLong();
    }
}
