package com.belnotec.yegameSdk.yegame.plugin;

import com.belnotec.yegameSdk.yegame.log.LogUtil;

/**
 * 统计插件: no channel of this build has an analytics plugin, so events are only logged.
 */
public class plgAnalytics {
    private static plgAnalytics instance;

    /**
     * Created lazily on the first call; every caller then shares the one instance, which only
     * logs.
     */
    public static plgAnalytics getInstance() {
        if (instance == null) {
            instance = new plgAnalytics();
        }
        return instance;
    }

    public void logout() {
        LogUtil.d("analytics: logout");
    }
}
