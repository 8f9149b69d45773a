package com.rennotix.zennorio.util;

import com.blankj.utilcode.util.AppUtils;

/**
 * This reports foreground state as utilcode's AppUtils sees it.
 */
public class AppState {

    /** Whether one of the app's activities is on screen. */
    public static boolean isForeground() {
        return AppUtils.isAppForeground();
    }
}
