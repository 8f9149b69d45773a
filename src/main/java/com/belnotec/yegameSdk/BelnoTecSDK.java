package com.belnotec.yegameSdk;

import android.app.Activity;
import android.content.Intent;

import com.belnotec.yegameSdk.yegame.chinaSDK;
import com.belnotec.yegameSdk.yegame.plugin.plgUser;

/**
 * The merge SDK as the game calls it: each call goes to chinaSDK (exit to the channel's user plugin).
 */
public class BelnoTecSDK {
    private static BelnoTecSDK instance;

    public static BelnoTecSDK getInstance() {
        // Created on first use. It only forwards calls and holds no state of its own.
        if (instance == null) {
            instance = new BelnoTecSDK();
        }
        return instance;
    }

    /**
     * Sets the merge app id and key (the merge server's signing key), then starts init with the game Activity;
     * the result comes to the listener (onInit, or onResult -10).
     */
    public void sdkInit(Activity activity, boolean isLog, String appId, String appKey) {
        // The merge params are set first, so they are already in place when init starts.
        chinaSDK.getInstance().setMergeParams(appId, appKey);
        chinaSDK.getInstance().init(activity, isLog);
    }

    /**
     * Init results go to the listener set here. A listener set after sdkInit can miss a result
     * reported during init.
     */
    public void setSdkListener(BelnoTecListener listener) {
        chinaSDK.getInstance().setSDKListener(listener);
    }

    public void sdkLogin() {
        chinaSDK.getInstance().login();
    }

    public void sdkSwitch() {
        chinaSDK.getInstance().switchLogin();
    }

    public void sdkLogout() {
        chinaSDK.getInstance().logout();
    }

    /** Asks the channel SDK to exit (its exit dialog, where it has one). */
    public void sdkExit() {
        plgUser.getInstance().exit();
    }

    /**
     * These lifecycle calls belong in the matching callbacks of the game Activity, which chinaSDK
     * passes on.
     */
    public void sdkonActivityResult(int requestCode, int resultCode, Intent data) {
        chinaSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public void sdkonNewIntent(Intent intent) {
        chinaSDK.getInstance().onNewIntent(intent);
    }

    public void sdkonStart() {
        chinaSDK.getInstance().onStart();
    }

    public void sdkonResume() {
        chinaSDK.getInstance().onResume();
    }

    public void sdkonPause() {
        chinaSDK.getInstance().onPause();
    }

    public void sdkonStop() {
        chinaSDK.getInstance().onStop();
    }

    public void sdkonDestroy() {
        chinaSDK.getInstance().onDestroy();
    }
}
