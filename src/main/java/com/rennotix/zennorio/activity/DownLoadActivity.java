package com.rennotix.zennorio.activity;

import android.os.Bundle;
import android.text.TextUtils;

import app.helper.AppUtils;
import app.helper.FileLogger;
import zennorio.download.callback.DownloadListener;
import zennorio.helper.NotifyHelper;
import zennorio.ui.dialog.BaseDialog.OnDialogListener;

import com.asjd.tx.guopan.R;
import com.blankj.utilcode.util.NetworkUtils;
import com.lzy.okgo.model.Progress;
import com.rennotix.zennorio.base.BaseActivity;
import com.rennotix.zennorio.databinding.ActivityDownloadBinding;
import com.rennotix.zennorio.datapoint.DownloadStartSourceEnum;
import com.rennotix.zennorio.dialog.DialogEnum;
import com.rennotix.zennorio.dialog.DialogFactory;
import com.rennotix.zennorio.download.DownloadInfo;
import com.rennotix.zennorio.model.AllGameConfigInfo;

/**
 * The download screen the update dialogs hand over to (extras "param0": the game config, "param1": the
 * download start source): shows the game APK's download progress, starts or continues the download, and
 * offers install when it is done.
 */
public class DownLoadActivity extends BaseActivity {
    private ActivityDownloadBinding binding;

    /**
     * This listener is registered in onCreate and removed in onDestroy. Its callbacks may come off
     * the UI thread, so every one of them ends in runOnUiThread.
     */
    private DownloadListener downloadListener = new DownloadListener() {
        @Override
        public void onPrepare() {
            // GDM asks here when it is on mobile data without the user's consent.
            runOnUiThread(() -> DialogFactory.showDialog(DownLoadActivity.this, DialogEnum.DIALOG_PHONE_TRAFFIC,
                    new OnDialogListener() {
                        @Override
                        public void onConfirm() {
                            startDownload(DownloadStartSourceEnum.DOWNLOAD_TYPE_WITH_MOBILE_CLICK);
                        }
                    }));
        }

        @Override
        public void onStart(DownloadInfo info) {
            showProgress(info);
        }

        @Override
        public void onPause() {
            AppUtils.showToast(getBaseContext(), getString(R.string.not_enough_disk_space));
        }

        @Override
        public void onProgress(DownloadInfo info) {
            showProgress(info);
        }

        @Override
        public void onFinish(DownloadInfo info) {
            showProgress(info);
        }

        @Override
        public void onError(DownloadInfo info) {
            showProgress(info);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityDownloadBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // Without a config, gameConfig and downloadInfo stay null. installApk then reports an
        // empty md5.
        gameConfig = (AllGameConfigInfo) getIntent().getSerializableExtra("param0");
        if (gameConfig != null) {
            downloadInfo = gameConfig.getDownloadInfo();
            // Recreated after the process ended: the manager is configured here as the launcher does.
            if (downloadManager.mDownloadInfo == null) {
                downloadManager.initDownloadInfoConfig(getApplicationContext(), gameConfig);
                downloadManager.setRedSpotConfig(gameConfig.getRedSpotConfig());
            }
        }
        DownloadStartSourceEnum source = (DownloadStartSourceEnum) getIntent().getSerializableExtra("param1");
        FileLogger.logInfoWithTag(tag, "download screen, source: " + source);
        // Done: install; otherwise start (or continue) the download.
        binding.btnContinue.setOnClickListener(v -> {
            // A non-empty APK path means the download is complete, and it is the same test
            // showProgress uses to show install.
            if (!TextUtils.isEmpty(downloadManager.getApkFile())) {
                installApk();
            } else {
                startDownload(DownloadStartSourceEnum.DOWNLOAD_TYPE_FOREGROUND_WITH_CONTINUE);
            }
        });
        // Register before showing the current state so later updates reach this screen.
        downloadManager.registerDownloadListener(downloadListener);
        showProgress(downloadManager.getWrapDownloadInfo());
        if (!NotifyHelper.getInstance().isNotificationEnabled(this)) {
            DialogFactory.showDialog(this, DialogEnum.DIALOG_NOTIFY_OPEN, new OnDialogListener() {
                @Override
                public void onConfirm() {
                }
            });
        }
        // Offline, the only way out of the dialog closes the screen. Online, a screen opened
        // without a source only shows progress.
        if (!NetworkUtils.isConnected()) {
            DialogFactory.showDialog(this, DialogEnum.DIALOG_NO_NET_TIP, new OnDialogListener() {
                @Override
                public void onConfirm() {
                    destroyActivity(true);
                }
            });
        } else if (source != null) {
            // Nothing streams here: the in-game speed limit is lifted before the screen's own start.
            downloadManager.stopLimit();
            // The lift has to come before the start, or the download would run at the capped
            // speed.
            startDownload(source);
        }
    }

    /**
     * Leaving the download screen keeps the download going in the background.
     */
    @Override
    public void onBackPressed() {
        // The start must come before finish() so the download carries on after the screen is gone.
        startDownload(DownloadStartSourceEnum.DOWNLOAD_TYPE_BACKGROUND_WITH_EXIT);
        destroyActivity(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without unregistering, the manager would keep calling into a finished activity.
        downloadManager.unRegisterDownloadListener(downloadListener);
        DialogFactory.dismissAllDialog();
    }

    /**
     * Shows the download's state and progress, and turns the button into install once the APK is there.
     */
    private void showProgress(DownloadInfo info) {
        // This is called from listener threads as well as from onCreate.
        runOnUiThread(() -> {
            boolean done = !TextUtils.isEmpty(downloadManager.getApkFile());
            // A finished APK forces 100% whatever the fraction says. For example, 0.423 shows the
            // bar at 42 and the text "42.3%".
            float fraction = done ? 1f : info == null ? 0f : info.getFraction();
            binding.progressBar.setProgress((int) (fraction * 100));
            binding.tvCurProgress.setText(String.format("%.1f%%", fraction * 100));
            // Every status other than LOADING, including a null info, reads as paused.
            binding.tvProgress.setText(done ? R.string.down_done
                    : info != null && info.getStatus() == Progress.LOADING ? R.string.down_loading : R.string.down_paused);
            binding.btnContinue.setText(done ? R.string.btn_install : R.string.btn_download_continue);
        });
    }
}
