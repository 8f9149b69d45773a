/*
 * Lists the fully qualified class names that LySDKManager's static initializer tries to load, in
 * array order, to pick one LyInterface and one ActivityLifecycle implementation. A later loadable
 * entry replaces an earlier one, so position in each array sets priority.
 */
package com.rennotix.zennorio.ly.sdkinterface;

public class LyConfig {

    /**
     * Example: if only DyLy and BaiduLy can be loaded, BaiduLy is kept because it comes later in
     * the array.
     */
    public static String[] LY_INTERFACE_CLASS_NAMES = new String[]{
            "com.rennotix.zennorio.ly.LdLy",
            "com.rennotix.zennorio.ly.ZsyLy",
            "com.rennotix.zennorio.ly.CjLy",
            "com.rennotix.zennorio.ly.WdLy",
            "com.rennotix.zennorio.ly.BcLy",
            "com.rennotix.zennorio.ly.DyLy",
            "com.rennotix.zennorio.ly.JinliLy",
            "com.rennotix.zennorio.ly.MlyLy",
            "com.rennotix.zennorio.ly.MzywLy",
            "com.rennotix.zennorio.ly.XXhyLy",
            "com.rennotix.zennorio.ly.ZqbLy",
            "com.rennotix.zennorio.ly.QiSiQiQiLy",
            "com.rennotix.zennorio.ly.BaiduLy",
            "com.rennotix.zennorio.ly.YouYuLy"
    };

    /**
     * Names not present at runtime are skipped.
     */
    public static String[] LY_INTERFACE_ACTIVITY_LIFECYCLE_CLASS_NAMES = new String[]{
            "com.rennotix.zennorio.ly.LdActivityLifecycle",
            "com.rennotix.zennorio.ly.DyActivityLifecycle",
            "com.rennotix.zennorio.ly.XXhyActivityLifecycle",
            "com.rennotix.zennorio.ly.ZqbActivityLifecycle",
            "com.rennotix.zennorio.ly.QiSiQiQiActivityLifecycle",
            "com.rennotix.zennorio.ly.YouYuActivityLifecycle"
    };


}
