/*
 * A serializable login request carrying the same app, device, network and GPS metadata as
 * DistrictRequestInfo, plus the third-party login details. Each instance gets a new random
 * requestId and its own creation time.
 */
package com.rennotix.zennorio.model;

import android.content.Context;

import java.io.Serializable;
import java.util.UUID;

public class LoginRequestInfo implements Serializable {

    public String  userId;
    public String  thirdUid;
    public String  thirdUserName;
    public int loginType;
    public String thirdType;

    public String requestId = UUID.randomUUID().toString();

    public long requestTime = System.currentTimeMillis();

    public long sdkVersionCode = 1L;

    public String sdkName = "V1.2.0.prd_b";

    public boolean isDebug = false;

    public MAppInfo appInfo = new MAppInfo();

    public DeviceInfo device;

    public NetworkInfo network;

    public GpsInfo gps;

    /**
     * Fills the third-party fields and loginType; userId is not set here and stays null unless
     * assigned later.
     */
    public LoginRequestInfo(Context context, int loginType, String thirdType, String thirdUid, String thirdUserName) {
        device = new DeviceInfo(context);
        network = new NetworkInfo(context);
        gps = new GpsInfo(context);
        this.loginType=loginType;
        this.thirdUid=thirdUid;
        this.thirdUserName=thirdUserName;
        this.thirdType=thirdType;
    }
}
