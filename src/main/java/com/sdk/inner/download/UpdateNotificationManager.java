/*
 * Shows an update download as a single notification, reusing one builder so that each call changes
 * only the title, text, progress bar or tap action. The constructor creates the channel on API 26
 * and later and sets the icons and the ongoing flag. The onProgress, onStop and success methods
 * then post successive states under the same ID, each replacing the last.
 */
package com.sdk.inner.download;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import java.io.File;

import app.helper.ApkUtil;

public class UpdateNotificationManager {
    /**
     * The builder is created with this same ID, so on API 26 and later the channel must be
     * registered under it.
     */
    public static final String CHANNEL_ID = "zhangwan_download";
    /**
     * 通知管理器
     */
    public final NotificationManager notificationManager;
    /**
     * Builder对象
     */
    public final NotificationCompat.Builder builder;

    public UpdateNotificationManager(Context context) {
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels only exist from API 26, and older versions ignore the channel ID given to the
        // builder.
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationChannel channel=new NotificationChannel(CHANNEL_ID, "更新",
                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }
        builder = new NotificationCompat.Builder(context, CHANNEL_ID);
        builder.setContentTitle("正在更新...")
                .setSmallIcon(context.getResources().getIdentifier("app_icon", "drawable", context.getPackageName()))  //设置小图标
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), context.getResources().getIdentifier("app_icon", "drawable", context.getPackageName())))
                .setDefaults(Notification.DEFAULT_LIGHTS)
                .setPriority(Notification.PRIORITY_MAX)
                .setOngoing(true)
                .setAutoCancel(false);
    }

    /**
     * 进度条消息通知
     *
     */
    public void onProgress(Context context, String fileMd5, long progress) {
        Intent intent = new Intent(context, DownLoadService.class);
        intent.putExtra("fileMd5", fileMd5);
        // Request code 0 with FLAG_UPDATE_CURRENT: a second download's md5 replaces the first one's extras.
        PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        //直接使用新的标题文字
        Notification notification = builder.setContentTitle("下载更新...")
                .setContentText("下载进度:" + progress + "%")
                .setProgress(100, (int) progress, false)
                .setContentIntent(pendingIntent)
                .build();
        // Every method posts with ID 1, so each state replaces the previous notification instead
        // of adding a new one.
        notificationManager.notify(1, notification);
    }

    public void onStop() {
        // Only the title changes, so the text, progress bar and tap action left by the last
        // onProgress call remain.
        Notification notification = builder.setContentTitle("暂停更新...")
                .build();
        notificationManager.notify(1, notification);
    }

    /**
     * 完成，点击通知打开安装引导页
     *
     * @param file 下载完成的安装包
     */
    public void success(Context context, File file) {
        // The tap action switches from the download service to the install intent for the finished
        // file.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
                ApkUtil.getInstallIntent(context, file), 0);
        Notification notification = builder.setContentTitle("点击安装")
                .setContentIntent(pendingIntent)
                .build();
        notificationManager.notify(1, notification);
    }
}
