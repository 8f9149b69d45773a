/*
 * Keeps one process-wide controller that starts, pauses and throttles a single configured download
 * carried out by a bound DownloadService, and passes the service's callbacks on to registered
 * listeners. initDownloadInfoConfig must run first: it stores the context and DownloadInfo, reads
 * the speed limit, starts and binds the service, and registers network and foreground/background
 * listeners. Once bound, the connection registers downloadCallback, which reports analytics
 * events, updates the launcher badge, checks free storage and forwards each event to
 * mDownloadListeners. Starts made through startDownload pass validDownLoad, which needs
 * isCanDownLoad, a valid URL and a network type the user allowed. Network reconnects retry after 2
 * s, and going to the background lifts the in-game throttle after a configured delay.
 */
package com.rennotix.zennorio.download;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.PathUtils;
import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.ServiceUtils;
import com.blankj.utilcode.util.Utils;
import app.datapoint.EventReporter;
import zennorio.download.callback.DownloadListener;
import app.helper.ApkUtil;
import app.helper.AppUtils;
import app.helper.BadgeHelper;
import app.helper.AdPrefs;
import app.helper.FileLogger;
import app.helper.NumberFormatter;
import app.helper.WorkExecutor;

import com.asjd.tx.guopan.R;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.lzy.okgo.model.Progress;
import com.rennotix.zennorio.datapoint.DownLoadStopSourceEnum;
import com.rennotix.zennorio.datapoint.DownloadStartSourceEnum;
import com.rennotix.zennorio.datapoint.StaticEnum;
import com.rennotix.zennorio.dialog.DialogPhoneTraffic;
import com.rennotix.zennorio.model.AllGameConfigInfo;
import com.rennotix.zennorio.model.RedSpotConfigInfo;

