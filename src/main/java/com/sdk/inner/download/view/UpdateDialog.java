/*
 * Shows an update prompt that downloads an APK through DownLoadService's DownLoadManager and then
 * installs it. The constructor binds the service. Once it connects, manager is set, resume is
 * enabled and saved records are restored; until then, a click only shows a toast. The install
 * button stops the task if it is downloading, otherwise it adds or resumes the task keyed by
 * fileMd5 and attaches a listener that updates the button and installs on success. show() inflates
 * the layout and wires both buttons, and the host releases the binding through onActivityDestroy.
 */
package com.sdk.inner.download.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.sdk.inner.download.DownLoadListener;
import com.sdk.inner.download.DownLoadManager;
import com.sdk.inner.download.DownLoadService;
import com.sdk.inner.download.dbcontrol.FileHelper;
import com.sdk.inner.download.dbcontrol.bean.SQLDownLoadInfo;
import com.sdk.inner.log.LogUtil;
import com.sdk.inner.maneger.UpdateHelper;
import com.sdk.inner.platform.ControlUI;

import java.io.File;

import app.helper.ApkUtil;

/**
 * 升级界面
 */
public class UpdateDialog extends Dialog implements View.OnClickListener {

    public Activity activity;


    public TextView install;
    public View tvCancel;

    /**
     * Used as the task ID given to the manager and, after FileHelper.filterIDChars, as part of the
     * local file name.
     */
    public String fileMd5 = "1";
    public String tmpVersionCode = "";
    public String pkgUrl = "";
    public String fileName= "";

    public DownLoadManager manager;
    public int updateLevel = 0;

    public ServiceConnection serviceConnection;

