/*
 * Sets the app icon's unread badge count by choosing a per-brand mechanism from Build.BRAND:
 * launcher content-provider calls, launcher broadcasts, a settings write, or reposting the app's
 * notification with a count. setBadgeCount is the entry point; it throttles repeated positive
 * counts through the shared static lastSetTime and then dispatches to one setter. The setters find
 * the app's launcher activity via getLaunchComponent, getLaunchClassName or
 * getLauncherActivityName. Most report true when their call did not throw, not when the launcher
 * actually showed the badge.
 */
package app.helper;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.AsyncQueryHandler;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import common.RomChecker;

import zennorio.helper.NotifyHelper;

import com.blankj.utilcode.util.ThreadUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class BadgeHelper {
    /**
     * Wall-clock time of the last call setBadgeCount let through; calls it throttles do not update
     * it.
     */
    public static long lastSetTime = 0;

    /**
     * 通知栏数字
     *
     * @param count   未读数量
     */
    public static boolean setBadgeCount(Context context, int count) {
        FileLogger.logInfoWithTag("NotifyHelper_1", "setCount: " + count);
        // A negative count or a null context returns false without touching lastSetTime.
        if (context == null || count < 0) {
            return false;
        }
        long currentTime = System.currentTimeMillis();
        long timeSpan = currentTime - lastSetTime;
        // Only positive counts are throttled, so a clear to 0 always goes through. Example: 3 at
        // t=0 is applied, 4 at t=500 ms is skipped but still returns true, and 0 at t=600 ms is
        // applied and restarts the window.
        if (count > 0 && timeSpan < 1000) {
            FileLogger.logInfoWithTag("NotifyHelper_1", "忽略..." + timeSpan);
            return true;
        }
        lastSetTime = currentTime;
        String brand = Build.BRAND;
        FileLogger.logInfoWithTag("NotifyHelper_1", " BRAND->" + brand);
        // Brand is matched in lowercase, so "HUAWEI" and "Honor" both reach the Huawei provider;
        // unlisted brands fall to the notification-based default.
        switch (brand.toLowerCase()) {
            case "huawei":
            case "honor":
                return setHuaweiBadge(count, context);
            case "xiaomi":
                FileLogger.logInfoWithTag("NotifyHelper_1", "3秒后显示角标");
                // Xiaomi posts the notification badge after a 3-second delay on the UI thread and
                // returns true at once, before knowing whether a notification existed.
                ThreadUtils.runOnUiThreadDelayed(() -> setDefaultBadge(count, context), 3 * 1000);
                return true;
            case "oppo":
                // The broadcast variant runs only when the provider call throws.
                return setOppoBadge(count, context) || setOppoUnsettledBadge(count, context);
            case "vivo":
                return setVivoBadge(count, context);
            case "samsung":
                return setSamsungBadge(count, context);
            case "sony":
                return setSonyBadge(count, context);
            case "lenovo":
                return setLenovoBadge(count, context);
            case "htc":
                return setHtcBadge(count, context);
            case "gionee":
                return setGioneeBadge(count, context);
            default:
                return setDefaultBadge(count, context);
        }
    }

    public static boolean setDefaultBadge(int count, Context context) {
        FileLogger.logInfoWithTag("NotifyHelper_1", "setNotificationBadge: ");
        NotifyHelper manager = NotifyHelper.getInstance();
        Notification notification = manager.getNotification(context);
        NotificationManager nm = manager.getNotificationManager();
        // Returns false when NotifyHelper has no notification or manager yet, so a badge set
        // before the first notification is not kept for later.
        if (notification == null || nm == null) {
            FileLogger.logInfoWithTag("NotifyHelper_1", " 还没通知栏");
            return false;
        }
        FileLogger.logInfoWithTag("NotifyHelper_1", " 显示角标：" + count);
        // The count rides on the shared notification object, which is reposted for every count,
        // so a 0 clears the badge.
        notification.number = count;
        // On Xiaomi ROMs the count is also set on the notification's extra object by reflection.
        if (RomChecker.isXiaomi()) {
            setMessageCountExtra(count, notification);
        }
        int notifyId = manager.getNotificationId();
        if (count >= 0) {
            nm.notify(notifyId, notification);
        }
        return true;
    }


    @Deprecated
    public static boolean setOppoBadge(int count, Context context) {
        try {
            Bundle extras = new Bundle();
            extras.putInt("app_badge_count", count);
            Uri contentUri = Uri.parse("content://com.android.badge/badge");
            // The count is sent both as the call's string argument and in the extras bundle;
            // success means only that the call did not throw.
            context.getContentResolver().call(contentUri, "setAppBadgeCount", String.valueOf(count), extras);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Deprecated
    public static boolean setOppoUnsettledBadge(int count, Context context) {
        try {
            Intent intent = new Intent("com.oppo.unsettledevent");
            intent.putExtra("packageName", context.getPackageName());
            intent.putExtra("number", count);
            intent.putExtra("upgradeNumber", count);
            List<ResolveInfo> infos = context.getPackageManager().queryBroadcastReceivers(intent, 0);
            // The broadcast is sent only when some receiver resolves for it; otherwise the same
            // badge provider is called with no string argument.
            if (null != infos && infos.size() > 0) {
                context.sendBroadcast(intent);
            } else {
                Bundle extras = new Bundle();
                extras.putInt("app_badge_count", count);
                Uri contentUri = Uri.parse("content://com.android.badge/badge");
                context.getContentResolver().call(contentUri, "setAppBadgeCount", null, extras);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean setHuaweiBadge(int count, Context context) {
        try {
            String launchClassName = getLaunchClassName(context);
            // Without a launcher activity class the Huawei launcher cannot be addressed, so
            // nothing is sent.
            if (TextUtils.isEmpty(launchClassName)) {
                return false;
            }
            Bundle extras = new Bundle();
            extras.putString("package", context.getPackageName());
            extras.putString("class", launchClassName);
            extras.putInt("badgenumber", count);
            Uri contentUri = Uri.parse("content://com.huawei.android.launcher.settings/badge/");
            context.getContentResolver().call(contentUri, "change_badge", null, extras);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Deprecated
    public static boolean setVivoBadge(int count, Context context) {
        try {
            String launchClassName = getLaunchClassName(context);
            if (TextUtils.isEmpty(launchClassName)) {
                return false;
            }
            Intent intent = new Intent("launcher.action.CHANGE_APPLICATION_NOTIFICATION_NUM");
            intent.putExtra("packageName", context.getPackageName());
            intent.putExtra("className", launchClassName);
            intent.putExtra("notificationNum", count);
            context.sendBroadcast(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean setSamsungBadge(int count, Context context) {
        try {
            String launchClassName = getLaunchClassName(context);
            if (TextUtils.isEmpty(launchClassName)) {
                return false;
            }
            Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
            intent.putExtra("badge_count", count);
            intent.putExtra("badge_count_package_name", context.getPackageName());
            intent.putExtra("badge_count_class_name", launchClassName);
            context.sendBroadcast(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean setSonyBadge(int count, Context context) {
        String launchClassName = getLaunchClassName(context);
        if (TextUtils.isEmpty(launchClassName)) {
            return false;
        }
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("badge_count", count);
            contentValues.put("package_name", context.getPackageName());
            contentValues.put("activity_name", launchClassName);
            // startInsert only queues the insert on the handler's worker thread, so this catch
            // sees errors from building and queuing it, not from the provider's insert; failures
            // at that stage lead to the legacy broadcast.
            new BadgeQueryHandler(context.getContentResolver()).startInsert(0, null, Uri.parse("content://com.sonymobile.home.resourceprovider/badge"), contentValues);
            return true;
        } catch (Exception e1) {
            try {
                Intent intent2 = new Intent("com.sonyericsson.home.action.UPDATE_BADGE");
                // The legacy broadcast hides the badge when count is 0 and sends the number as
                // text.
                intent2.putExtra("com.sonyericsson.home.intent.extra.badge.SHOW_MESSAGE", count > 0);
                intent2.putExtra("com.sonyericsson.home.intent.extra.badge.ACTIVITY_NAME", launchClassName);
                intent2.putExtra("com.sonyericsson.home.intent.extra.badge.MESSAGE", String.valueOf(count));
                intent2.putExtra("com.sonyericsson.home.intent.extra.badge.PACKAGE_NAME", context.getPackageName());
                context.sendBroadcast(intent2);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
    }

    public static boolean setLenovoBadge(int count, Context context) {
        try {
            Bundle extras = new Bundle();
            extras.putStringArrayList("app_shortcut_custom_id", new ArrayList<String>());
            extras.putInt("app_badge_count", count);
            Uri contentUri = Uri.parse("content://com.android.badge/badge");
            Bundle result = context.getContentResolver().call(contentUri, "setAppBadgeCount", null, extras);
            // Unlike the other setters, success here requires the provider to return a non-null
            // Bundle.
            return result != null;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean setHtcBadge(int count, Context context) {
        try {
            ComponentName componentName = getLaunchComponent(context);
            if (componentName == null) {
                return false;
            }
            Intent intent1 = new Intent("com.htc.launcher.action.SET_NOTIFICATION");
            // Two broadcasts go out: one keyed by the short flattened component such as
            // "pkg/.Main", and one keyed by the package name alone.
            intent1.putExtra("com.htc.launcher.extra.COMPONENT", componentName.flattenToShortString());
            intent1.putExtra("com.htc.launcher.extra.COUNT", count);
            context.sendBroadcast(intent1);
            Intent intent2 = new Intent("com.htc.launcher.action.UPDATE_SHORTCUT");
            intent2.putExtra("packagename", componentName.getPackageName());
            intent2.putExtra("count", count);
            context.sendBroadcast(intent2);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }


    public static boolean setGioneeBadge(int count, Context context) {
        try {
            String launcherClassName = getLauncherActivityName(context);
            // Key example: package com.a.b with launcher com.a.b.Main gives
            // "com.a.b_com.a.b.Main.miss_infos"; if no launcher resolves, the name part is empty.
            String key = context.getPackageName() + "_" + launcherClassName + ".miss_infos";
            ContentResolver contentResolver = context.getContentResolver();
            // Before M the count goes into Settings.System; from M on it goes through the static
            // putInt of the Amigo settings class found by reflection, and a missing class ends in
            // the catch and returns false.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                Settings.System.putInt(contentResolver, key, count);
            } else {
                Class settingsClass = Class.forName("amigo.provider.AmigoSettings");
                Method putIntMethod = settingsClass.getMethod("putInt", ContentResolver.class, String.class, Integer.TYPE);

                putIntMethod.setAccessible(true);
                putIntMethod.invoke(null, contentResolver, key, count);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 获取当前app launch的Activity正式名
     */
    public static String getLauncherActivityName(Context context) {
        // Resolves the MAIN/LAUNCHER activity within this package directly, unlike
        // getLaunchClassName, which uses getLaunchIntentForPackage; both give "" when nothing
        // resolves.
        Intent launchIntent = new Intent("android.intent.action.MAIN");
        launchIntent.addCategory("android.intent.category.LAUNCHER");
        launchIntent.setPackage(context.getPackageName());
        ResolveInfo resolveInfo = context.getApplicationContext().getPackageManager().resolveActivity(launchIntent, 0);
        if (resolveInfo != null && resolveInfo.activityInfo != null) {
            return resolveInfo.activityInfo.name;
        }
        return "";
    }

    /**
     * 通知栏额外显示数字
     */
    public static void setMessageCountExtra(int count, Notification notification) {
        try {
            // Reads the ROM-specific extraNotification field and calls its setMessageCount(int);
            // where the field or method is absent, the reflective exception is only logged as a
            // warning.
            Object extraNotification = notification.getClass().getDeclaredField("extraNotification").get(notification);
            Method method = extraNotification.getClass().getDeclaredMethod("setMessageCount", int.class);
            method.invoke(extraNotification, count);
        } catch (Exception e) {
            FileLogger.logWarn("NotifyHelper_1", Log.getStackTraceString(e));
        }
    }

    /**
     * AsyncQueryHandler is abstract, so this subclass exists to be instantiated; it overrides no
     * completion callback, so the insert's result is not observed.
     */
    public static class BadgeQueryHandler extends AsyncQueryHandler {
        public BadgeQueryHandler(ContentResolver cr) {
            super(cr);
        }
    }


    public static String getLaunchClassName(Context context) {
        ComponentName component = getLaunchComponent(context);
        if (component == null) {
            return "";
        }
        return component.getClassName();
    }

    public static ComponentName getLaunchComponent(Context context) {
        // Returns null when the package has no launch intent or that intent has no component,
        // which makes the setters that need a launcher class return false.
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launchIntent != null) {
            return launchIntent.getComponent();
        }
        return null;
    }


}
