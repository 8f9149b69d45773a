/*
 * Empty ActivityLifecycle that LySDKManager.getActivityLifecycle returns when no listed lifecycle
 * class could be loaded; every callback has an empty body, so events can be forwarded without null
 * checks and have no effect.
 */
package com.rennotix.zennorio.ly.sdkinterface;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class defaultActivityLifecycle implements ActivityLifecycle {

    /**
     * Arguments are not read, so null data or empty permission arrays cause no error here.
     */
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {

    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onSaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }

}
