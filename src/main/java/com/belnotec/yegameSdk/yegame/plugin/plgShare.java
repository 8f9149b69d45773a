package com.belnotec.yegameSdk.yegame.plugin;

import com.belnotec.yegameSdk.yegame.log.LogUtil;
import com.belnotec.yegameSdk.yegame.param.ShareParams;

/**
 * 分享插件: no channel of this build has a share plugin, so a share is only logged.
 */
public class plgShare {
    private static plgShare instance;

    public static plgShare getInstance() {
        if (instance == null) {
            instance = new plgShare();
        }
        return instance;
    }

    /**
     * params are ignored: a share never reaches a plugin and only logs an error.
     */
    public void share(ShareParams params) {
        LogUtil.e("no share plugin");
    }
}
