/*
 * Runs the download manager inside an Android service. Clients bind and get the manager through
 * DownloadBinder. The all-task listener set in onCreate sends every task's progress, success, stop
 * and error to the notification. A start intent carrying a task ID in its fileMd5 extra switches
 * that task between running and stopped. onCreate must come before any binder call or start
 * command, since both use the manager it builds.
 */
package com.sdk.inner.download;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.sdk.inner.download.dbcontrol.bean.SQLDownLoadInfo;

import java.io.File;

/**
 * 下载服务：持有 DownLoadManager（绑定后由 DownloadBinder 取得），下载进度、暂停、完成显示在通知里。
 * 点按进度通知（带 fileMd5 启动本服务）暂停或继续该任务。
 */
public class DownLoadService extends Service {
    private DownLoadManager downLoadManager;
    private UpdateNotificationManager notification;

    public class DownloadBinder extends Binder {
        public DownLoadManager getDownloadManager() {
            return downLoadManager;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        notification = new UpdateNotificationManager(this);
        downLoadManager = new DownLoadManager(this);
        downLoadManager.setAllTaskListener(new DownLoadListener() {
            @Override
            public void onStart(SQLDownLoadInfo downloadInfo) {
            }

            @Override
            public void onProgress(SQLDownLoadInfo downloadInfo, boolean isLoading) {
                long size = downloadInfo.getFileSize();
                // The percent is a whole number: 512 of 2048 bytes gives 25, and an unknown size
                // (0) shows 0 instead of dividing by zero.
                notification.onProgress(DownLoadService.this, downloadInfo.getTaskID(),
                        size > 0 ? downloadInfo.getDownloadSize() * 100 / size : 0);
            }

            @Override
            public void onSuccess(SQLDownLoadInfo downloadInfo) {
                notification.success(DownLoadService.this, new File(downloadInfo.getFilePath()));
            }

            @Override
            public void onStop(SQLDownLoadInfo downloadInfo, boolean isLoading) {
                notification.onStop();
            }

            @Override
            public void onError(SQLDownLoadInfo downloadInfo) {
                // An error updates the notification the same way a stop does.
                notification.onStop();
            }

            @Override
            public void onDestroy(SQLDownLoadInfo downloadInfo) {
            }
        });
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new DownloadBinder();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, or one without the fileMd5 extra, changes nothing.
        String taskID = intent == null ? null : intent.getStringExtra("fileMd5");
        if (taskID != null) {
            if (downLoadManager.isTaskDownloading(taskID)) {
                downLoadManager.stopTask(taskID);
            } else {
                // startTask ignores an ID the manager doesn't know, so a tap on an unknown task ID
                // does nothing.
                downLoadManager.startTask(taskID);
            }
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // Each worker stops at its next read once it is removed from the manager's running tasks.
        downLoadManager.stopAllTask();
        super.onDestroy();
    }
}
