package com.rennotix.zennorio.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.TextUtils;

import app.datapoint.EventReporter;
import app.datapoint.StatsCollector;
import app.helper.ApkUtil;
import app.helper.FileLogger;

import com.asjd.tx.guopan.R;
import com.blankj.utilcode.util.FileUtils;
import com.rennotix.zennorio.datapoint.DownloadStartSourceEnum;
import com.rennotix.zennorio.datapoint.StaticEnum;
import com.rennotix.zennorio.download.DownloadInfo;
import com.rennotix.zennorio.download.GlobalDownloadManagerEx;
import com.rennotix.zennorio.model.AllGameConfigInfo;

import java.io.File;
import java.util.Map;
import java.util.TreeMap;

/**
 * Base of the app's screens: the shared download manager, the game config with its download info, and
 * what every screen can do with them (install the APK, start the download, close, show the device info).
 */
public class BaseActivity extends Activity {
    /**
     * The tag is the runtime class, so logs name the subclass, e.g. "DownLoadActivity".
     */
    public String tag = getClass().getSimpleName();
    public GlobalDownloadManagerEx downloadManager = GlobalDownloadManagerEx.getImpl();
    public AllGameConfigInfo gameConfig;
    public DownloadInfo downloadInfo;

    /**
     * Opens the system installer on the downloaded APK; does nothing while there is none.
     */
    public void installApk() {
        String apkFile = downloadManager.getApkFile();
        if (TextUtils.isEmpty(apkFile)) {
            return;
        }
        FileLogger.logInfoWithTag(tag, "installApk: " + apkFile);
        // This reports the expected md5 next to the md5 of the file on disk, so a mismatch shows
        // in the event.
        EventReporter.getInstance().reportEvent(StaticEnum.GAMEDOCK_START_INSTALL,
                downloadInfo == null ? "" : downloadInfo.getMd5(), FileUtils.getFileMD5ToString(apkFile));
        ApkUtil.installApk(this, new File(apkFile));
    }

    /**
     * Allows the download (the trial gate forbids it until a screen starts it) and starts it.
     */
    public void startDownload(DownloadStartSourceEnum source) {
        // The flag has to be set before the start, or the manager stays gated.
        downloadManager.setCanDownLoad(true);
        downloadManager.startDownload(source);
    }

    /**
     * Closes this screen: isManual is true when the user leaves the app, false when another screen
     * takes over.
     */
    public void destroyActivity(boolean isManual) {
        FileLogger.logInfoWithTag(tag, "destroyActivity isManual:" + isManual);
        // Only a manual close counts as leaving the app. A handover to another screen reports
        // nothing.
        if (isManual) {
            EventReporter.getInstance().reportEvent(StaticEnum.GAMEDOCK_EXIT_APP, "", "");
        }
        finish();
    }

    /**
     * Shows what the app collects about this device and the play session (user, game, channel, cloud
     * phone session, app/device/network parameters).
     */
    public void showDeviceInfo() {
        EventReporter reporter = EventReporter.getInstance();
        StringBuilder info = new StringBuilder()
                .append("userId: ").append(reporter.userId).append('\n')
                .append("gameId: ").append(reporter.gameId).append('\n')
                .append("channelId: ").append(reporter.channelId).append('\n');
        // The TreeMap lists keys alphabetically. Values from collectParams replace stats entries
        // with the same key.
        Map<String, Object> params = new TreeMap<>(StatsCollector.toMap(reporter.getStatisInfo()));
        params.putAll(StatsCollector.collectParams(this));
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            info.append(entry.getKey()).append(": ").append(entry.getValue()).append('\n');
        }
        FileLogger.logInfoWithTag(tag, "showDeviceInfo:\n" + info);
        // The trim drops the final newline so the dialog has no blank last line.
        new AlertDialog.Builder(this)
                .setTitle(R.string.device_info)
                .setMessage(info.toString().trim())
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
