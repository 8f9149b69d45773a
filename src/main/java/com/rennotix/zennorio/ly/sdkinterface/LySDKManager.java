/*
 * Keeps the LyInterface and ActivityLifecycle chosen by reflection over the LyConfig names when
 * the class initializes, and forwards init requests to the chosen LyInterface.
 */
package com.rennotix.zennorio.ly.sdkinterface;

import android.app.Application;
import android.util.Log;

public class LySDKManager {
    /**
     * Null when no listed class could be loaded; public and mutable, so any code may replace it.
     */
    public static LyInterface sLyInterface;
    public static ActivityLifecycle activityLifecycle;

    public static LyInterface getLySdkInterface() {
        return sLyInterface;
    }

    public static ActivityLifecycle getActivityLifecycle() {
        if (activityLifecycle == null) {
            // The fallback is not stored, so activityLifecycle stays null and each call returns a
            // new no-op instance.
            return new defaultActivityLifecycle();
        }
        return activityLifecycle;
    }

    public static void initLySdkInterface( Application application,  String commonParams,  LyInitListener listener) {
        Log.i("Gamesdk", "initLySdkInterface-->"+sLyInterface);
        // Without an implementation, or when isNeedInit is false, init is skipped and the listener
        // is never called.
        if (sLyInterface != null) {
           if( sLyInterface.isNeedInit()){
               sLyInterface.init(application,commonParams,listener);
           }
        }
    }


    // Every class that can be loaded is instantiated; the last one found wins.
    static {
        if (LyConfig.LY_INTERFACE_CLASS_NAMES != null && LyConfig.LY_INTERFACE_CLASS_NAMES.length > 0) {
            for (String className : LyConfig.LY_INTERFACE_CLASS_NAMES
            ) {
                try {
                    // A failed load, instantiation or cast leaves the previous value in place.
                    sLyInterface = (LyInterface) Class.forName(className).newInstance();
                } catch (Exception e) {
                }
            }
        }

        if (LyConfig.LY_INTERFACE_ACTIVITY_LIFECYCLE_CLASS_NAMES != null && LyConfig.LY_INTERFACE_ACTIVITY_LIFECYCLE_CLASS_NAMES.length > 0) {
            for (String className : LyConfig.LY_INTERFACE_ACTIVITY_LIFECYCLE_CLASS_NAMES
            ) {
                try {
                    activityLifecycle = (ActivityLifecycle) Class.forName(className).newInstance();
                } catch (Exception e) {
                }
            }
        }
    }
}
