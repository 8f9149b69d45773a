/*
 * Forwards host activity lifecycle events to the channel SDK singleton, with one SDK call per
 * event. onCreate only logs, and onSaveInstanceState and onRequestPermissionsResult do nothing. No
 * method passes the activity argument to the SDK.
 */
package com.rennotix.zennorio.ly;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.belnotec.yegameSdk.BelnoTecSDK;
import com.rennotix.zennorio.ly.sdkinterface.ActivityLifecycle;

public class YouYuActivityLifecycle implements ActivityLifecycle {

    public final String TAG = "YouYuActivityLifecycle";


    @Override

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // The request code, result code and data are passed through unchanged.
        BelnoTecSDK.getInstance().sdkonActivityResult(requestCode,resultCode, data);
    }

    @Override

    public void onCreate(Activity activity, Bundle savedInstanceState) {
        Log.i(TAG, "onCreate: YouYuActivityLifecycle");
    }

    @Override
    public void onDestroy(Activity activity) {
        // Each onDestroy this receives runs sdkExit first, then sdkonDestroy.
        BelnoTecSDK.getInstance().sdkExit();
        BelnoTecSDK.getInstance().sdkonDestroy();
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        BelnoTecSDK.getInstance().sdkonNewIntent(intent);
    }

    @Override
    public void onPause(Activity activity) {
        BelnoTecSDK.getInstance().sdkonPause();

    }

    @Override
    public void onResume(Activity activity) {
        BelnoTecSDK.getInstance().sdkonResume();
    }

    @Override
    public void onSaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onStart(Activity activity) {
        BelnoTecSDK.getInstance().sdkonStart();
    }

    @Override
    public void onStop(Activity activity) {
        BelnoTecSDK.getInstance().sdkonStop();
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {

    }
}
