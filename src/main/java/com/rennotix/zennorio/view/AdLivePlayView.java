/*
 * Hosts a cloud-game trial stream inside a FrameLayout and reports its lifecycle. startPlay checks
 * device support and then asks the server for connection data. connectCallback stores the PlayData
 * and remaining trial time, then startConnectDevice builds engine properties and starts
 * SWPlayEngine in the bound container. Engine events arrive through playListener and
 * realTimeListener, and the first frame starts a ten-second delay/fps report, the trial countdown
 * and a one-minute heartbeat. Events go to the shared EventReporter and to viewListener; destroy
 * stops the engine, timer and executors, reports the exit and drops the listener.
 */
package com.rennotix.zennorio.view;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import app.datapoint.EventReporter;
import app.callback.CallbackAdapter;
import app.callback.ResultCallback;
import app.http.SwRequestManager;
import app.helper.AppUtils;
import app.helper.FileLogger;

import com.asjd.tx.guopan.R;
import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.caldalor.player.coreview.PlayCallback;
import com.caldalor.player.coreview.SWPlayEngine;
import com.caldalor.player.coreview.SWPlayProperty;
import com.rennotix.zennorio.databinding.ViewAdLivePlayBinding;
import com.rennotix.zennorio.datapoint.PlayExitEnum;
import com.rennotix.zennorio.datapoint.StaticEnum;
import com.rennotix.zennorio.model.AllGameConfigInfo;
import com.rennotix.zennorio.model.PlayConfigInfo;
import com.rennotix.zennorio.model.PlayData;
import com.rennotix.zennorio.model.SwResult;
import com.rennotix.zennorio.model.StatisInfo;