import java.io.File;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class GlobalDownloadManagerEx {
    public final String TAG = GlobalDownloadManagerEx.class.getSimpleName();
    public Context mContext;

    /**
     * mIsBound is true between onServiceConnected and onServiceDisconnected; mIsBinding is true
     * from startDownloadService until the connection reports, and makes startDownload wait instead
     * of acting at once.
     */
    public boolean mIsBound = false;
    public boolean mIsBinding = false;
    /**
     * Set from outside by setIsGamePlaying; onForeground reapplies the throttle only when it is
     * true, and validDownLoad refuses to start while it is true and the limit is 0.
     */
    public boolean mIsGamePlaying = false;
    /**
     * The last start and stop sources are kept so that later callbacks, such as onStart or a PAUSE
     * progress update, can attach them to their analytics events.
     */
    public DownloadStartSourceEnum mDownloadStartSourceEnum;
    public DownLoadStopSourceEnum mDownLoadStopSourceEnum;
    /**
     * CopyOnWriteArraySet lets callbacks iterate the listeners on the UI thread, worker threads or
     * the callback's own thread while others register or unregister, without
     * ConcurrentModificationException; adding the same listener twice keeps one entry.
     */
    public Set<DownloadListener> mDownloadListeners = new CopyOnWriteArraySet<>();
    /**
     * Holds 8192 until initDownloadInfoConfig copies the configured value; -1 means no throttle in
     * startLimit, and 0 blocks downloading during play.
     */
    public int mSpeedLimit = 8 * 1024;
    public IDownloadInterface mDownloadInterface;
    public DownloadInfo mDownloadInfo;
    public AllGameConfigInfo mAllGameConfigInfo;
    public RedSpotConfigInfo mRedSpotConfigInfo;
    /**
     * On connect the proxy is stored and both flags flipped before registerDownloadCallback, which
     * needs mIsBound true; the notification is requested 2 s later on the UI thread, and a death
     * recipient is linked so a dead service process is rebound.
     */
    public ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mDownloadInterface = IDownloadInterface.DownloadInterfaceStub.asInterface(service);
            mIsBound = true;
            mIsBinding = false;
            FileLogger.logDebug(TAG, "onServiceConnected");
            try {
                ThreadUtils.runOnUiThreadDelayed(() -> {
                    try {
                        mDownloadInterface.showNotification(mDownloadInfo);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }, 2000);
                registerDownloadCallback();
                mDownloadInterface.asBinder().linkToDeath(mDeathRecipient, 0);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mIsBound = false;
            mIsBinding = false;
            // unRegisterDownloadCallback only acts while mIsBound is true, and it was set to false
            // just above, so this call does nothing here.
            unRegisterDownloadCallback();
            FileLogger.logDebug(TAG, "onServiceDisconnected");
        }
    };
    /**
     * Holds the runnables posted for the delayed unthrottle so onForeground can cancel them; as a
     * HashSet, posting limitRunnable again adds no second entry, and entries are never removed.
     */
    public final Set<Runnable> runnables = new HashSet<>();
    /**
     * False until setCanDownLoad(true); validDownLoad rejects every start while it is false.
     */
    public boolean isCanDownLoad = false;
    /**
     * One Constraints object shared by startLimit and stopLimit; each mutates it and sends the
     * whole object to the service.
     */
    public Constraints mConstraints = new Constraints();

    public NetworkUtils.OnNetworkStatusChangedListener mOnNetworkStatusChangedListener =
            new NetworkUtils.OnNetworkStatusChangedListener() {
                @Override
                public void onDisconnected() {
                    // do nothing
                }

                @Override
                public void onConnected(NetworkUtils.NetworkType networkType) {
                    FileLogger.logErrorWithTag(TAG,"当前网络：" + networkType.name());
                    DialogPhoneTraffic.Companion.setAllowThisTimeDownLoad(false);
                    ThreadUtils.getMainHandler().removeCallbacks(downloadRunnable);
                    ThreadUtils.getMainHandler().postDelayed(downloadRunnable, 2000);
                }
            };
    public Utils.OnAppStatusChangedListener mOnAppStatusChangedListener = new Utils.OnAppStatusChangedListener() {
        @Override
        public void onForeground(Activity activity) {
            FileLogger.logInfoWithTag(TAG, "进入前台");
            removeAllLimitRunnable();
            if (mIsGamePlaying) {
                startLimit();
            }
        }

        @Override
        public void onBackground(Activity activity) {
            FileLogger.logInfoWithTag(TAG, "进入后台");
            int delayTime = -1;

            if (mDownloadInfo != null && mAllGameConfigInfo != null && mAllGameConfigInfo.getPlayDownloadInfo() != null) {
                delayTime = mAllGameConfigInfo.getPlayDownloadInfo().getRemoveDownloadSpeedLimit() * 1000;
                FileLogger.logInfoWithTag(TAG, "后台配置空闲时长(ms):" + delayTime);
            }
            if (delayTime >= 0) {
                addLimitRunnable(limitRunnable);
                ThreadUtils.getMainHandler().postDelayed(limitRunnable, delayTime);
            }
        }
    };

    /**
     * 解除下载限制
     */
    public final Runnable limitRunnable = () -> {
        FileLogger.logInfoWithTag(TAG, "启动后台解除限制下载");
        stopLimit();
    };

    /**
     * 开始下载
     */
    public final Runnable downloadRunnable = () -> {
        if (validDownLoad()) {
            startDownload(DownloadStartSourceEnum.DOWNLOAD_TYPE_WITH_NET_CHANGE);
        }
    };

    /**
     * 下载相关的回调
     */
    public IDownloadCallback downloadCallback = new IDownloadCallback.DownloadCallbackStub() {

        // lastProgressTime marks the previous onStart or onProgress so the gap can be added to the
        // stored total duration; lastReportedRound is the last decile sent as a progress event and
        // starts at 0.
        public long lastProgressTime;
        public int lastReportedRound;

        @Override
        public void onStart(DownloadInfo downloadInfo) {
            // Resetting the timestamp here keeps time spent paused between sessions out of the
            // accumulated duration.
            lastProgressTime = System.currentTimeMillis();
            FileLogger.logInfoWithTag(TAG, "onStart");
            int progressPercent = Math.round(downloadInfo.getFraction() * 100);
            if (!AdPrefs.getBoolean2(Utils.getApp(), "key_gamedock_download_start", false)
                    && progressPercent == 0) {
                FileLogger.logInfoWithTag(TAG, "开始上报:key_gamedock_download_start");
                EventReporter.getInstance().reportDownloadStart(StaticEnum.GAMEDOCK_DOWNLOAD_START, mDownloadStartSourceEnum);
                AdPrefs.putBoolean2(Utils.getApp(), "key_gamedock_download_start", true);
            }
            if (progressPercent > 0) {
                EventReporter.getInstance().reportDownloadStart(StaticEnum.GAMEDOCK_DOWNLOAD_CONTINUE, mDownloadStartSourceEnum);
            }
            showBadge(downloadInfo.getStatus());
            for (DownloadListener downloadListener : mDownloadListeners) {
                downloadListener.onStart(downloadInfo);
            }
        }

        @Override
        public void onError(DownloadInfo downloadInfo) throws RemoteException {
            FileLogger.logErrorWithTag(TAG, "下载出错了:" + downloadInfo.getErrMsg());
            if (!TextUtils.isEmpty(downloadInfo.getErrMsg()) && downloadInfo.getErrMsg()
                    .contains("the apk is replace")) {
                FileLogger.logErrorWithTag(TAG, "下载文件被替换了");
                mDownloadInterface.remove(mDownloadInfo);
                mDownloadInterface.startDownload(mDownloadInfo);
            } else if (!TextUtils.isEmpty(downloadInfo.getErrMsg()) && downloadInfo.getErrMsg()
                    .contains("breakpoint file does not exist!")) {
                FileLogger.logErrorWithTag(TAG, "下载文件删除了");
                mDownloadInterface.remove(mDownloadInfo);
                mDownloadInterface.startDownload(mDownloadInfo);
            } else {
                startDownload(DownloadStartSourceEnum.DOWNLOAD_TYPE_WITH_ERROR);
            }
            for (DownloadListener downloadListener : mDownloadListeners) {
                downloadListener.onError(downloadInfo);
            }
        }

        @Override
        public void onProgress(DownloadInfo downloadInfo) {
            int progressPercent = Math.round(downloadInfo.getFraction() * 100);
            double progress = NumberFormatter.formatDecimal(downloadInfo.getFraction() * 100, 1);
            FileLogger.logInfoWithTag(TAG, "进度条:" + progressPercent + "   " + progress);

            // Remaining bytes are total minus current; the check itself runs on a worker thread so
            // the callback is not held up by the file-system query.
            checkSdCardSpace(downloadInfo.getTotalSize() - downloadInfo.getCurrentSize());
            // The time since the previous callback is added to the persisted total, so the figure
            // survives process restarts until onFinish reports and clears it.
            long now = System.currentTimeMillis();
            long time = now - lastProgressTime;
            long duration = AdPrefs.getLong2(Utils.getApp(), "download_total_duration", 0L);
            AdPrefs.putLong2(Utils.getApp(), "download_total_duration", duration + time);
            lastProgressTime = System.currentTimeMillis();

            // A negative total size is shown as 0 so the size string stays readable.
            String sizeStr = ConvertUtils.byte2FitMemorySize(downloadInfo.getCurrentSize()) + "/" + ConvertUtils.byte2FitMemorySize(
                    downloadInfo.getTotalSize() >= 0 ? downloadInfo.getTotalSize() : 0L);
            String speedStr = ConvertUtils.byte2FitMemorySize(downloadInfo.getSpeed(), 2);
            FileLogger.logInfoWithTag(TAG,
                    "onProgress: state=" + downloadInfo.getStatus() + ", progressPercent=" + progressPercent
                            + ", sizeStr=" + sizeStr + ", speedStr=" + speedStr + "/s");
            showBadge(downloadInfo.getStatus());
            if (downloadInfo.getStatus() == Progress.LOADING) {
                // Each multiple of ten is reported once: a fraction of 0.2 gives 20, which is sent
                // and stored, and further callbacks still at 20 are skipped; 0 is never sent.
                if (progressPercent != 0 && progressPercent % 10 == 0 && lastReportedRound != progressPercent) {
                    FileLogger.logInfoWithTag(TAG, "上报进度埋点:" + progressPercent);
                    EventReporter.getInstance()
                            .reportDownloadStop(StaticEnum.GAMEDOCK_DOWNLOAD_PROGRESS, downloadInfo.getMd5(),
                                    "downloadSpeed ：" + speedStr + "/s ", progressPercent, null);
                    lastReportedRound = progressPercent;
                }
            } else if (downloadInfo.getStatus() == Progress.PAUSE) {
                EventReporter.getInstance()
                        .reportDownloadStop(StaticEnum.GAMEDOCK_DOWNLOAD_STOP, downloadInfo.getMd5(),
                                "downloadSpeed = " + speedStr + "/s ", progressPercent, mDownLoadStopSourceEnum);
            } else {
                if (downloadInfo.getStatus() == Progress.ERROR) {
                    EventReporter.getInstance()
                            .reportDownloadStop(StaticEnum.GAMEDOCK_DOWNLOAD_FAIL, downloadInfo.getMd5(),
                                    downloadInfo.getErrMsg(), progressPercent, null);
                }
            }

            for (DownloadListener downloadListener : mDownloadListeners) {
                downloadListener.onProgress(downloadInfo);
            }
        }

        /**
         * 检测SD卡空间
         *
         * @param leftLength 下载需要的大小
         */
        public final void checkSdCardSpace(long leftLength) {
            WorkExecutor.getExecutor().execute(() -> {
                if (leftLength <= 0) {
                    return;
                }
                long sdCardFreeSize = FileUtils.getFsAvailableSize(PathUtils.getExternalStoragePath());
                // leftLength * 1.2 预留一定的空间
                long needSize = (long) (leftLength * 1.2);
                FileLogger.logInfoWithTag(TAG,
                        "checkSdCardSpace --> =>可用:" + ConvertUtils.byte2FitMemorySize(sdCardFreeSize) + "  需要:" + ConvertUtils.byte2FitMemorySize(
                                leftLength) + "  预留:" + ConvertUtils.byte2FitMemorySize(needSize));
                if (sdCardFreeSize < needSize) {
                    pauseDownload(DownLoadStopSourceEnum.DOWNLOAD_STOP_WITH_SDCARD_SPACE);
                    ThreadUtils.runOnUiThread(() -> {
                        for (DownloadListener downloadListener : mDownloadListeners) {
                            downloadListener.onPause();
                        }
                    });
                }
            });
        }

        @Override
        public void onFinish(DownloadInfo downloadInfo) {
            FileLogger.logInfoWithTag(TAG, "文件下载完成:" + downloadInfo.getFilePath());
            long duration = AdPrefs.getLong2(Utils.getApp(), "download_total_duration", 0L);
            if ((String.valueOf(duration)).length() != 13) {
                EventReporter.getInstance()
                        .reportEvent(StaticEnum.GAMEDOCK_DOWNLOAD_TOTAL_TIME, String.valueOf(duration), "");
                AdPrefs.removeKey(Utils.getApp(), "download_total_duration");
            }
            showBadge(downloadInfo.getStatus());

            // Signing and hashing run on a worker thread; the signature is written before
            // listeners hear onFinish, and the finish event pairs the expected MD5 with one
            // computed from the file on disk.
            WorkExecutor.getExecutor().execute(() -> {
                ApkUtil.writeApkSignature(Utils.getApp(), new File(downloadInfo.getFilePath()),
                        AllGameConfigInfo.PackConfig.getPackConfig());
                for (DownloadListener downloadListener : mDownloadListeners) {
                    downloadListener.onFinish(downloadInfo);
                }
                EventReporter.getInstance()
                        .reportEvent(StaticEnum.GAMEDOCK_DOWNLOAD_FINISH, downloadInfo.getMd5(),
                                FileUtils.getFileMD5ToString(downloadInfo.getFilePath()));
            });
        }

        @Override
        public void onRemove(DownloadInfo downloadInfo) {
            for (DownloadListener downloadListener : mDownloadListeners) {
                downloadListener.onRemove(downloadInfo);
            }
        }
    };
    public IBinder.DeathRecipient mDeathRecipient = new IBinder.DeathRecipient() {
        @Override
        public void binderDied() {
            FileLogger.logErrorWithTag(TAG,"tkl binderDied: ");
            // The null check keeps this from running twice for the same binder; startDownloadService sets
            // mIsBinding, so startDownload calls wait for the new binding.
            if (mDownloadInterface != null) {
                mDownloadInterface.asBinder().unlinkToDeath(mDeathRecipient, 0);
                mDownloadInterface = null;
                startDownloadService();
            }
        }
    };

    /**
     * Holder-class singleton: the JVM initializes InstanceHolder, and so creates the single
     * instance, on first use, and class initialization is thread-safe.
     */
    public static class InstanceHolder {
        public static final GlobalDownloadManagerEx instance = new GlobalDownloadManagerEx();

        public static GlobalDownloadManagerEx getInstance() {
            return instance;
        }
    }

    /**
     * The entry point other code uses to reach the shared instance.
     */
    public static GlobalDownloadManagerEx getImpl() {
        return InstanceHolder.getInstance();
    }

    /**
     * 判断当前是否可以开始下载
     */
    private boolean validDownLoad() {
        if (mDownloadInfo == null) {
            FileLogger.logWarn(TAG, "DownloadInfo is null");
            return false;
        }
        if (!RegexUtils.isURL(mDownloadInfo.getDownloadUrl())) {
            if (com.blankj.utilcode.util.AppUtils.isAppForeground()) {
                ThreadUtils.runOnUiThread(() -> {
                    AppUtils.showToast(Utils.getApp(),
                            Utils.getApp().getResources().getString(R.string.net_error_download_url));
                });
            }
            return false;
        }
        if (!NetworkUtils.isConnected()) {
            if (com.blankj.utilcode.util.AppUtils.isAppForeground()) {
                ThreadUtils.runOnUiThread(() -> {
                    AppUtils.showToast(Utils.getApp(),
                            Utils.getApp().getString(R.string.net_error_to_check));
                });
            }
            return false;
        }
        // 未允许下载，或在游戏中且限速为 0 时，不下载
        if (!isCanDownLoad || (mIsGamePlaying && mSpeedLimit == 0)) {
            return false;
        }

        // 判断当前网络状态是否允许下载
        boolean isAllowNetDownload = isAllowNetDownLoad();
        FileLogger.logInfoWithTag(TAG,
                "isAllowNetDownLoad:" + isAllowNetDownload + " 当前是wifi？:" + NetworkUtils.isWifiConnected());
        if (!isAllowNetDownload) {
            pauseDownload(DownLoadStopSourceEnum.DOWNLOAD_STOP_WITH_MOBILE);
            for (DownloadListener downloadListener : mDownloadListeners) {
                downloadListener.onPrepare();
            }
            return false;
        }
        return true;
    }

    /**
     * A null source leaves the previous one in place; the pause is sent only while bound and is
     * otherwise ignored.
     */
    public void pauseDownload(DownLoadStopSourceEnum downLoadStopSourceEnum) {
        if (downLoadStopSourceEnum != null) {
            mDownLoadStopSourceEnum = downLoadStopSourceEnum;
        }
        if (mIsBound) {
            try {
                mDownloadInterface.pauseDownload(mDownloadInfo);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 开始下载
     */
    public void startDownload(DownloadStartSourceEnum downloadStartSourceEnum) {
        mDownloadStartSourceEnum = downloadStartSourceEnum;
        FileLogger.logDebug(TAG, "startDownload, isBound:" + mIsBound);
        // While a bind is in progress, a worker thread polls every 10 ms for up to 1 second, then
        // starts on the main thread. If binding still has not finished, startDownloadIfBound does
        // nothing because mIsBound is false.
        if (mIsBinding) {
            FileLogger.logDebug(TAG, "waiting bound");
            new Thread(() -> {
                long start = System.currentTimeMillis();

                while (mIsBinding) {
                    try {
                        if (System.currentTimeMillis() - start > 1000) {
                            break;
                        }
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                ThreadUtils.runOnUiThread(() -> {
                    startDownloadIfBound(mDownloadInfo);
                });

            }).start();
        } else {
            startDownloadIfBound(mDownloadInfo);
        }
    }

    /**
     * Acts only when bound and when validDownLoad passes at call time; any exception from the
     * service, not only RemoteException, is swallowed.
     */
    private void startDownloadIfBound(DownloadInfo downloadInfo) {
        if (mIsBound) {
            if (validDownLoad()) {
                try {
                    mDownloadInterface.startDownload(downloadInfo);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 注册下载事件
     */
    private void registerDownloadCallback() {
        if (mIsBound) {
            try {
                mDownloadInterface.registerDownloadCallback(downloadCallback);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 取消注册下载事件
     */
    private void unRegisterDownloadCallback() {
        if (mIsBound) {
            try {
                mDownloadInterface.unRegisterDownloadCallback(downloadCallback);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取当前的下载信息
     */
    public DownloadInfo getWrapDownloadInfo() {
        if (mIsBound) {
            try {
                return mDownloadInterface.getWrapDownInfo(mDownloadInfo);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mDownloadInfo;
    }

    /**
     * 获取下载文件路径
     */
    public String getApkFile() {
        if (mIsBound) {
            try {
                return mDownloadInterface.getApkFilePath(mDownloadInfo);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 下载进度
     */
    public float getProgress() {
        if (getWrapDownloadInfo() == null) {
            return 0;
        }
        return getWrapDownloadInfo().getFraction();
    }

    /**
     * 注册状态监听
     */
    public void registerDownloadListener(DownloadListener downloadListener) {
        // Null listeners are ignored, and the set drops duplicates.
        if (downloadListener != null) {
            mDownloadListeners.add(downloadListener);
        }
    }

    /**
     * 取消注册状态监听
     */
    public void unRegisterDownloadListener(DownloadListener downloadListener) {
        if (downloadListener != null) {
            mDownloadListeners.remove(downloadListener);
        }
    }

    public int getSpeedLimit() {
        return mSpeedLimit;
    }

    /**
     * Constraints reach the service only while bound; a change made while unbound stays in
     * mConstraints but is not sent here.
     */
    private void setConstraints(Constraints constraints) {
        if (mIsBound) {
            try {
                mDownloadInterface.setDownloadConstraints(constraints);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Each handled status is tied to one red-spot setting and sets the badge to 1 only when that
     * setting equals 1; 100 is the code stopLimit passes for the unthrottle case. Nothing happens
     * before setRedSpotConfig supplies a config, or for other statuses.
     */
    private void showBadge(int status) {

        if (mRedSpotConfigInfo == null) {
            return;
        }
        switch (status) {
            case 0:
                if (mRedSpotConfigInfo.getRedSpotBeginDownload() == 1) {
                    BadgeHelper.setBadgeCount(mContext, 1);
                }
                break;
            case 3:
                if (mRedSpotConfigInfo.getRedSpotPauseDownload() == 1) {
                    BadgeHelper.setBadgeCount(mContext, 1);
                }
                break;
            case 5:
                if (mRedSpotConfigInfo.getRedSpotFinishDownload() == 1) {
                    BadgeHelper.setBadgeCount(mContext, 1);
                }
                break;
            case 100:
                if (mRedSpotConfigInfo.getRedSpotRemoveLimit() == 1) {
                    BadgeHelper.setBadgeCount(mContext, 1);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 初始化下载配置信息
     */
    public void initDownloadInfoConfig(Context context,
            final AllGameConfigInfo allGameConfigInfo) {
        if (allGameConfigInfo == null) {
            return;
        }
        mContext = context;
        mAllGameConfigInfo = allGameConfigInfo;
        mDownloadInfo = allGameConfigInfo.getDownloadInfo();
        // Without play-download info the speed limit keeps its current value.
        if (allGameConfigInfo.getPlayDownloadInfo() != null) {
            mSpeedLimit = allGameConfigInfo.getPlayDownloadInfo().getDownloadSpeedLimit();
        }

        // Starting the service and registering the listeners happen each time this is called; the
        // set of listeners and the service bind are not guarded against repeats.
        startDownloadService();
        NetworkUtils.registerNetworkStatusChangedListener(mOnNetworkStatusChangedListener);
        com.blankj.utilcode.util.AppUtils.registerAppStatusChangedListener(mOnAppStatusChangedListener);
        // After one second the stale-record check runs; if the service has not bound by then it
        // finds no interface and does nothing.
        ThreadUtils.runOnUiThreadDelayed(() -> {
            removeInvalidDownloadRecord();
        }, 1000);
    }

    /**
     * 删除无效的下载记录
     */
    private void removeInvalidDownloadRecord() {
        if (getApkFile() == null && mDownloadInterface != null && getProgress() == 1.0f) {
            try {
                mDownloadInterface.remove(mDownloadInfo);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Needs the context from initDownloadInfoConfig; before that it returns without binding, so
     * binderDied cannot rebind either.
     */
    private void startDownloadService() {
        if (mContext == null) {
            return;
        }
        try {
            mIsBinding = true;
            // The service is started as well as bound, so it can outlive the binding. On failure,
            // mIsBinding is reset so waiting starts do not hang for the full second.
            ServiceUtils.startService(new Intent(mContext, DownloadService.class));
            mContext.bindService(new Intent(mContext, DownloadService.class), mServiceConnection,
                    Context.BIND_ADJUST_WITH_ACTIVITY);
        } catch (Exception e) {
            mIsBinding = false;
        }
    }

    /**
     * Stops the service and unregisters the network and app-status listeners.
     */
    public void stopDownloadService() {
        ServiceUtils.stopService(DownloadService.class);
        FileLogger.logDebug(TAG, "stop download server");
        NetworkUtils.unregisterNetworkStatusChangedListener(mOnNetworkStatusChangedListener);
        // After this, the network listener field is null, so stopDownloadService can only unregister it
        // once.
        mOnNetworkStatusChangedListener = null;
        com.blankj.utilcode.util.AppUtils.unregisterAppStatusChangedListener(mOnAppStatusChangedListener);
    }

    public void destroy() {
        stopDownloadService();
    }

    /**
     * 是否可以后台开始下载
     */
    public void setCanDownLoad(boolean isCanDownLoad) {
        FileLogger.logInfoWithTag(TAG, "setCanDownLoad:" + isCanDownLoad);
        this.isCanDownLoad = isCanDownLoad;
    }

    /**
     * 判断当前网络状态是否允许下载
     *
     * @return true = 可以 false= 不可以
     */
    private boolean isAllowNetDownLoad() {
        if (NetworkUtils.isWifiConnected()) {
            return true;
        }
        if (NetworkUtils.isMobileData() && AdPrefs.getBoolean2(Utils.getApp(), "phone_traffic_tip", false)) {
            return true;
        }
        if (DialogPhoneTraffic.Companion.getAllowThisTimeDownLoad()) {
            return true;
        }
        return false;
    }

    public void addLimitRunnable(Runnable runnable) {
        if (runnable != null) {
            runnables.add(runnable);
        }
    }

    /**
     * Cancels pending posts without clearing the set, so the same runnables are cancelled again on
     * later calls.
     */
    public void removeAllLimitRunnable() {
        for (Runnable r : runnables) {
            ThreadUtils.getMainHandler().removeCallbacks(r);
        }
    }

    /**
     * 游戏过程中解除下载限制
     */
    public void stopLimit() {
        mConstraints.setReadInterval(0);
        mConstraints.setReadBuffer(Constraints.MAX_BUFFER);
        setConstraints(mConstraints);
        showBadge(100);
        startDownload(DownloadStartSourceEnum.DOWNLOAD_TYPE_BACKGROUND_WITH_STOP_LIMIT);
    }

    /**
     * 游戏过程中加入下载限制
     */
    public void startLimit() {
        FileLogger.logDebug(TAG, "后台配置的限速值:" + mSpeedLimit);
        if (-1 == mSpeedLimit) {
            // 完全不限制
            mConstraints.setReadInterval(0);
            mConstraints.setReadBuffer(Constraints.MAX_BUFFER);
        } else {
            // 1s读取 多少KB
            mConstraints.setReadInterval(1);
            mConstraints.setReadBuffer(mSpeedLimit * 1024 / 1000);
        }
        setConstraints(mConstraints);
    }

    /**
     * 设置是否在游戏中
     */
    public void setIsGamePlaying(boolean gamePlaying) {
        mIsGamePlaying = gamePlaying;
    }

    /**
     * 设置小红点配置信息
     */
    public void setRedSpotConfig(RedSpotConfigInfo redSpotConfigInfo) {
        mRedSpotConfigInfo = redSpotConfigInfo;
    }
}
