/*
 * Drives the game launcher screen: it fetches the game config, logs the user in, decides whether a
 * cloud trial session may start, and runs that session in an AdLivePlayView. Control flows from
 * onCreate to requestGameInfo, then handleGameInfo, then login (through the third-party
 * LyInterface SDK or by device UUID), then handleLoginResult, and finally checkPlayPermission.
 * That last step either starts play, offers install, or hands off to DownLoadActivity. Both server
 * requests report back through responseListener, and any failure ends in the reconnect dialog,
 * which restarts the whole chain. When playListener reports the session ready, the saved
 * orientation is applied, loading views are hidden and SDK data is pushed.
 */
package com.rennotix.zennorio.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import lib.utils.core.file.ApkFileUtils;
import app.storage.AppStorage;
import com.blankj.utilcode.util.GsonUtils;
import zennorio.ui.dialog.BaseDialog;
import zennorio.ui.dialog.BaseDialog.OnDialogListener;
import app.datapoint.EventReporter;
import app.datapoint.StatsCollector;
import app.callback.CallbackAdapter;
import app.callback.ResultCallback;
import app.http.SwRequestManager;
import app.crypto.Rc4Codec;
import app.helper.AppUtils;
import app.helper.NumberFormatter;
import app.helper.WorkExecutor;
import app.helper.AdPrefs;
import app.helper.FileLogger;
import zennorio.helper.DistrictServerHelper;
import zennorio.download.callback.DownloadListener;

import com.asjd.tx.guopan.R;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.google.gson.GsonBuilder;
import com.caldalor.player.coreview.SWLog;
import com.rennotix.zennorio.base.BaseActivity;
import com.rennotix.zennorio.databinding.ActivityZennoRioBinding;
import com.rennotix.zennorio.datapoint.DownLoadStopSourceEnum;
import com.rennotix.zennorio.datapoint.DownloadStartSourceEnum;
import com.rennotix.zennorio.datapoint.PlayExitEnum;
import com.rennotix.zennorio.datapoint.StaticEnum;
import com.rennotix.zennorio.dialog.DialogEnum;
import com.rennotix.zennorio.dialog.DialogFactory;
import com.rennotix.zennorio.dialog.DialogPhoneTraffic;
import com.rennotix.zennorio.ly.sdkinterface.LyInterface;
import com.rennotix.zennorio.ly.sdkinterface.LyLoginListener;
import com.rennotix.zennorio.ly.sdkinterface.LyLoginResult;
import com.rennotix.zennorio.ly.sdkinterface.LySDKManager;
import com.rennotix.zennorio.model.AllGameConfigInfo;
import com.rennotix.zennorio.model.LoginResultInfo;
import com.rennotix.zennorio.model.PlayRemoteMessageInfo;
import com.rennotix.zennorio.model.SwResult;
import com.rennotix.zennorio.util.Device;
import com.rennotix.zennorio.view.AdLivePlayView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * downloadManager, gameConfig, downloadInfo and tag are not declared here, so they come from
 * BaseActivity; gameConfig is only set once handleGameInfo has parsed a config.
 */
public class ZennoRioActivity extends BaseActivity {
    private ActivityZennoRioBinding binding;
    private AdLivePlayView playView;
    /**
     * Requested orientation captured in onCreate; readyTask and onTime re-apply it once the remote
     * session is up.
     */
    private int orientation;
    /**
     * Both stay null when no LyInterface exists; lyChannelCode is still sent with the game info
     * request.
     */
    private String lyChannelCode, thirdLyType;
    /**
     * While true, onFlag ignores remote orientation changes; startGamePlay sets it and readyTask
     * clears it.
     */
    private boolean orientationLocked = true;
    /**
     * Null means no third-party SDK is present; login and every SDK call then fall back to the
     * plain device path or are skipped.
     */
    private LyInterface lyInterface;
    //区服配置信息数据缓存
    private String districtServerConfig;
    /**
     * Shared reporter whose channelId, gameId and userId fields this activity fills in as they
     * become known.
     */
    private final EventReporter dataPointLogger = EventReporter.getInstance();

