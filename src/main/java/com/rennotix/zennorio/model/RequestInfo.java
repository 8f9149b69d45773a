/*
 * Bundles the identity, timing, app, device, network and GPS details of one outgoing request with
 * the caller's game, token, play and channel identifiers. The constructor builds the device,
 * network and GPS parts from the given Context.
 */
package com.rennotix.zennorio.model;

import android.content.Context;

import java.io.Serializable;
import java.util.UUID;

public class RequestInfo implements Serializable {

    /**
     * Each instance draws a random UUID and the current time when it is created.
     */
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
     * The constructor does not set userId, so it stays null until assigned.
     */
    public String userId;
    public String token;
    public String gameId;
    public String playId;

    public String lyChannel;

    public RequestInfo(Context context, String gameId, String token, String playId, String lyChannel) {
        device = new DeviceInfo(context);
        network = new NetworkInfo(context);
        gps = new GpsInfo(context);
        this.gameId = gameId;
        this.token = token;
        this.playId = playId;
        this.lyChannel = lyChannel;
    }
}
