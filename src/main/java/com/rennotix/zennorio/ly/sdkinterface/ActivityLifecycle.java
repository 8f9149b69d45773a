/*
 * Declares callbacks named after Activity lifecycle and result events, each taking the Activity
 * concerned; LySDKManager supplies an implementation loaded by class name, or the empty
 * defaultActivityLifecycle when none could be loaded.
 */
package com.rennotix.zennorio.ly.sdkinterface;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public interface ActivityLifecycle {
    void onActivityResult( Activity activity, int requestCode, int resultCode, Intent data);

    void onCreate( Activity activity, Bundle savedInstanceState);

    void onPause( Activity activity);

    void onNewIntent( Activity activity, Intent intent);

    void onRequestPermissionsResult( Activity activity, int requestCode,  String[] permissions,  int[] grantResults);

    void onResume( Activity activity);

    void onSaveInstanceState( Activity activity, Bundle outState);

    void onStart( Activity activity);

    void onStop( Activity activity);


    void onDestroy( Activity activity);

}
