/*
 * Contract for the implementation LySDKManager picks at runtime: it reports its type and channel
 * code, runs login, account switching and quit on an Activity, receives remote messages, device
 * connections and configuration strings, and states whether it needs init, which
 * LySDKManager.initLySdkInterface calls only when isNeedInit returns true.
 */
package com.rennotix.zennorio.ly.sdkinterface;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

public interface LyInterface {
    String getThirdLyType();

    String getLyChannelCode(Activity activity);

    void login(Activity activity, LyLoginListener loginListener);

    void switchAccount(Activity activity, LyLoginListener loginListener);

    void quit(Activity activity);

    void onDeviceConnected(Context context, String gamePackage, onSendMessageListener listener);

    boolean isSupportSwitchAccount();

    boolean isSupportQuit();

    void onActivityCreated(Activity activity);

    void updateInterflowCommonParams(Context context, String baseInfoJson);


    void onRemoteMessage(String message);

    void setDistrictServerConfig(String serverJson);

    void onPlayError(String errorMessage);

    boolean isNeedInit();

    void init(Application application, String commonParams, LyInitListener listener);

    boolean isSamePackageName();
}