import java.text.DecimalFormat;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class AdLivePlayView extends FrameLayout {

    static {
        // Runs once when the class loads; if the native library cannot be found, loading fails
        // with UnsatisfiedLinkError.
        System.loadLibrary("playview-engine");
    }

    private static final String TAG = "AdLivePlayView";

    //----------传入变量----------------------------------
    public CallbackAdapter viewListener;    //界面回调

    //----------播放相关------------
    public ViewAdLivePlayBinding binding;

    public AllGameConfigInfo allGameConfig;

    public SWPlayEngine playEngine;
    public CountDownTimer countDownTimer;

    public PlayData playData;

    /**
     * Set before the server request and set again in startConnectDevice, so later elapsed times
     * count from engine start.
     */
    public long startTime;        //开始调用接口时间
    public boolean firstFrameDrawn;
    /**
     * Filled from the game config on connect, lowered by each countdown tick, and passed to the
     * host and the exit event.
     */
    public long remainingSeconds;    //试玩剩余时间
    public final EventReporter statistics = EventReporter.getInstance();

    /**
     * Every engine state joined with "->"; for example, states 1, 3 and 7 give "1->3->7", sent
     * with the exit event.
     */
    public StringBuilder playState;
    public StatisInfo statisInfo;
    /**
     * Times of the last four taps, oldest first, used by checkRapidClick.
     */
    public long[] clickTimestamps;

    /**
     * Starts at 1; getCurrentQuality maps values of 0 or less to 3.
     */
    public int quality = 1; //清晰度
    public AdLivePlayView(@NonNull Context context, CallbackAdapter viewListener) {
        super(context);
        clickTimestamps = new long[4];
        this.viewListener = viewListener;

        statistics.reportEvent(StaticEnum.GAMEDOCK_PLAYVIEW_SHOW, "", "");

        binding = ViewAdLivePlayBinding.inflate(LayoutInflater.from(context), this, true);
        // Taps on the delay label feed checkRapidClick.
        binding.mADPlayDelayTv.setOnClickListener(view -> checkRapidClick());
        statisInfo = statistics.getStatisInfo();
        playState = new StringBuilder();
    }

    public String getPadCode() {
        if (playData != null) {
            return playData.getPadCode();
        }
        // Empty until connectCallback has stored PlayData.
        return "";
    }

    public String getPlaySessionId() {
        if (playData != null) {
            return playData.getSessionId();
        }
        return "";
    }

    /**切换清晰度*/
    private void setQuality(int quality) {
        if (playEngine != null) {
            // Quality below 1 gives a negative index.
            if (playData.getConfigList() != null && quality - 1 < playData.getConfigList().size()) {
                // The list is sorted by ascending resolution in startConnectDevice, so quality 1
                // picks the lowest-resolution entry.
                PlayConfigInfo config = playData.getConfigList().get(quality - 1);
                FileLogger.logInfo(TAG, "setQuality Bitrate = " + config.getBitrate());
                FileLogger.logInfo(TAG, "setQuality MaxFps = " + config.getMaxFps());
                FileLogger.logInfo(TAG, "setQuality Resolution = " + config.getResolution());
                playEngine.setBitrate(config.getBitrate());
                playEngine.setFps(config.getMaxFps());
                playEngine.setResolution(config.getResolution());
            } else {
                FileLogger.logInfo(TAG, "setQuality quality = " + quality);
                // With no matching config entry, the level number goes straight to the engine.
                playEngine.setQuality(quality);
            }
            AppUtils.showToast(getContext(), "清晰度切换中");
        }
    }

    private int getCurrentQuality() {
        return quality > 0 ? quality : 3;
    }


    //1秒内连点4下
    public final void checkRapidClick() {
        System.arraycopy(clickTimestamps, 1, clickTimestamps, 0, clickTimestamps.length - 1);
        clickTimestamps[clickTimestamps.length - 1] = SystemClock.uptimeMillis();
        // The oldest slot is compared to now. Example: taps at 5000, 5200, 5500 and 5900 ms leave
        // slot 0 at 5000, which is within 1000 of 5900, so it fires.
        if (clickTimestamps[0] >= SystemClock.uptimeMillis() - 1000) {
            // Resetting the window means a fifth quick tap does not fire again; four fresh taps
            // are needed.
            clickTimestamps = new long[4];
            if (viewListener != null) {
                viewListener.onStart();
            }
        }
    }

    public void startPlay(AllGameConfigInfo gameInfo) {
        // Unsupported devices get code 4001 and never reach the server request.
        if (!isDeviceSupported()) {
            statistics.reportEvent(StaticEnum.GAMEDOCK_PLAY_FAIL, String.valueOf(System.currentTimeMillis() - startTime), "code:4001 errMsg:设备不支持");
            reportPlayError(4001, "设备不支持");
            return;
        }
        allGameConfig = gameInfo;
        //界面显示对应状态
        updateDelayVisibility();

        //连接服务器获取传给引擎参数
        statistics.reportEvent(StaticEnum.GAMEDOCK_CONNECT_REQUEST, "", "");
        startTime = System.currentTimeMillis();
        // The answer arrives in connectCallback.
        SwRequestManager.connect(getContext(), gameInfo.getPlayInfo().getGameId(getContext()), 0, 0, connectCallback);
    }

    /**
     * 是否支持--检查是否支持opengles 2.0以上版本
     */
    public final boolean isDeviceSupported() {
        // 要求android 4.1以上
        if (Build.VERSION.SDK_INT < 16)
            return false;
        // 是否有GlEs 2.0
        return hasGlEs2();
    }

    public final boolean hasGlEs2() {
        try {
            ActivityManager am = (ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null) {
                ConfigurationInfo info = am.getDeviceConfigurationInfo();
                // reqGlEsVersion holds the major version in its upper 16 bits, so 0x20000 and
                // above means ES 2.0 or later.
                return (info.reqGlEsVersion >= 0x20000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 生命周期管理，通知游戏暂停
     */
    public void onPause() {
        if (playEngine != null) {
            FileLogger.logDebug(TAG, "onPause....");
            playEngine.setEnablePlay(false);
            // The Context is cast to Activity, so this view must be built with an Activity context
            // or this throws ClassCastException.
            playEngine.pause((Activity) getContext());
        }
    }

    /**
     * 生命周期管理，通知游戏恢复
     */
    public void onResume() {
        if (playEngine != null) {
            playEngine.setEnablePlay(true);
            playEngine.resume((Activity) getContext());
        }
    }

    /**获取联网配置*/
    public ResultCallback<PlayData> connectCallback = new ResultCallback<PlayData>() {

        @Override
        public void onResult(int requestCode, SwResult swResult) {
        }

        @Override
        public void onSuccess(PlayData play) {
            // Returning here leaves playData null, so the engine and reporters are never started.
            if (AdLivePlayView.this.getVisibility() == GONE) {
                return;
            }
            playData = play;

            FileLogger.logInfo(TAG, "onRequestOk --> playData =>" + playData);
            // Copies server identifiers into the shared StatisInfo so later events carry them.
            statisInfo.setPlay_control_code(playData.getControlCode());
            statisInfo.setPlay_control_ip(playData.getControlIp());
            statisInfo.setPlay_padCode(playData.getPadCode());
            statisInfo.setPlay_sessionId(playData.getSessionId());
            statistics.reportEvent(StaticEnum.GAMEDOCK_CONNECT_SUCCESS, String.valueOf(System.currentTimeMillis() - startTime), "");

            AllGameConfigInfo.PlayInfoBean config = allGameConfig.getPlayInfo();
            // Trial length comes from the game config passed to startPlay, not from the server
            // answer.
            remainingSeconds = config.getPlayRemainTime();

            FileLogger.logInfo(TAG, "onGetData -->" + "总时长=" + config.getPlayTime() + ", 剩余时长=" + remainingSeconds + "s");
            //准备接受数据
            startConnectDevice();
        }

        @Override
        public void onError(int requestCode, int errorCode, String msg) {
            statistics.reportEvent(StaticEnum.GAMEDOCK_CONNECT_FAIL, String.valueOf(System.currentTimeMillis() - startTime), "code = " + errorCode + " -> errMsg = " + msg);

            // Connect failures reach viewListener with the server's own error code.
            reportPlayError(errorCode, msg);
        }
    };

    /**
     * 配置sdk相关信息，开始连接云手机数据
     */
    public final void startConnectDevice() {
        if (playData == null) {
            return;
        }

        FileLogger.logInfo(TAG, "startConnectDevice....");
        PlayConfigInfo config = playData.getDefaultConfig();
        SWPlayProperty property = new SWPlayProperty();

        // A positive configured bitrate wins; otherwise the quality level from getCurrentQuality
        // is used, which is 1 by default.
        int bitrate = config.getBitrate();
        if (bitrate > 0) {
            property.setBitrate(bitrate);
        } else {
            property.setQualityLevel(getCurrentQuality());    //未配置码率时使用清晰度等级
        }
        property.setEnableAudio(config.isAudio());
        property.setEncodeType(config.getEncodeType());
        property.setResolutionLevel(config.getResolution());
        property.setFps(config.getMaxFps());
        property.setMaxIdr(config.getGop());

        property.setEnableShowDelay(true);    //获取网络延时消息
        property.setEnableAVDetail(true);    //获取音视频详情数据

        property.setAutoVideoQuality(allGameConfig.getPlayConfig().getAutoBitrate() != 0);    //自适应码率

        // Restarting the clock here makes success, failure and exit times count from engine start.
        startTime = System.currentTimeMillis();
        statistics.reportEvent(StaticEnum.GAMEDOCK_PLAY_REQUEST, "", "");
        //开启引擎对应参数
        playEngine = new SWPlayEngine();
        playEngine.setPlayerContainer(binding.mPlayerContainer);
        playEngine.setPlayListener(playListener);
        playEngine.setPlayRealTimeListener(realTimeListener);
        // Both listeners are attached before startPlay, so they are in place when the engine
        // starts.
        playEngine.startPlay(playData.getPackageName(), playData.getConnectInfoStr(), property);

        if (playData.getConfigList() != null && playData.getConfigList().size() > 0) {
            // Sorted in place by ascending resolution; setQuality relies on this order for its
            // quality-1 index.
            Collections.sort(playData.getConfigList(), (o1, o2) -> o1.getResolution() - o2.getResolution());
        }
    }

    /**
     * 播放状态监听
     */
    public PlayCallback.PlayListener playListener = new PlayCallback.PlayListener() {
        // Set when a reconnect starts and cleared on success, so state 7 counts as a finished
        // reconnect only while it is true.
        public boolean reconnecting = false;

        @Override
        public void onPlayUICreated() {
            //UI初始化
        }

        @Override
        public void onPlayReady(boolean isHardDecode) {
            FileLogger.logDebug(TAG, "onPlayReady :hardDecode = " + isHardDecode);
            if (viewListener != null) {
                viewListener.onStop();
            }
        }

        @Override
        public void onPlayStateChanged(int state) {
            FileLogger.logDebug(TAG, "onPlayStateChanged: " + state);
            // An empty builder gets no separator, so the first state is written bare.
            playState.append(playState.length() > 0 ? "->" : "").append(state);
            // Outside a reconnect, state 7 is only logged and recorded.
            if (state == 7) {
                if (reconnecting) {
                    onPlayReconnectSuccess();
                }
            }
        }

        @Override
        public void onRemoteMessage(String message) {
            //接收来自云端发来的消息
            FileLogger.logInfo(TAG, "onRemoteMessage: " + message);
            if (viewListener != null) {
                viewListener.onMessage(message);
            }
        }

        @Override
        public void onScreenOrientationChanged(boolean portrait) {
            //云游戏屏幕朝向变化
            FileLogger.logInfo(TAG, "onScreenOrientationChanged: " + portrait);
            if (viewListener != null) {
                viewListener.onFlag(portrait);
            }
        }

        @Override
        public void onFirstFrameDrew() {
            //云游戏开始播出首帧
            FileLogger.logDebug(TAG, "onFirstFrameDrew: ");
            // Only the first call starts the reporters, countdown and heartbeat; later calls
            // return here, so no second timer or schedule is added.
            if (firstFrameDrawn) {
                return;
            }
            firstFrameDrawn = true;
            statistics.reportEvent(StaticEnum.GAMEDOCK_PLAY_SUCCESS, String.valueOf(System.currentTimeMillis() - startTime), "");
            //开始周期性上报网络延迟和帧率
            startDelayReport();
            //开始倒计时试玩
            startCountPlayTime();
            //开始游戏心跳接口
            startHeartbeat();
        }

        @Override
        public void onPlayError(int status, int errorFrom, int errorCode, String errorMessage) {
            // playData is set before the engine exists, so it is present whenever this listener
            // fires.
            String errMsg = "status = " + status + " -> errorFrom = " + errorFrom + " -> errorCode = " + errorCode + " -> errorMessage = " + errorMessage + " -> mPadCoed = " + playData.getPadCode() + " -> mControlCode = " + playData.getControlCode() + " -> sessionId=" + playData.getSessionId();
            statisInfo.setPlay_error_code(errorCode).setPlay_error_message(errMsg);
            // Errors before the first frame count as a failed start; later ones count as an
            // in-play error.
            statistics.reportEvent(firstFrameDrawn ? StaticEnum.GAMEDOCK_PLAY_ERROR : StaticEnum.GAMEDOCK_PLAY_FAIL, String.valueOf(System.currentTimeMillis() - startTime), errMsg);
            reportPlayError(errorCode, errMsg);
        }

        @Override
        public void onPlayReconnectStart(int status, int errCode, int errType, int endType, String errMsg) {
            //进入断线重连，可选择提示用户重连中
            reconnecting = true;
            String recMsg = " retryCount:" + status + "  status:" + errCode + " errorFrom:" + errType + " errorCode:" + endType + " errorMessage:" + errMsg;
            FileLogger.logWarn(TAG, "onPlayReconnectStart:" + recMsg);
            statistics.reportEvent(StaticEnum.GAMEDOCK_PLAY_RECONNECT_START, recMsg, "");
        }

        @Override
        public void onPlayReconnectSuccess() {
            //游戏断线重连成功
            FileLogger.logDebug(TAG, "onPlayReconnectSuccess");
            reconnecting = false;
            statistics.reportEvent(StaticEnum.GAMEDOCK_PLAY_RECONNECT_SUCCESS, "", "");
        }
    };

    /**
     * 实时播放质量监听
     */
    public PlayCallback.PlayRealTimeListener realTimeListener = new PlayCallback.PlayRealTimeListener() {
        @Override
        public void onUpdateFrameDelay(int delay) {
        }

        @Override
        public void onUpdateAVDetail(int videoRate, int audioRate, int fps, int audioSampleRate) {
            FileLogger.logDebug(TAG, "onFpsChanged:" + fps);
            // Samples collect between reports; startDelayReport averages and clears them.
            fpsSamples.add(fps);
            if (viewListener != null) {
                viewListener.onCode(fps);
            }
        }

        @Override
        public void onUpdatePlayDetail(int videoWidth, int videoHeight, int fps) {

        }

        @Override
        public void onUpdateNetworkDelay(int delay) {
            FileLogger.logInfo(TAG, "onUpdateNetworkDelay = " + delay);
            // Kept for the periodic average in startDelayReport, which also clears them.
            networkDelays.add(delay);
            if (viewListener != null) {
                viewListener.onRetry(delay);
            }

            if (binding.mADPlayDelayTv.getVisibility() == View.VISIBLE) {
                //最大显示460
                boolean isInvalid = delay > 460;
                binding.mADPlayDelayTv.setText(String.format("%dms", isInvalid ? 460 : delay));
                int color;
                // Below 100 is level 1, 100 to 199 is level 2, and 200 and above is level 3.
                if (delay < 100) {
                    color = getResources().getColor(R.color.color_delay_level_1);
                } else if (delay < 200) {
                    color = getResources().getColor(R.color.color_delay_level_2);
                } else {
                    color = getResources().getColor(R.color.color_delay_level_3);
                }
                binding.mADPlayDelayTv.setTextColor(color);
                binding.mADPlayDelayTv.setTag(delay);
            }
        }
    };


    /**
     * 开始倒数试玩时间
     */
    public final void startCountPlayTime() {
        // One tick per second over the remaining time; for example, 300 s remaining gives a 300000
        // ms timer.
        countDownTimer = new CountDownTimer(remainingSeconds * 1000L, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Ticks round down, so 299400 ms left gives 299.
                remainingSeconds = (int) (millisUntilFinished / 1000);
                FileLogger.logInfo(TAG, "startCountPlayTime-->onTick-->" + "还剩-->" + remainingSeconds + " s");
                if (viewListener != null) {
                    viewListener.onDelay(remainingSeconds);
                }
            }

            @Override
            public void onFinish() {
                FileLogger.logInfo("countPlayTime--onFinish --> 还剩 =>" + remainingSeconds + " s");
                statistics.reportEvent(StaticEnum.GAMEDOCK_PLAY_ERROR, String.valueOf(System.currentTimeMillis() - startTime), "code:4002 errMsg:试玩结束了");
                // Trial end reaches the host as error 4002, the same path as play failures.
                reportPlayError(4002, "试玩结束了");

                SwRequestManager.keepAlive(getContext(), playData.getPlayId(), null);
            }
        }.start();
    }

    /**
     * 开始心跳接口
     */
    public ScheduledExecutorService heartbeatExecutor = Executors.newSingleThreadScheduledExecutor();

    public final void startHeartbeat() {
        // The first keepAlive is sent at once, then every 60 s on the executor thread until
        // destroy shuts it down.
        heartbeatExecutor.scheduleAtFixedRate(() -> SwRequestManager.keepAlive(getContext(), playData.getPlayId(), null),
                0, 60, TimeUnit.SECONDS);
    }

    /**延时提示: 一个统计周期内超过150ms的次数达到3次时提示,
     * 两次提示至少间隔五分钟*/
    private static final int VALID_DELAY_TIME_MS = 150;
    private static final int EXPECTED_NOTIFICATION_COUNT = 3;
    public long lastDelayNotifyTime = 0;
    private static final long FIVE_MINUTES_MS = 5 * 60 * 1000;

    /**周期上报网络延迟和帧率*/
    public final List<Integer> networkDelays = new CopyOnWriteArrayList<>();
    public final List<Integer> fpsSamples = new CopyOnWriteArrayList<>();
    public final ScheduledExecutorService delayReportExecutor = Executors.newSingleThreadScheduledExecutor();

    public final void startDelayReport() {
        // First run is 1 s after the first frame, then every 10 s. Each run reports and clears the
        // samples that arrived since the last run.
        delayReportExecutor.scheduleAtFixedRate(() -> {
            // Pattern "#" prints no decimals; for example, an average of 137.4 is sent as "137".
            DecimalFormat df = new DecimalFormat("#");
            // average delay
            if (CollectionUtils.isNotEmpty(networkDelays)) {
                double avgDelay;
                // Streams need API 24; older devices use averageOf for the same mean.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    avgDelay = networkDelays.stream().mapToDouble(a -> a).average().orElse(0.0);
                } else {
                    avgDelay = averageOf(networkDelays);
                }
                statistics.reportEvent(StaticEnum.GAMEDOCK_PLAY_DELAY,
                        df.format(avgDelay),
                        "false");

                // 超过150ms的次数达到3次时提示, 距上次提示至少5分钟
                if (System.currentTimeMillis() - lastDelayNotifyTime >= FIVE_MINUTES_MS) {
                    int highDelayCount = 0;
                    for (Integer delay : networkDelays) {
                        if (delay > VALID_DELAY_TIME_MS) {
                            highDelayCount++;
                        }
                    }

                    if (highDelayCount >= EXPECTED_NOTIFICATION_COUNT) {
                        lastDelayNotifyTime = System.currentTimeMillis();
                        // The toast is posted to the main thread because this block runs on the
                        // executor thread.
                        ThreadUtils.runOnUiThread(() -> {
                            AppUtils.showToast(getContext(), getContext().getString(R.string.network_check));
                        });
                    }
                }
                // Clearing happens only when there were samples; an empty period reports nothing.
                networkDelays.clear();
            }
            // average fps
            if (CollectionUtils.isNotEmpty(fpsSamples)) {
                double avgFps;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    avgFps = fpsSamples.stream().mapToDouble(a -> a).average().orElse(0.0);
                } else {
                    avgFps = averageOf(fpsSamples);
                }
                statistics.reportEvent(StaticEnum.GAMEDOCK_PLAY_FPS,
                        df.format(avgFps),
                        "false");
                fpsSamples.clear();
            }
        }, 1, 10, TimeUnit.SECONDS);
    }

    /**
     * Divides by the list size, so callers must pass a non-empty list, as both checks in
     * startDelayReport do.
     */
    public final double averageOf(List<Integer> list) {
        double sum = 0;
        for (Integer integer : list) {
            sum += integer.doubleValue();
        }
        return (sum / list.size());
    }

    /**
     * 停止播放
     */
    public final void stopPlay() {
        if (playEngine != null) {
            // Listeners are cleared before the engine stops, so stop-time events are not reported
            // as play errors here.
            playEngine.setPlayListener(null);
            playEngine.setPlayPropertyChangedListener(null);
            playEngine.setPlayRealTimeListener(null);
            playEngine.stopPlay();
        }

        if (playData != null) {
            // The server session is released whenever connect succeeded, even if no frame was ever
            // drawn.
            SwRequestManager.disconnect(getContext(), playData.getPlayId(), playData.getSessionId(), null);
        }

    }

    public void sendMessage(String token, String msg) {
        if (playEngine != null) {
            FileLogger.logInfo(TAG, "msg = " + msg);
            playEngine.sendMessage("", msg);
        }
    }

    public void destroy(PlayExitEnum playExitEnum) {

        //引擎退出
        FileLogger.logInfo(TAG, "destroy --> case =>" + playExitEnum.getExitWay());
        stopPlay();

        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // shutdown lets a running task finish but starts no new heartbeat or report.
        heartbeatExecutor.shutdown();
        delayReportExecutor.shutdown();

        // Sent before statistics.reset at the end, using the final remainingSeconds and playState.
        reportExit(playExitEnum);

        removeAllViews();
        // Hidden, so a connect answer that arrives after this is dropped.
        setVisibility(GONE);

        if (viewListener != null) {
            // The host gets the remaining trial seconds, then the listener is dropped so no later
            // callback reaches it.
            viewListener.onTime(remainingSeconds);
            viewListener = null;
        }
        statistics.reset();
    }

    public final void updateDelayVisibility() {
        //显示延迟
        binding.mADPlayDelayTv.setVisibility(allGameConfig.getPlayConfig().isShowDelay() ? View.VISIBLE : View.GONE);
    }

    //界面上报错误
    public final void reportPlayError(int code, String msg) {
        FileLogger.logErrorWithTag(TAG, "playError: errorType = " + code + " errorMsg:" + msg);
        if (viewListener != null) {
            viewListener.onFailure(code, msg);
        }
    }

    public final void reportExit(PlayExitEnum exitEnum) {
        // Two events go out: the remaining trial seconds, and the time elapsed since startTime was
        // last set.
        statistics.reportEvent(StaticEnum.GAMEDOCK_PLAY_REMAINTIME, String.valueOf(remainingSeconds), "");
        statistics.reportEvent(StaticEnum.GAMEDOCK_PLAYVIEW_EXIT, String.valueOf(System.currentTimeMillis() - startTime), "exit_type = " + exitEnum.getExitWay() + " -> playState = " + playState.toString());
    }

}
