/*
 * Finds a downloaded APK by name in FileHelper's default download directory and posts it to
 * ApkUtil for installation; it can later delete that file. It also launches an installed app,
 * found by its visible label. install records the file in the static gameFile, so
 * removeInstalledFile deletes only the file from the most recent install call.
 */
package com.sdk.inner.download.install;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.text.TextUtils;

import com.sdk.inner.download.dbcontrol.FileHelper;
import com.sdk.inner.log.LogUtil;

import java.io.File;
import java.util.List;

import app.helper.ApkUtil;

/**
 * 安装相关
 */
public class InstallUtils {

    /**
     * Created without a Looper argument, so it posts to the Looper of the thread that first
     * initializes this class.
     */
    public static Handler mHandler = new Handler();
    public static File gameFile ;

    /**
     * Returns true once the file exists and the install has been posted. The install runs later,
     * so true does not mean it succeeded; false covers a missing file and an exception thrown
     * before posting.
     */
    public static boolean install(final String packageName, final String apkName, final Context context) {
        String path = FileHelper.getFileDefaultPath() + File.separator + apkName;
        LogUtil.d("路径："+path);
        gameFile = new File(path);
        boolean isInstall = false;
        try {
            if(gameFile.exists()) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // 安装已存在的安装包
                        ApkUtil.installApk(context, gameFile);
                    }
                });
                isInstall = true;
            }
        } catch (Exception e) {}
        return isInstall;
    }


    // 打开对应游戏
    public static void openApp(Activity act, String appName) {
        PackageManager pm = act.getPackageManager();
        List<PackageInfo> list = pm.getInstalledPackages(0);
        if (list == null || list.isEmpty()) {
            return;
        }
        String packageName = "";
        // The loop does not stop at a match, so when several apps share the label, the last one
        // listed wins.
        for (int i = 0; i < list.size(); i++) {
            PackageInfo packageinfo = list.get(i);
            String localAppName = packageinfo.applicationInfo.loadLabel(
                    act.getPackageManager()).toString();
            if (appName.equals(localAppName)) {
                packageName = packageinfo.applicationInfo.packageName;
            }
        }
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        final Intent intent = act.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            return;
        }
        // NEW_TASK starts the app in its own task; the start itself is run on the activity's UI
        // thread.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                act.startActivity(intent);
            }
        });
    }
    // 删除安装文件；
    public static void removeInstalledFile(Context context) {
        // gameFile stays null until install has been called, and then nothing is deleted.
        if(gameFile != null && gameFile.exists()) {
            LogUtil.d("删除安装包文件： " + gameFile.getPath());
            gameFile.delete();
        }
    }
}
