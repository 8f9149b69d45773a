/*
 * Runs downloads as a bound foreground Android service and exposes them to other processes through
 * a binder stub. onCreate first configures the shared DownloadManager: refresh interval, retry
 * count, target folder, and restoring saved tasks. It then goes foreground, using the helper's
 * notification or one built locally. Clients use the stub to start, pause, remove or query tasks,
 * each keyed by its download URL, and to set read limits. Every started task gets a
 * DownloadTaskListener, which updates the notification and sends each event to all registered
 * IDownloadCallback clients. The constraints field is shared: the stub sets it, existing tasks get
 * it at once, and tasks started later get it at start.
 */
package com.rennotix.zennorio.download;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.text.format.Formatter;
import android.webkit.URLUtil;

import lib.utils.core.file.ApkFileUtils;
import app.storage.AppStorage;
import lib.net.http.DownloadConstants;
import lib.net.http.storage.StorageConfig;
import lib.net.download.DownloadManager;
import lib.net.download.task.DownloadTask;
import lib.net.download.task.TaskListener;
import zennorio.helper.NotifyHelper;
import app.helper.FileLogger;

import com.asjd.tx.guopan.R;
import com.lzy.okgo.model.Progress;

import java.io.File;
import java.util.Map;

public class DownloadService extends Service {
    /**
     * Set in initDownloadManager and cleared in onDestroy; the stub methods dereference it, so
     * they rely on onCreate having run.
     */
    public DownloadManager downloadManager;
    public final String TAG = DownloadService.class.getSimpleName();
    /**
     * Read limits for tasks; while null, startDownload applies no read limit to new tasks.
     */
    public Constraints constraints;
    public Notification notification;
    /**
     * Remote clients to notify; RemoteCallbackList drops a client whose process dies and needs
     * every beginBroadcast paired with finishBroadcast.
     */
    public final RemoteCallbackList<IDownloadCallback> callbacks = new RemoteCallbackList<>();

    @Override
    public IBinder onBind(Intent intent) {
        // Every client binds to the same stub instance.
        return binder;
    }
    @Override
    public void onCreate() {
        super.onCreate();
        FileLogger.logInfoWithTag(TAG,"onCreate");
        initDownloadManager(this);
        notification = NotifyHelper.getInstance().getNotification(this);
        if (notification == null)
            notification = createNotification();
        // Uses the id from NotifyHelper, the same one onStartCommand uses, so repeated
        // startForeground calls show a single notification.
        startForeground(NotifyHelper.getInstance().getNotificationId(),notification);
    }

    @Override
    public void onDestroy() {
        FileLogger.logInfoWithTag(TAG,"onDestroy");
        // Teardown releases the manager and each task, drops the reference, removes the
        // notification and kills the callback list so no later broadcast reaches clients.
        downloadManager.release();
        stopAllTasks();
        downloadManager = null;
        stopForeground(true);
        callbacks.kill();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        FileLogger.logInfoWithTag(TAG,"onStartCommand");
        // Calls startForeground again on each start request; the notification is normally set
        // because onCreate ran first.
        if (notification != null)
            startForeground(NotifyHelper.getInstance().getNotificationId(),notification);
        return super.onStartCommand(intent, flags, startId);
    }

    public final boolean isValidInfo(DownloadInfo info) {
        // Rejects a null info before reading its URL; URLUtil.isValidUrl accepts only recognised
        // schemes such as http or https.
        return (info != null && URLUtil.isValidUrl(info.getDownloadUrl()));
    }
    public final void initDownloadManager(Context ctx) {
        // Sets the 500 ms refresh interval and three retries before any task is requested.
        DownloadConstants.refreshInterval = 500L;
        DownloadConstants constants = DownloadConstants.getInstance();
        constants.init((Application) ctx.getApplicationContext());
        constants.setRetryCount(3);
        // Downloaded files go into an "xapk" subfolder of the app storage path.
        DownloadManager.getInstance().setFolder(AppStorage.getStoragePath() + File.separator + "xapk");
        // Rebuilds tasks from every record in StorageConfig, including those saved by
        // startDownload, so they are known again after the service restarts.
        DownloadManager.restore(StorageConfig.getInstance().getAll());
        downloadManager = DownloadManager.getInstance();
    }

    public final void stopAllTasks() {
        // Returns quietly when the manager is already null or holds no tasks.
        if (downloadManager == null)
            return;
        Map<String, DownloadTask> allTasks = downloadManager.getTaskMap();
        if (allTasks == null || allTasks.size() == 0)
            return;
        for (Map.Entry<String, DownloadTask> task : allTasks.entrySet()) {
            task.getValue().release();
        }
    }