    public UpdateDialog(final Context activity,int updateLevel,String updatePkgUrl) {
        super(activity);
        // activity is set only when the context is an Activity; the bind below and show() both use
        // it.
        initContext(activity);
        this.pkgUrl = updatePkgUrl;
        this.updateLevel = updateLevel;
        // Keeps the text after the last slash, e.g. "dl/pkg/game.apk" gives "game.apk". With no
        // slash, lastIndexOf is -1, so the whole string is kept.
        fileName=pkgUrl.substring(pkgUrl.lastIndexOf("/")+1);
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                DownLoadService.DownloadBinder downloadBinder = (DownLoadService.DownloadBinder) service;
                // manager is assigned here, asynchronously after binding, which is why every other
                // use checks it for null.
                manager = downloadBinder.getDownloadManager();
                manager.setSupportBreakpoint(true); //启用断点续传
                manager.recoverData(activity);    //恢复下载记录
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Android calls this only when the service connection is lost unexpectedly, not
                // after unbindService.
                if(manager!=null)manager.stopAllTask();
            }
        };
        this.activity.bindService(new Intent(this.activity, DownLoadService.class), serviceConnection, Context.BIND_AUTO_CREATE);
    }


    private boolean canInstall(Activity activity) {
        return getInstallFile() != null && getInstallFile().exists();
    }

    private File getInstallFile() {
        // Returns null when either field is empty, and canInstall then reports false.
        if(fileMd5.isEmpty() || pkgUrl.isEmpty()){
            return null;
        }
        String fileName = pkgUrl.substring(pkgUrl.lastIndexOf("/") + 1);
        // The file name is built as dir + "/(" + filtered ID + ")" + name; for example, a filtered
        // ID X and game.apk give <dir>/(X)game.apk.
        return new File(FileHelper.getFileDefaultPath() + "/("+FileHelper.filterIDChars(fileMd5)+")" + fileName);
    }
    private void initContext(Context context) {
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
    }



    private void startDownload(final Activity activity, final TextView button) {
        if(manager != null) {
            int status= manager.addTask(fileMd5, pkgUrl, fileName);
            switch (status)
            {
                case -1:  //安装包已存在
                    toInstall(activity);
                    break;
                case 0:   //重新下载传过来的文件信息已存在
                    Log.e("_update_", "===>\n继续下载");
                    manager.startTask(fileMd5);
                    break;
                case 1:   //情况一.全新任务
                    Log.e("_update_", "===>\n开始下载");

                    break;
            }
            // A listener is attached on every start, after the task has been added or resumed
            // under the same fileMd5 key.
            manager.setSingleTaskListener(fileMd5,  new DownLoadListener() {
                @Override
                public void onStart(SQLDownLoadInfo downloadInfo) {
                    LogUtil.e("_update_start");
                }

                @Override
                public void onProgress(SQLDownLoadInfo downloadInfo, boolean isLoading) {
                    if(downloadInfo.getFileSize()>0) {//文件大小未知时不计算进度
                        // Multiplying before dividing keeps integer precision: 2,500,000 of
                        // 10,000,000 bytes gives 250,000,000 / 10,000,000 = 25, shown as "已下载25%".
                        long progress = downloadInfo.getDownloadSize()* 100 / downloadInfo.getFileSize();
                        button.setText("已下载"+progress+"%");
                    }
                }
                @Override
                public void onSuccess(SQLDownLoadInfo downloadInfo) {
                    LogUtil.e("_update_success");
                    button.setText("开始安装");
                    // Installs from the path built by getInstallFile, not from the path stored in
                    // downloadInfo.
                    toInstall(activity);
                }
                @Override
                public void onStop(SQLDownLoadInfo download,boolean isLoading) {
                    LogUtil.e("_update_stop");
                    // Updates install rather than button; both refer to the same view when the
                    // download was started from onClick.
                    if(isShowing()) {

                        install.setText("继续下载");
                    }
                }
                @Override
                public void onError(SQLDownLoadInfo download) {
                    LogUtil.e("_update_error");
                }

                @Override
                public void onDestroy(SQLDownLoadInfo download) {
                    LogUtil.e("_update_s");
                }

            });
        }
    }

    private void toInstall(Activity activity) {
        File apk = getInstallFile();
        ApkUtil.installApk(activity, apk);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    public void onActivityDestroy() {
        if (activity != null && serviceConnection != null) {
            activity.unbindService(serviceConnection);
        }
    }
    @Override
    public void onClick(View v) {
        if (v != null) {
            if (v == install) {
                if (manager != null) {
                    // A click toggles: it pauses a running task, and otherwise it starts or
                    // resumes one.
                    if (manager.isTaskDownloading(fileMd5)) {
                        manager.stopTask(fileMd5);
                     } else if (v instanceof TextView) {
                        startDownload(activity,(TextView) v);
                     }
                } else {

                    // manager is still null because the service has not connected yet.
                    Toast.makeText(activity, "下载服务尚未启动，请稍后点击重试",Toast.LENGTH_LONG).show();
                }
            } else if (v == tvCancel) {
                dismiss();
            }
        }
    }

    @Override
    public void onBackPressed() {
        //拦截返回键，不做任何操作
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this dialog in the ControlUI singleton so other code can reach it.
        ControlUI.getInstance().mUpdateDialog = this;
    }



    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public void show() {
        // The content is rebuilt on every show call, so install and tvCancel are replaced each
        // time and stay null before the first call.
        super.show();
        LayoutInflater inflater = activity.getLayoutInflater();
        // The layout and view IDs are looked up by name at runtime in the host app's package.
        View updateView = inflater.inflate(activity.getResources().getIdentifier("updata_tips_dialog", "layout", activity.getPackageName()), null);
        setContentView(updateView);
        tvCancel = updateView.findViewById(activity.getResources().getIdentifier("cancel", "id", activity.getPackageName()));
        install = updateView.findViewById(activity.getResources().getIdentifier("install", "id", activity.getPackageName()));
        // If the APK file already exists, the button offers to install it directly.
        install.setText(canInstall(activity) ? "开始安装" : "开始下载");
        // A forced update hides and disables cancel and makes the dialog not cancelable, so the
        // user can only go on with the update.
        boolean cancelable = updateLevel != UpdateHelper.FORCE_UPDATE;
        tvCancel.setEnabled(cancelable);
        if (updateLevel == UpdateHelper.FORCE_UPDATE) {
            tvCancel.setVisibility(View.GONE);
        }
        tvCancel.setOnClickListener(this);
        install.setOnClickListener(this);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setCancelable(cancelable);
        setCanceledOnTouchOutside(false);
    }
}
