/*
 * Gives an empty body to each IActivityCallback method, so a plugin can subclass it and override
 * only the lifecycle steps it handles.
 */
package com.belnotec.yegameSdk.yegame;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

/**
 * IActivityCallback with nothing to do; plugins override what they need.
 */
public class ActivityCallbackAdapter implements IActivityCallback {
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onCreate(Activity activity) {
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onNewIntent(Intent newIntent) {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onRestart() {
    }

    /**
     * IActivityCallback does not declare this method, so a caller that holds only the interface
     * can't reach it.
     */
    public void onConfigurationChanged(Configuration newConfig) {
    }
}
