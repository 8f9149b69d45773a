/*
 * A serializable request body that pairs a user id and the district config from a login result
 * with fresh device, network and GPS snapshots and the app identity. Field initializers give each
 * new instance its own random requestId and its current time in milliseconds.
 */
package com.rennotix.zennorio.model;

import android.content.Context;

import java.io.Serializable;
import java.util.UUID;

public class DistrictRequestInfo implements Serializable {

    public String  userId;
    public String  thirdUid;
    public String  thirdUserName;
    public int loginType;
    public String thirdType;
    public  LoginResultInfo.DistrictServerConfig districtServerConfig;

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
     * Sets userId and the config only; thirdUid, thirdUserName and thirdType stay null, and
     * loginType stays 0.
     */
    public DistrictRequestInfo(Context context, LoginResultInfo.DistrictServerConfig districtServerConfig,String userId) {
        device = new DeviceInfo(context);
        network = new NetworkInfo(context);
        gps = new GpsInfo(context);
        this.districtServerConfig = districtServerConfig;
        this.userId=userId;
    }
}
