/*
 * Starts the app process after the parent application's setup. It initializes utilcode, copies the
 * request manager's credentials from string resources, reports the app entry, tracks foreground
 * and background switches and starts the channel layer init. onBackground stamps backgroundTime,
 * and the next onForeground reports how long the app stayed away. The init listener reports
 * success, failure or an unknown outcome, tagged with the channel type when one is available.
 */
package com.rennotix.zennorio.ly;

import android.app.Activity;
import android.os.SystemClock;

import com.asjd.tx.guopan.R;
import com.belnotec.yegameSdk.yegame.chinaApplication;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.Utils;
import com.rennotix.zennorio.datapoint.StaticEnum;
import com.rennotix.zennorio.ly.sdkinterface.LyInitListener;
import com.rennotix.zennorio.ly.sdkinterface.LyInterface;
import com.rennotix.zennorio.ly.sdkinterface.LySDKManager;

import app.datapoint.EventReporter;
import app.datapoint.StatsCollector;
import app.http.SwRequestManager;

/**
 * The application class: the channel SDK's application setup, then the app's own start, once, before
 * the launcher uses it: utilcode, the cloud platform's keys, the channel layer's init.
 */
public class LyApplication extends chinaApplication {
    /**
     * Shared by onCreate and every listener it registers, so all events go through one reporter.
     */
    private final EventReporter dataPointLogger = EventReporter.getInstance();
    /** When the app last went to the background (uptime ms), 0 before that. */
    private long backgroundTime;

    @Override
    public void onCreate() {
        super.onCreate();
        // utilcode must be initialized with the application before AppUtils can register the
        // status listener below.
        Utils.init(this);
        // These static credentials are set before the channel init starts, so requests made from
        // there already see them.
        SwRequestManager.appKey = getString(R.string.appKey);
        SwRequestManager.appSecret = getString(R.string.appSecret);
        SwRequestManager.appId = getString(R.string.appId);
        dataPointLogger.reportEvent(StaticEnum.GAMEDOCK_ENTER_APP, "", "");
        AppUtils.registerAppStatusChangedListener(new Utils.OnAppStatusChangedListener() {
            @Override
            public void onForeground(Activity activity) {
                // Skips the first foreground, when nothing has gone to the background yet.
                // Background at 10000 ms and foreground at 13500 ms reports "3500". uptimeMillis
                // stops during deep sleep, so that time is not counted.
                if (backgroundTime > 0) {
                    dataPointLogger.reportEvent(StaticEnum.GAMEDOCK_ENTER_FOREGROUND,
                            String.valueOf(SystemClock.uptimeMillis() - backgroundTime), "");
                }
            }

            @Override
            public void onBackground(Activity activity) {
                backgroundTime = SystemClock.uptimeMillis();
                dataPointLogger.reportEvent(StaticEnum.GAMEDOCK_ENTER_BACKGROUND, "", "");
            }
        });
        dataPointLogger.reportEvent(StaticEnum.GAMEDOCK_LY_INIT, "", "");
        // The JSON from StatsCollector becomes the channel layer's commonParams. The listener may
        // fire later, after onCreate has returned.
        LySDKManager.initLySdkInterface(this, StatsCollector.toJsonString(this), new LyInitListener() {
            @Override
            public void initSuccess(String message) {
                dataPointLogger.reportEvent(StaticEnum.GAMEDOCK_LY_INIT_SUCCESS, lyType(), message);
            }

            @Override
            public void initFail(int code, String message) {
                // Code and message are joined with a space into the first field: code 3 with
                // message "net" gives "3 net".
                dataPointLogger.reportEvent(StaticEnum.GAMEDOCK_LY_INIT_FAIL, code + " " + message, "");
            }

            @Override
            public void initUnKnown(String message) {
                dataPointLogger.reportEvent(StaticEnum.GAMEDOCK_LY_INIT_UNKNOWN, lyType(), message);
            }
        });
    }

    /**
     * Gives "" while no channel interface is set, so the reports never carry null.
     */
    private static String lyType() {
        LyInterface lyInterface = LySDKManager.getLySdkInterface();
        return lyInterface == null ? "" : lyInterface.getThirdLyType();
    }
}