    public final Progress getProgress(DownloadInfo downloadInfo) {
        // Looks up by download URL, the same key startDownload uses; returns null when no task
        // exists for it.
        DownloadTask task = downloadManager.getTask(downloadInfo.getDownloadUrl());
        if (task != null)
            return task.progress;
        else
            return null;
    }
    public final Notification createNotification() {
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channels exist only from Android O; creating a channel that already has this id
            // again does not duplicate it.
            NotificationChannel channel = new NotificationChannel("notification_change_id", getResources().getString(R.string.message_notify), NotificationManager.IMPORTANCE_HIGH);
            nm.createNotificationChannel(channel);
            builder = new Notification.Builder(this,"notification_change_id");
        } else {
            builder = new Notification.Builder(this);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // VISIBILITY_SECRET keeps the notification off the lock screen.
            builder.setVisibility(Notification.VISIBILITY_SECRET);
        }
        builder.setSmallIcon(R.drawable.icon_logo)
                .setContentTitle(getString(com.umeng.umzid.R.string.app_name))
                .setContentText("正在运行")
                .setWhen(System.currentTimeMillis())
                .setShowWhen(true)
                .setAutoCancel(true)
                .setOnlyAlertOnce(true);
        return builder.build();

    }

    public IDownloadInterface.DownloadInterfaceStub binder = new IDownloadInterface.DownloadInterfaceStub() {
        @Override
        public void pauseDownload(DownloadInfo downloadInfo) {
            if (!isValidInfo(downloadInfo))
                return;
            DownloadTask downloadTask = downloadManager.getTask(downloadInfo.getDownloadUrl());
            // Only a task in LOADING state is paused; a call for a task in any other state does
            // nothing.
            if (downloadTask != null && downloadTask.progress.status == Progress.LOADING)
                downloadTask.pause();
        }

        @Override
        public void showNotification(DownloadInfo downloadInfo) {
            // getProgress returns null when no task exists, and that null is passed on to the
            // helper.
            NotifyHelper.getInstance().notifyProgress(DownloadService.this.getApplicationContext(), getProgress(downloadInfo));

        }

        // Starts the task unless it is already waiting, running or finished
        public final void startTaskIfIdle(DownloadTask downloadTask) {
            if (downloadTask == null)
                return;
            // NONE starts a new task; PAUSE and ERROR use the same start call to resume or retry,
            // and any other status matches no case.
            switch (downloadTask.progress.status) {
                case Progress.NONE:
                    downloadTask.start();
                    break;
                case Progress.PAUSE:
                case Progress.ERROR:
                    downloadTask.start();
                    break;
            }
        }

        @Override
        public void startDownload(DownloadInfo downloadInfo) {
            // An invalid info is logged and nothing is started.
            if (!isValidInfo(downloadInfo)) {
                FileLogger.logErrorWithTag(TAG, "DownloadInfo is invalid!");
                return;
            }
            FileLogger.logDebug(TAG,"startDownload");
            // Builds the task for this URL from a request created from that same URL.
            DownloadTask task = DownloadManager.request(downloadInfo.getDownloadUrl(), DownloadConstants.createRequest(downloadInfo.getDownloadUrl()));
            // The DownloadInfo is stored as the task's extra and saved, so restore can rebuild it
            // and listeners can read it back as progress.extra1.
            task.setExtra(downloadInfo);
            task.save();
            // The listener's tag is the URL, which matches the task key.
            task.register(new DownloadTaskListener(DownloadService.this, downloadInfo.getDownloadUrl()));
            if (constraints != null) {
                task.setReadLimit(constraints.getReadBuffer(), constraints.getReadInterval());
            }
            // Started last, so the listener and read limit are in place before the first event
            // fires.
            startTaskIfIdle(task);
        }

        @Override
        public DownloadInfo getWrapDownInfo(DownloadInfo downloadInfo) {
            // Merges live progress into the caller's info; with no task, the info comes back
            // unchanged.
            Progress progress = getProgress(downloadInfo);
            if (progress != null)
                downloadInfo.wrapData(progress);
            return downloadInfo;
        }

        @Override
        public void registerDownloadCallback(IDownloadCallback callback) {
            if (callbacks != null && callback != null)
                callbacks.register(callback);
        }

        @Override
        public void unRegisterDownloadCallback(IDownloadCallback callback) {
            if (callbacks != null && callback != null)
                callbacks.unregister(callback);
        }

        @Override
        public void remove(DownloadInfo downloadInfo) {
            if (!isValidInfo(downloadInfo))
                return;
            DownloadTask task = downloadManager.getTask(downloadInfo.getDownloadUrl());
            if (task != null)
                task.remove(true);
        }

        @Override
        public void setDownloadConstraints(Constraints constraints) {
            // Stored before the null check, so null stops limits for tasks started later while
            // existing tasks keep theirs.
            DownloadService.this.constraints = constraints;
            if (constraints == null)
                return;
            Map<String, DownloadTask> allTasks = downloadManager.getTaskMap();
            if (allTasks == null || allTasks.size() == 0)
                return;
            for (Map.Entry<String, DownloadTask> task : allTasks.entrySet()) {
                // Applied to every task whatever its state, so tasks that are paused or finished
                // get the new limit too.
                task.getValue().setReadLimit(constraints.getReadBuffer(), constraints.getReadInterval());
                FileLogger.logDebug(TAG,"setDownloadConstraints: readBuffer = " + constraints.getReadBuffer());
            }
        }

        @Override
        public String getApkFilePath(DownloadInfo downloadInfo) {
            DownloadTask task = downloadManager.getTask(downloadInfo.getDownloadUrl());
            if (task == null)
                return null;
            // A path is returned only if the task is FINISH, its URL matches ignoring case, and
            // the file still exists; for example, a finished task whose file was deleted yields
            // null.
            if (task.progress != null && task.progress.status == Progress.FINISH) {
                if (downloadInfo.getDownloadUrl().equalsIgnoreCase(task.progress.url)) {
                    if (ApkFileUtils.exists(task.progress.filePath))
                        return task.progress.filePath;
                }
            }
            return null;
        }
    };

    /**
     * Relays one task's events to the notification helper and to every registered client.
     */
    public class DownloadTaskListener extends TaskListener {
        public NotifyHelper notifyHelper;
        public Context context;

        /**
         * The tag is the download URL given in startDownload.
         */
        public DownloadTaskListener(Context context, Object tag) {
            super(tag);
            this.context = context;
            this.notifyHelper = NotifyHelper.getInstance();
        }

        @Override
        public void onError(Progress progress) {

            // The notification is updated before clients are told.
            notifyHelper.notifyProgress(context,progress);
            try {
                if (callbacks != null) {
                    // beginBroadcast returns the client count; finishBroadcast sits in finally so
                    // the pair stays balanced if a client throws.
                    int N = callbacks.beginBroadcast();
                    for (int i = 0;i < N;i++) {
                        // extra1 is the DownloadInfo set in startDownload; each pass refreshes the
                        // same object from progress before sending it.
                        DownloadInfo info = (DownloadInfo) progress.extra1;
                        info.wrapData(progress);
                        // A RemoteException from a client ends the loop, so clients after it get
                        // no call for this event.
                        callbacks.getBroadcastItem(i).onError(info);
                    }
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            } finally {
                callbacks.finishBroadcast();
            }

        }

        @Override
        public void onRemove(Progress progress) {
            // Removal only tells clients; the notification helper is not updated here.
            try {
                int N = callbacks.beginBroadcast();
                for (int i = 0;i < N;i++) {
                    DownloadInfo info = (DownloadInfo) progress.extra1;
                    info.wrapData(progress);
                    callbacks.getBroadcastItem(i).onRemove(info);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            } finally {
                callbacks.finishBroadcast();
            }

        }

        @Override
        public void onProgress(Progress progress) {
            notifyHelper.notifyProgress(context, progress);
            // Speed is logged in human-readable units, for example "1.50 MB".
            FileLogger.logDebug(TAG,"speed : " + Formatter.formatFileSize(context,progress.speed));
            try {
                if (callbacks != null) {
                    int N = callbacks.beginBroadcast();
                    for (int i = 0;i < N;i++) {
                        DownloadInfo info = (DownloadInfo) progress.extra1;
                        info.wrapData(progress);
                        callbacks.getBroadcastItem(i).onProgress(info);
                    }
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            } finally {
                callbacks.finishBroadcast();
            }
        }

        @Override
        public void onStart(Progress progress) {
            notifyHelper.notifyProgress(context, progress);
            try {
                if (callbacks != null) {
                    int N = callbacks.beginBroadcast();
                    for (int i = 0;i < N;i++) {
                        DownloadInfo info = (DownloadInfo) progress.extra1;
                        info.wrapData(progress);
                        callbacks.getBroadcastItem(i).onStart(info);
                    }
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            } finally {
                callbacks.finishBroadcast();
            }
        }

        @Override
        public void onFinish(File file, Progress progress) {
            // The finished file itself is not passed on; clients get only the refreshed
            // DownloadInfo.
            notifyHelper.notifyProgress(context, progress);
            try {
                if (callbacks != null) {
                    int N = callbacks.beginBroadcast();
                    for (int i = 0;i < N;i++) {
                        DownloadInfo info = (DownloadInfo) progress.extra1;
                        info.wrapData(progress);
                        callbacks.getBroadcastItem(i).onFinish(info);
                    }
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            } finally {
                callbacks.finishBroadcast();
            }
        }
    }

}
