package com.belnotec.yegameSdk.yegame;

import android.app.Activity;
import android.content.Intent;

/**
 * The game activity's lifecycle, forwarded by chinaSDK to the channel plugin.
 */
public interface IActivityCallback {
    void onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * There are two onCreate forms, with and without the game Activity. Every implementer must
     * provide both.
     */
    void onCreate(Activity activity);

    void onCreate();

    void onStart();

    void onPause();

    void onResume();

    void onNewIntent(Intent newIntent);

    void onStop();

    void onDestroy();

    void onRestart();
}
