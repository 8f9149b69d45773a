/*
 * Shows and updates one ongoing download notification with a custom RemoteViews layout.
 * notifyProgress creates the notification on first use and then posts the shared ProgressUpdater
 * to the main thread. This debounces updates, so only the latest progress within each delay is
 * drawn. The updater picks the pause, progress or finish view from the download status. All views
 * share the notification, remoteViews and counter fields of the single instance and are posted
 * under id 101, so each call replaces the same notification. Helpers also check whether
 * notifications are allowed and build the click intents.
 */
package zennorio.helper;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.RemoteViews;

import com.asjd.tx.guopan.R;
import com.blankj.utilcode.util.ThreadUtils;
import com.lzy.okgo.model.Progress;
import lib.net.http.DownloadConstants;
import app.helper.FileLogger;
import app.helper.NumberFormatter;
import com.rennotix.zennorio.receiver.NotifyClickReceiver;
import com.blankj.utilcode.util.Utils;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * des: 系统通知栏，方便下载
 */
public class NotifyHelper {
    /**
     * Set by notifyCreate or getNotificationManager; the notify methods read this field directly,
     * so notifyCreate has to run before them.
     */
    public NotificationManager notificationManager;
    /**
     * Built in notifyCreate and null until then; getNotification returns it whatever context is
     * passed.
     */
    public Notification notification;
    public final String TAG = NotifyHelper.class.getSimpleName();
    /**
     * Current custom layout; notifyProgress treats null as "notification not yet created".
     */
    public RemoteViews remoteViews;

    /**
     * Counts updater runs since the layout was last rebuilt.
     */
    public AtomicInteger counter = new AtomicInteger();

    public static class SingletonHolder {
        public static NotifyHelper INSTANCE = new NotifyHelper();

        public static NotifyHelper getInstance() {
            return INSTANCE;
        }
    }

    public static NotifyHelper getInstance() {
        return SingletonHolder.getInstance();
    }


