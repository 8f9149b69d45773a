/*
 * Stand-in for the Guopan channel SDK (com.veltevio.sdk.access), which no registry serves: the API the game calls (GPApiStandIn is the working one).
 */
package com.veltevio.sdk.access;

import android.app.Activity;
import android.app.Application;

public interface IGPApi {
    void setLogOpen(boolean open);

    void onCreate(Activity activity);

    void setSDKInnerEventObserver(IGPSDKInnerEventObserver observer);

    void initSdk(Activity activity, String appId, String appKey, IGPSDKInitObsv observer);

    void login(Activity activity, IGPUserObsv observer);

    void reLogin(Application application, IGPUserObsv observer);

    void logout();

    void buy(GPSDKGamePayment payment, IGPPayObsv observer);

    void uploadPlayerInfo(GPSDKPlayerInfo info, IGPUploadPlayerInfoObsv observer);

    void exit(IGPExitObsv observer);

    String getLoginUin();

    String getLoginToken();
}