    /**
     * 请求数据监听回调
     */
    private ResultCallback<Object> responseListener = new ResultCallback<Object>() {
        @Override
        public void onResult(int requestType, SwResult result) {
            // Request type 0 is sent by requestGameInfo and type 1 by both login paths, so these
            // two cases cover every request this screen makes.
            switch (requestType) {
                case 0:
                    handleGameInfo(result);
                    break;
                case 1:
                    handleLoginResult(result);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onSuccess(Object data) {
            // Only logs; all result handling happens in onResult.
            FileLogger.logInfoWithTag(tag, "responseListener--onResponseOk:" + data.toString());
        }

        @Override
        public void onError(int requestType, int code, String msg) {
            FileLogger.logErrorWithTag(tag, "responseListener--onResponseFailed:" + code + "  : " + msg);
            AppUtils.showToast(getBaseContext(), msg);
            // Any type other than 0 is reported as a login failure.
            dataPointLogger.reportEvent(requestType == 0 ? StaticEnum.GAMEDOCK_GAME_INFO_REQUEST_FAIL :
                    StaticEnum.GAMEDOCK_GAME_LOGIN_FAIL, "errCode:" + code + " errMsg:" + msg, "");
            // A failure of either request leaves the user on the reconnect dialog, whose confirm
            // re-runs requestGameInfo.
            showReconnectDialog();
        }
    };
    /**
     * Registered with the download manager in handleGameInfo and unregistered in destroyActivity;
     * its onPause is used to warn that storage is full.
     */
    private DownloadListener diskSpaceListener = new DownloadListener() {
        @Override
        public void onPause() {
            FileLogger.logInfoWithTag(tag, "手机存储空间不足了");
            AppUtils.showToast(getBaseContext(), getBaseContext().getString(R.string.not_enough_disk_space));
        }
    };

    /**
     * Time of the last back press that was acted on; presses within 2000 ms of it are ignored
     * entirely.
     */
    private long lastBackPressTime = 0;
    /**
     * Counts back presses spaced 2 to 5 seconds apart; three in a row show device info.
     */
    private int backPressCount = 0;

    @Override
    public void onBackPressed() {
        long now = System.currentTimeMillis();
        long timeDiff = now - lastBackPressTime;
        // lastBackPressTime is only updated inside this branch, so a rapid double press opens at
        // most one exit dialog.
        if (timeDiff > 2000) {
            lastBackPressTime = System.currentTimeMillis();
            if (!DialogFactory.hasDialogShowing()) {
                // An existing APK file switches the exit dialog to an install prompt; otherwise a
                // plain exit-play prompt is shown.
                DialogFactory.showDialog(this,
                        downloadManager.getApkFile() != null ? DialogEnum.DIALOG_EXIT_INSTALL : DialogEnum.DIALOG_EXIT_PLAY,
                        new BaseDialog.OnDialogListener() {
                            @Override
                            public void onConfirm() {
                                if (!TextUtils.isEmpty(downloadManager.getApkFile())) {
                                    installApk();
                                }
                            }

                            @Override
                            public void onDismiss() {
                                // Leaving without an APK only stops the speed limit, while leaving
                                // with one destroys the download manager. Both paths then finish
                                // the screen.
                                if (TextUtils.isEmpty(downloadManager.getApkFile())) {
                                    downloadManager.stopLimit();
                                    destroyActivity(true);
                                } else {
                                    downloadManager.destroy();
                                    destroyActivity(true);
                                }
                            }
                        });
            }
            // Example: presses at 0 s, 3 s, 6 s and 9 s give gaps of 3000 ms each, so the count
            // goes 1, 2, 3 and device info shows. A gap over 5000 ms resets the count to 0.
            if (timeDiff > 5 * 1000) {
                backPressCount = 0;
            } else {
                backPressCount++;
                if (backPressCount >= 3) {
                    backPressCount = 0;
                    showDeviceInfo();
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each lifecycle callback here is forwarded to the SDK's lifecycle hook so the SDK sees
        // the same activity events.
        LySDKManager.getActivityLifecycle().onCreate(this, savedInstanceState);
        // Reads the orientation the manifest or launcher requested before any remote session can
        // change it.
        orientation = isPortrait() ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
        FileLogger.logDebug(tag, "屏幕方向:" + orientation);
        binding = ActivityZennoRioBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // The login button lets the user retry when an SDK login fails or is cancelled, since
        // login() shows it.
        binding.btnLogin.setOnClickListener(v -> login());
        // A speed limit of 0 pauses any background download while this screen is in front.
        if (downloadManager.getSpeedLimit() == 0) {
            downloadManager.pauseDownload(DownLoadStopSourceEnum.DOWNLOAD_STOP_WITH_SPEED_LIMIT);
        }
        lyInterface = LySDKManager.getLySdkInterface();
        if (lyInterface != null) {
            lyInterface.onActivityCreated(this);
            thirdLyType = lyInterface.getThirdLyType();
            lyChannelCode = lyInterface.getLyChannelCode(this);
            // The channel code is stored before requestGameInfo runs, so the first request already
            // carries it.
            dataPointLogger.channelId = lyChannelCode;
            FileLogger.logDebug(tag, "lyType: " + thirdLyType + " , lyChannel: " + lyChannelCode);
        }
        // Routes the play SDK's internal log output into the app's file log, with any exception
        // stack trace appended.
        SWLog.setImpl((level, tag, json, e) -> FileLogger.logInfoWithTag("SDK内部", level + " " + tag + " " + json + " " + Log.getStackTraceString(e)));
        // Total and free space of the app storage path are logged and reported once per launch for
        // diagnostics.
        long totalSpace = ApkFileUtils.getTotalSpace(AppStorage.getStoragePath());
        long availableSpace = ApkFileUtils.getAvailableSpace(AppStorage.getStoragePath());
        FileLogger.logInfoWithTag(tag, "存储空间信息：" + totalSpace + "/" + availableSpace + " 可用占比:" +
                NumberFormatter.formatRatio(totalSpace, availableSpace, 2));
        // After this report, requestGameInfo starts the request, handleGameInfo, login,
        // handleLoginResult and checkPlayPermission chain.
        dataPointLogger.reportEvent(StaticEnum.GAMEDOCK_DISK_SIZE, totalSpace + "",
                NumberFormatter.formatRatio(totalSpace, availableSpace, 2) + "");
        //默认请求gameId对应的游戏信息
        requestGameInfo();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        FileLogger.logInfoWithTag(tag, "onDestroy");
        LySDKManager.getActivityLifecycle().onDestroy(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LySDKManager.getActivityLifecycle().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LySDKManager.getActivityLifecycle().onNewIntent(this, intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        LySDKManager.getActivityLifecycle().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LySDKManager.getActivityLifecycle().onResume(this);
        // The play view only gets resume and pause calls while it is shown, so a hidden or
        // torn-down session is left alone.
        if (playView != null && playView.getVisibility() == View.VISIBLE) {
            playView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        LySDKManager.getActivityLifecycle().onPause(this);
        if (playView != null && playView.getVisibility() == View.VISIBLE) {
            playView.onPause();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        LySDKManager.getActivityLifecycle().onSaveInstanceState(this, outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        LySDKManager.getActivityLifecycle().onStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        LySDKManager.getActivityLifecycle().onStop(this);
    }

    //检查是否可以试玩
    private void checkPlayPermission() {
        // A downloaded APK takes priority over any trial: the user is only offered installation
        // and no play starts.
        if (downloadManager.getApkFile() != null) {
            binding.gameLoading.setVisibility(View.GONE);
            DialogFactory.showDialog(this, DialogEnum.DIALOG_INSTALL, new OnDialogListener() {
                @Override
                public void onConfirm() {
                    installApk();
                }
            });
            return;
        }
        // Downloads stay off during the checks below; the dialogs or startGamePlay decide how they
        // resume.
        downloadManager.setCanDownLoad(false);
        int totalPlayTime = gameConfig.getPlayConfig().getTotalPlayTime();
        // Played time is total minus remaining. Example: playTime 600 and remain 120 give 480;
        // with totalPlayTime 300 the limit branch below is taken.
        int playedTime = gameConfig.getPlayInfo().getPlayTime() - gameConfig.getPlayInfo().getPlayRemainTime();
        FileLogger.logInfoWithTag(tag, "游戏总时长:" + gameConfig.getPlayInfo().getPlayTime() +
                "  剩余试玩时长:" + gameConfig.getPlayInfo().getPlayRemainTime() +
                "  已试玩时长:" + playedTime +
                "  后台配置累计试玩时长:" + totalPlayTime);
        //累计试玩时长已达到后台配置时长(-1 表示不限制)
        if (totalPlayTime != -1 && playedTime >= totalPlayTime) {
            binding.gameLoading.setVisibility(View.GONE);
            // If some download progress exists the dialog offers to continue it; either way
            // confirm moves to DownLoadActivity and this screen closes.
            DialogFactory.showDialog(this, downloadManager.getProgress() > 0 ? DialogEnum.DIALOG_UPDATE_CONTINUE : DialogEnum.DIALOG_UPDATE_IMMEDIATELY,
                    new OnDialogListener() {
                        @Override
                        public void onConfirm() {
                            startDownloadActivity(DownloadStartSourceEnum.DOWNLOAD_TYPE_FOREGROUND_WITH_UNABLE_PLAY);
                        }
                    });
            return;
        }
        //本地打开次数超过后台配置次数(-1 表示不限制)
        int openNums = AdPrefs.getInt2(this, "key_open_nums", 0);
        // openNums is incremented in handleLoginResult before this check runs. With a configured
        // limit of 3, the fourth successful login is the first to be blocked.
        int nums = gameConfig.getPlayConfig().getOpenNums();
        FileLogger.logInfoWithTag(tag, "本地打开次数:" + openNums + "  后台配置打开次数:" + nums);
        if (nums != -1 && openNums > nums) {
            binding.gameLoading.setVisibility(View.GONE);
            DialogFactory.showDialog(this, downloadManager.getProgress() > 0 ?
                    DialogEnum.DIALOG_ENTER_UPDATE_CONTINUE : DialogEnum.DIALOG_ENTER_UPDATE, new OnDialogListener() {
                @Override
                public void onConfirm() {
                    // Clears the one-time permission to download on mobile data before the
                    // download screen opens.
                    DialogPhoneTraffic.Companion.setAllowThisTimeDownLoad(false);
                    startDownloadActivity(DownloadStartSourceEnum.DOWNLOAD_TYPE_FOREGROUND_WITH_ABLE_PLAY);
                }

                @Override
                public void onDismiss() {
                    // Dismissing the update prompt still lets the user play.
                    startGamePlay();
                }
            });
        } else {
            // Only on mobile data is the user asked first; on other networks play starts at once
            // with a toast about background updates.
            boolean isMobile = NetworkUtils.isMobileData();
            if (!isMobile) {
                AppUtils.showToast(this, "有新资源在后台更新");
                startGamePlay();
            } else {
                // Play starts only when this dialog is dismissed; its confirm action does nothing
                // here.
                DialogFactory.showDialog(this, DialogEnum.DIALOG_ENTER, new OnDialogListener() {
                    @Override
                    public void onDismiss() {
                        startGamePlay();
                    }

                    @Override
                    public void onConfirm() {
                    }
                });
            }
        }
    }


    /**
     * Uses the gameId string resource and the channel code, and answers through responseListener
     * as request type 0.
     */
    private void requestGameInfo() {
        String gameId = getString(R.string.gameId);
        dataPointLogger.reportEvent(StaticEnum.GAMEDOCK_GAME_INFO_REQUEST, gameId, "");
        SwRequestManager.postRequest(0, "app/gameInfo",
                this, gameId, "", "", lyChannelCode, responseListener);
    }

    /**
     * Any orientation other than the two landscape constants, including unspecified, counts as
     * portrait.
     */
    private boolean isPortrait() {
        int reqOrientation = getRequestedOrientation();
        return !(reqOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || reqOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    }


    /**
     * Clears every open dialog first so the reconnect dialog is the only one shown, and stops the
     * speed limit while offline.
     */
    private void showReconnectDialog() {
        DialogFactory.dismissAllDialog();
        downloadManager.stopLimit();
        DialogFactory.showDialog(this, DialogEnum.DIALOG_RECONNECT, new OnDialogListener() {
            @Override
            public void onConfirm() {
                // Tears down any running session before restarting the request chain, so no stale
                // play view survives a reconnect.
                exitPlay(PlayExitEnum.TYPE_GAME_ERROR);
                requestGameInfo();
            }
        });
    }

    /**
     * Marks the game as playing and starts the speed limit before the download starts in
     * foreground-with-play mode.
     */
    private void startGamePlay() {
        downloadManager.setIsGamePlaying(true);
        downloadManager.startLimit();
        startDownload(DownloadStartSourceEnum.DOWNLOAD_TYPE_FOREGROUND_WITH_PLAY);
        dataPointLogger.reportEvent(StaticEnum.GAMEDOCK_PREPARE_PLAY, thirdLyType, "");
        // Locks orientation so remote orientation flags are ignored until readyTask runs.
        orientationLocked = true;
        // The play view is created and started only once; later calls just show the existing view.
        // exitPlay sets it back to null.
        if (playView == null) {
            playView = new AdLivePlayView(this, playListener);
            playView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            binding.mZennoRioPlayLl.addView(playView);
            playView.startPlay(gameConfig);
        }
        // Loading and play container stay visible until readyTask hides the loading view and
        // background.
        binding.mZennoRioBgIv.setImageResource(R.drawable.icon_bg_start_2);
        binding.gameLoading.setVisibility(View.VISIBLE);
        binding.mZennoRioPlayLl.setVisibility(View.VISIBLE);
    }

    private void login() {
        binding.gameLoading.setVisibility(View.GONE);
        // Hides loading and shows the login button so a failed or cancelled SDK login can be
        // retried by tapping.
        binding.btnLogin.setVisibility(View.VISIBLE);
        if (lyInterface != null) {
            dataPointLogger.reportEvent(StaticEnum.GAMEDOCK_LY_LOGIN, "", "");
            lyInterface.login(this, new LyLoginListener() {
                @Override
                public void onLoginSuccess(LyLoginResult lyLoginResult) {
                    FileLogger.logInfoWithTag(tag, "联运方登录成功了");
                    handleLyLoginResult(lyLoginResult);
                }

                @Override
                public void onLoginFailed() {
                    dataPointLogger.reportEvent(StaticEnum.GAMEDOCK_LY_LOGIN_FAIL, "", "");
                }

                @Override
                public void onLoginCancel() {
                    dataPointLogger.reportEvent(StaticEnum.GAMEDOCK_LY_LOGIN_CANCEL, "", "");
                }

                @Override
                public void onLoginOut() {
                    // An SDK logout ends the current session and immediately asks the user to log
                    // in again.
                    exitPlay(PlayExitEnum.TYPE_LOGIN_OUT);
                    login();
                }
            });
        } else {
            dataPointLogger.reportEvent(StaticEnum.GAMEDOCK_GAME_LOGIN, "", "");
            // Without the SDK, the server login uses account type 0 and the device UUID as the
            // user id.
            SwRequestManager.login(1, "app/login",
                    this, 0, "", Device.getUuid(this), "", responseListener);
        }
    }

    /**
     * Called only when lyInterface is set, after playView exists, because it reads the session id
     * and pad code from the view.
     */
    private void updateCommonParams() {
        try {
            HashMap<String, Object> dataMap = StatsCollector.collectParams(this);
            Map<String, Object> interflowParams = new HashMap<>();
            interflowParams.putAll(dataMap);
            // Collected stats params are copied first, so these two session keys override any
            // same-named entries.
            interflowParams.put("play_sessionId", playView.getPlaySessionId());
            interflowParams.put("play_padCode", playView.getPadCode());
            JSONObject jsonObject = new JSONObject(interflowParams);
            lyInterface.updateInterflowCommonParams(this, jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleLyLoginResult(final LyLoginResult lyLoginResult) {
        // The SDK callback may arrive off the main thread, so views and requests are handled on
        // the UI thread.
        runOnUiThread(() -> {
            binding.btnLogin.setVisibility(View.GONE);
            FileLogger.logInfoWithTag(tag, "login result: uid=" + lyLoginResult.getUid());
            String uId = lyLoginResult.getUid();
            String username = lyLoginResult.getUserName();
            dataPointLogger.reportEvent(StaticEnum.GAMEDOCK_LY_LOGIN_SUCCESS, uId, "");
            dataPointLogger.reportEvent(StaticEnum.GAMEDOCK_GAME_LOGIN, uId, "");
            // With both uid and username the server login uses type 13 and the SDK type. Otherwise
            // it falls back to the device-UUID login with type 0, as when no SDK exists.
            if (!TextUtils.isEmpty(uId) && !TextUtils.isEmpty(username)) {
                SwRequestManager.login(1, "app/login",
                        getBaseContext(), 13, thirdLyType, uId, username, responseListener);
            } else {
                SwRequestManager.login(1, "app/login",
                        getBaseContext(), 0, "", Device.getUuid(getBaseContext()), "", responseListener);
            }
        });
    }


    /**
     * Passes the current config and the start source to DownLoadActivity, then closes this screen
     * without marking it as a manual exit.
     */
    private void startDownloadActivity(DownloadStartSourceEnum downloadStartSourceEnum) {
        Intent newIntent = new Intent(this, DownLoadActivity.class);
        newIntent.putExtra("param0", gameConfig);
        newIntent.putExtra("param1", downloadStartSourceEnum);
        startActivity(newIntent);
        destroyActivity(false);
    }


    /**
     * 注册一个监听试玩状态的监听器
     */
    private CallbackAdapter playListener = new CallbackAdapter() {
        // Play start shows device info.
        @Override
        public void onStart() {
            showDeviceInfo();
        }

        @Override
        public void onStop() {
            FileLogger.logInfoWithTag(tag, "onPlayReady:  " + orientation);
            // Both tasks run 7000 ms later on the main thread unless onTime removes them first.
            ThreadUtils.runOnUiThreadDelayed(readyTask, 7 * 1000);
            ThreadUtils.runOnUiThreadDelayed(districtTask, 7 * 1000);
            if (lyInterface != null) {
                //更新联运方的公共参数数据收集
                updateCommonParams();
                // Registers a sender for the SDK: each action it passes is wrapped as a
                // sendBroadCast message for the game package and sent to the remote device.
                lyInterface.onDeviceConnected(ZennoRioActivity.this, gameConfig.getPlayInfo().getGamePackage(),
                        (action, packageName, data) -> {
                            try {
                                // Calls with an empty action send nothing.
                                if (TextUtils.isEmpty(action)) {
                                    return;
                                }
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("category", "vb");
                                jsonObject.put("ts", System.currentTimeMillis());
                                jsonObject.put("opType", "sendBroadCast");
                                jsonObject.put("package", packageName);
                                jsonObject.put("action", action);
                                JSONObject extra = new JSONObject();
                                extra.put("message_body", data);
                                jsonObject.put("extras", extra);
                                playView.sendMessage("", jsonObject.toString());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        });
            }
        }

        @Override
        public void onFlag(boolean portrait) {
            FileLogger.logInfoWithTag(tag, "remote orientation : portrait = " + portrait);
            // Remote orientation flags are ignored until readyTask has applied the initial
            // orientation and unlocked.
            if (orientationLocked) {
                return;
            }
            runOnUiThread(() -> setRequestedOrientation(portrait ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE));
        }

        @Override
        public void onFailure(int error, String errorMsg) {
            FileLogger.logErrorWithTag(tag, "试玩出错: " + error);
            if (lyInterface != null) {
                lyInterface.onPlayError("试玩失败");
            }
            //4002: 时长用完了
            if (4002 == error) {
                // Setting remaining time to 0 makes checkPlayPermission see played time equal to
                // total play time. Example: playTime 600 gives played 600, which meets a
                // configured limit of 600 or less.
                if (gameConfig.getPlayInfo() != null) {
                    gameConfig.getPlayInfo().setPlayRemainTime(0);
                }
                exitPlay(PlayExitEnum.TYPE_TIME_OVER);
                DialogFactory.dismissDialog(DialogEnum.DIALOG_RECONNECT);
                // Re-runs the permission check so the user is sent to update, download or a fresh
                // play according to the config.
                checkPlayPermission();
            } else {
                exitPlay(PlayExitEnum.TYPE_GAME_ERROR);
                // Every other error code ends the session and shows the reconnect dialog.
                showReconnectDialog();
            }
        }

        @Override
        public void onMessage(final String message) {
            FileLogger.logDebug(tag, "onRemoteMessage = " + message);
            if (lyInterface != null) {
                lyInterface.onRemoteMessage(message);
            }
            // The raw message goes to the SDK first; parsing then runs on a worker thread, and any
            // parse error is only printed.
            WorkExecutor.getExecutor().execute(() -> {
                try {
                    JSONObject jsonObject = new JSONObject(message);
                    String action = jsonObject.optString("action");
                    // Only app-message broadcasts are read; their body is parsed into
                    // PlayRemoteMessageInfo.
                    if (!TextUtils.isEmpty(action) && TextUtils.equals(action, "caldalor.intent.action.APP_MESSAGE")) {
                        PlayRemoteMessageInfo playRemoteMessageInfo = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create()
                                .fromJson(jsonObject.optString("body"), PlayRemoteMessageInfo.class);
                        if (playRemoteMessageInfo == null) {
                            return;
                        }
                        String type = playRemoteMessageInfo.getType();
                        // cloudPay is only reported. A district config message, matched ignoring
                        // case, is saved through DistrictServerHelper.
                        if (TextUtils.equals(type, "cloudPay")) {
                            dataPointLogger.reportEvent(StaticEnum.GAMEDOCK_TRIGGER_THIRDPAY, thirdLyType, "");
                        } else if ("cloudDistrictServerConfig".equalsIgnoreCase(type)) {
                            String msgData = playRemoteMessageInfo.getData();
                            DistrictServerHelper.saveDistrictConfigs(getBaseContext(), msgData);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        }


        // Runs on the main thread after the ready delay: it applies the saved orientation, unlocks
        // onFlag, and hides loading and background.
        private Runnable readyTask = new Runnable() {
            @Override
            public void run() {
                FileLogger.logInfoWithTag(tag, "onPlayReady1111:  " + orientation);
                setRequestedOrientation(orientation);
                orientationLocked = false;
                binding.gameLoading.setVisibility(View.GONE);
                binding.mZennoRioBgIv.setVisibility(View.GONE);
            }
        };
        // Sends the district config cached from login to the SDK; it does nothing without an SDK
        // or a cached config.
        private Runnable districtTask = new Runnable() {
            @Override
            public void run() {
                if (lyInterface == null || TextUtils.isEmpty(districtServerConfig)) {
                    return;
                }
                FileLogger.logDebug(tag, "本地发送云端区服配置数据:" + districtServerConfig);
                lyInterface.setDistrictServerConfig(districtServerConfig);
            }
        };

        @Override
        public void onTime(final long remainingSeconds) {
            // Cancels both pending ready-time tasks and applies the saved orientation directly,
            // without changing orientationLocked or the loading views.
            ThreadUtils.getMainHandler().removeCallbacks(readyTask);
            ThreadUtils.getMainHandler().removeCallbacks(districtTask);
            setRequestedOrientation(orientation);
        }
    };

    /**
     * 退出试玩并重置界面
     */
    private void exitPlay(PlayExitEnum playExitEnum) {
        // Can be called with no session running; the view reset, SDK quit and playing flag below
        // still happen.
        if (playView != null) {
            playView.destroy(playExitEnum);
            binding.mZennoRioPlayLl.removeAllViews();
            playView = null;
        }
        binding.mZennoRioBgIv.setImageResource(R.drawable.icon_bg_start_2);
        binding.mZennoRioBgIv.setVisibility(View.VISIBLE);
        binding.gameLoading.setVisibility(View.GONE);
        binding.btnLogin.setVisibility(View.GONE);
        binding.mZennoRioPlayLl.setVisibility(View.GONE);
        // Tells the SDK the session ended on every exit path, including app destroy and logout.
        if (null != lyInterface) {
            lyInterface.quit(this);
        }
        downloadManager.setIsGamePlaying(false);
    }

    @Override
    public void destroyActivity(boolean isManual) {
        // Tears down any session, then drops the listener references.
        super.destroyActivity(isManual);
        exitPlay(PlayExitEnum.TYPE_APP_DESTROY);
        responseListener = null;
        playListener = null;
        // Unregistering must come before clearing the field, since the same instance that was
        // registered has to be passed.
        downloadManager.unRegisterDownloadListener(diskSpaceListener);
        diskSpaceListener = null;
    }

    private void handleGameInfo(SwResult result) {
        // A good response is decrypted with the request manager's appSecret and cached in prefs
        // before use.
        if (result != null && result.isOk()) {
            String gameInfo = Rc4Codec.decrypt(String.valueOf(result.getData()), SwRequestManager.appSecret);
            FileLogger.logInfoWithTag(tag, "onGetData --> gameInfo =>" + gameInfo);
            AdPrefs.putString2(this, "game_info", gameInfo);
            dataPointLogger.reportEvent(StaticEnum.GAMEDOCK_GAME_INFO_REQUEST_SUCCESS, "", "");
        }
        //以本地缓存的游戏信息为准
        String gameInfo = AdPrefs.getString2(this, "game_info", null);
        // The config is always read back from prefs, so a failed request still proceeds with the
        // last cached config if one exists.
        binding.gameLoading.setVisibility(View.GONE);
        // With no cached config at all the user stays on the reconnect dialog.
        if (TextUtils.isEmpty(gameInfo)) {
            showReconnectDialog();
            return;
        } else {
            DialogFactory.dismissDialog(DialogEnum.DIALOG_RECONNECT);
        }
        // The download URL is checked and tips config set before the download manager is
        // initialised with the new config.
        gameConfig = GsonUtils.fromJson(gameInfo, AllGameConfigInfo.class);
        downloadInfo = gameConfig.getDownloadInfo();
        downloadInfo.checkDownloadUrl();
        DialogFactory.setTipsConfig(gameConfig.getTipsConfig());
        dataPointLogger.gameId = getResources().getString(R.string.gameId);
        FileLogger.logInfoWithTag(tag, "handleGameInfoData --> 请求已结束 ");
        downloadManager.initDownloadInfoConfig(getApplicationContext(), gameConfig);
        downloadManager.registerDownloadListener(diskSpaceListener);
        // Registering the disk space listener here ties low-storage warnings to downloads for this
        // config; login() follows.
        downloadManager.setRedSpotConfig(gameConfig.getRedSpotConfig());
        //获取游戏信息完成后，进行登录操作
        login();
    }

    private void handleLoginResult(SwResult result) {
        try {
            // A non-ok result or any exception thrown below, such as from decrypting or parsing,
            // leads to the reconnect dialog.
            if (result != null && result.isOk()) {
                binding.btnLogin.setVisibility(View.GONE);
                String data = Rc4Codec.decrypt(String.valueOf(result.getData()), SwRequestManager.appSecret);
                dataPointLogger.reportEvent(StaticEnum.GAMEDOCK_GAME_LOGIN_SUCCESS, thirdLyType, "");
                FileLogger.logInfoWithTag(tag, "onGetData ： login");
                LoginResultInfo loginData = GsonUtils.fromJson(data, LoginResultInfo.class);
                if (loginData != null) {
                    // The login token is used as the reporter's user id, and the numeric user id
                    // is kept in prefs.
                    dataPointLogger.userId = loginData.getToken();
                    // The launch count used by checkPlayPermission's open limit goes up by one on
                    // each successful login.
                    AdPrefs.putString2(this, "sp_userId", String.valueOf(loginData.getUserId()));
                    //设备登录成功后,增加本地启动计数
                    AdPrefs.putInt2(this, "key_open_nums", AdPrefs.getInt2(this, "key_open_nums", 0) + 1);
                    LoginResultInfo.PlayInfoBean playInfo = loginData.getPlayInfo();
                    AllGameConfigInfo.PlayInfoBean gamePlayInfo = gameConfig.getPlayInfo();
                    int playTime = playInfo.getPlayTime();
                    int playRemainTime = playInfo.getPlayRemainTime();
                    gamePlayInfo.setPlayRemainTime(playRemainTime);
                    // Play time is raised to at least the remaining time so played time cannot go
                    // negative. Example: playTime 300 and remain 420 store playTime 420, so played
                    // time is 0.
                    gamePlayInfo.setPlayTime(Math.max(playTime, playRemainTime));
                    FileLogger.logInfoWithTag(tag, "tmpPlayRemainTime = " + playRemainTime);
                    // The district configs are kept as JSON so districtTask can resend them to the
                    // SDK once the session is ready.
                    if (loginData.getDistrictServerConfig().getConfigs() != null) {
                        //缓存一份云端数据
                        districtServerConfig = GsonUtils.toJson(loginData.getDistrictServerConfig().getConfigs());
                        DistrictServerHelper.applyConfigs(ZennoRioActivity.this, loginData.getDistrictServerConfig());
                    }
                    // Without the SDK the permission check waits 1000 ms; with it, the check is
                    // posted without delay.
                    ThreadUtils.runOnUiThreadDelayed(ZennoRioActivity.this::checkPlayPermission, (lyInterface == null ? 1000 : 0));
                }
            } else {
                showReconnectDialog();
            }
        } catch (Exception e) {
            FileLogger.logErrorWithTag(tag, Log.getStackTraceString(e));
            showReconnectDialog();
        }
    }
}