    public NotificationManager getNotificationManager() {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) Utils.getApp()
                    .getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return notificationManager;
    }

    public int getNotificationId() {
        // Fixed id, so every notify call updates the same notification instead of adding one.
        return 101;
    }

    public Notification getNotification(Context context) {
        return notification;
    }

    /**
     * One Runnable is reused for every update, which lets removeCallbacks cancel the pending run.
     */
    public ProgressUpdater progressUpdater = new ProgressUpdater();

    /**
     * Reads whatever Progress was set last at the moment it runs on the main thread; setProgress
     * must be called before posting.
     */
    public class ProgressUpdater implements Runnable {
        public Progress progress;

        public void setProgress(Progress progress) {
            this.progress = progress;
        }

        @Override
        public void run() {
            FileLogger.logInfoWithTag(TAG, "setProgress-->progress.status: " + progress.status);
            Context context = Utils.getApp();
            // fraction runs from 0 to 1, so 0.4567 gives a bar value of 46, while the text uses
            // the one-decimal value from NumberFormatter.
            int percent = Math.round(progress.fraction * 100);
            final double decimalPercent = NumberFormatter.formatDecimal(progress.fraction * 100, 1);
            /*超过80次更新后重建一次RemoteViews*/
            if (counter.incrementAndGet() > 80) {
                remoteViews = new RemoteViews(context.getPackageName(), R.layout.notify_content_view);
                notification.contentView = remoteViews;
                counter.set(0);
            }

            // Any other status leaves the notification unchanged.
            switch (progress.status) {
                case Progress.PAUSE:
                    notifyPause(context, percent);
                    break;
                case Progress.LOADING:
                    notifyUpdateProgress(context, percent, decimalPercent);
                    break;
                case Progress.WAITING:
                    notifyUpdateProgress(context, percent, decimalPercent);
                    break;
                case Progress.FINISH:
                    notifyFinish(context, new File(progress.filePath));
                    break;
                // Errors are drawn like a pause, with the pause text and the download button
                // shown.
                case Progress.ERROR:
                    notifyPause(context, percent);
                    break;
            }
        }

    }

    // 首次时创建通知，之后在主线程延迟刷新进度
    public void notifyProgress(Context context, Progress progress) {
        // A null progress only creates or recreates the notification at 0%.
        if (progress == null) {
            notifyCreate(context, 0);
            return;
        }
        // Creates the notification once; later calls reuse the existing views.
        if (remoteViews == null) {
            notifyCreate(context, Math.round(progress.fraction * 100));
        }
        progressUpdater.setProgress(progress);
        // Removing the pending run before posting collapses rapid calls into one draw after the
        // last call's delay.
        ThreadUtils.getMainHandler().removeCallbacks(progressUpdater);
        // The delay is 100 ms shorter than DownloadConstants.refreshInterval.
        ThreadUtils.getMainHandler().postDelayed(progressUpdater, DownloadConstants.refreshInterval - 100L);
    }

    //暂停 总是在主线程
    public final void notifyPause(Context context, int percent) {
        FileLogger.logInfoWithTag(TAG, "notifyPauseDownLoad");
        remoteViews.setTextViewText(R.id.tvProgressStatus, context.getString(R.string.down_pause));
        remoteViews.setViewVisibility(R.id.tvOp, View.INVISIBLE);
        remoteViews.setViewVisibility(R.id.notificationProgress, View.VISIBLE);
        remoteViews.setProgressBar(R.id.notificationProgress, 100, percent, false);
        remoteViews.setViewVisibility(R.id.btnDownLoad, View.VISIBLE);
        notificationManager.notify(getNotificationId(), notification);
    }

    // 更新中 总是在主线程
    public final void notifyUpdateProgress(Context context, int percent, double decimalPercent) {
        FileLogger.logInfoWithTag(TAG, "notifyUpdateProgress:" + percent);
        remoteViews.setViewVisibility(R.id.notificationProgress, View.VISIBLE);
        remoteViews.setViewVisibility(R.id.tvOp, View.INVISIBLE);
        remoteViews.setProgressBar(R.id.notificationProgress, 100, percent, false);
        // The text is the down_progress string followed by the one-decimal percent and "%".
        remoteViews.setTextViewText(R.id.tvProgressStatus, context.getString(R.string.down_progress) + decimalPercent + "%");
        remoteViews.setViewVisibility(R.id.btnDownLoad, View.INVISIBLE);
        notificationManager.notify(getNotificationId(), notification);
    }

    // 下载完成 总是在主线程
    public final void notifyFinish(Context context, File file) {
        FileLogger.logInfoWithTag(TAG, "notifyFinisDownLoad:File==" + file.getAbsolutePath());
        remoteViews.setTextViewText(R.id.tvProgressStatus, Utils.getApp().getString(R.string.down_finish));
        remoteViews.setViewVisibility(R.id.notificationProgress, View.INVISIBLE);
        remoteViews.setViewVisibility(R.id.tvOp, View.VISIBLE);
        remoteViews.setViewVisibility(R.id.btnDownLoad, View.INVISIBLE);
        // A click on the finished notification opens the file, replacing the intent set in
        // notifyCreate.
        notification.contentIntent = buildFileIntent(Utils.getApp(), file);
        notificationManager.notify(getNotificationId(), notification);
    }

    /** 初始化 */
    public final void notifyCreate(Context context, int percent) {
        FileLogger.logInfoWithTag(TAG, "notifyCreate");
        // A new layout replaces any earlier one, and the bar starts at the given percent.
        remoteViews = new RemoteViews(context.getPackageName(), R.layout.notify_content_view);
        remoteViews.setProgressBar(R.id.notificationProgress, 100, percent, false);

        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        Notification.Builder builder;
        // Android 8.0 and later require a channel; creating it again with the same id does not add
        // a second one, and a null sound keeps updates silent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("notification_change_id", context.getResources().getString(R.string.message_notify), NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.setSound(null, null);
            notificationChannel.setShowBadge(true);
            notificationManager.createNotificationChannel(notificationChannel);

            builder = new Notification.Builder(context, "notification_change_id");
            builder.setChannelId("notification_change_id");
            builder.setBadgeIconType(Notification.BADGE_ICON_SMALL);
        } else {
            builder = new Notification.Builder(context);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                builder.setSound(null, null);
            }
        }
        // Ongoing keeps the notification from being swiped away, and only-alert-once stops each
        // update from alerting again.
        builder.setSmallIcon(R.drawable.icon_logo)
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .setAutoCancel(false)
                .setContent(remoteViews);

        notification = builder.build();
        // The first click intent broadcasts "action_top_activity" to NotifyClickReceiver.
        notification.contentIntent = buildActionIntent(context, "action_top_activity");
        notificationManager.notify(getNotificationId(), notification);
    }

    /*是否开启消息通知权限*/
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public boolean isNotificationEnabled(Context context) {
        //8.0手机以上
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On 8.0 and later, an app-level importance of NONE means notifications are blocked,
            // and false is returned before the app-ops check.
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager.getImportance() == NotificationManager.IMPORTANCE_NONE) {
                return false;
            }
        }
        String CHECK_OP_NO_THROW = "checkOpNoThrow";
        String OP_POST_NOTIFICATION = "OP_POST_NOTIFICATION";

        AppOpsManager mAppOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        ApplicationInfo appInfo = context.getApplicationInfo();
        String pkg = context.getApplicationContext().getPackageName();
        int uid = appInfo.uid;
        Class appOpsClass;
        try {
            // Reads checkOpNoThrow and OP_POST_NOTIFICATION of AppOpsManager by reflection. Any
            // failure, including absent members, ends in false. Only MODE_ALLOWED counts as
            // enabled.
            appOpsClass = Class.forName(AppOpsManager.class.getName());
            Method checkOpNoThrowMethod = appOpsClass.getMethod(CHECK_OP_NO_THROW, Integer.TYPE, Integer.TYPE, String.class);
            Field opPostNotificationValue = appOpsClass.getDeclaredField(OP_POST_NOTIFICATION);
            int value = (Integer) opPostNotificationValue.get(Integer.class);
            return ((Integer) checkOpNoThrowMethod.invoke(mAppOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /* 意图 */
    public final PendingIntent buildActionIntent(Context context, String action) {
        // Explicit broadcast to NotifyClickReceiver carrying the given action.
        Intent intent = new Intent(context, NotifyClickReceiver.class);
        intent.setAction(action);
        return PendingIntent.getBroadcast(context, 0, intent, 0);
    }

    public final PendingIntent buildFileIntent(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        // From Android 7.0, file uris cannot be passed to other apps, so a FileProvider content
        // uri with read permission is used. The authority, package name plus
        // ".provider.SWCGFileProvider", has to match a declared provider.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {//7.0及以上使用provider
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider.SWCGFileProvider", file);
        } else {
            uri = Uri.fromFile(file);
        }
        // The APK MIME type lets the system offer to install the file.
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        return PendingIntent.getActivity(context, 0, intent, 0);
    }

}
