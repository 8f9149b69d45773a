/*
 * Captures the connection type, carrier and IP address once at construction, through Device. The
 * two int codes come from getType() and getValue() of what Device returns.
 */
package com.rennotix.zennorio.model;

import android.content.Context;

import com.rennotix.zennorio.util.Device;

import java.io.Serializable;

public class NetworkInfo implements Serializable {

    public int connectType;

    public int carrier;

    public String ip;

    public NetworkInfo(Context context) {
        connectType = Device.getNetworkType(context).getType();
        carrier = Device.getSimOperator(context).getValue();
        ip = Device.getNetworkIpAddress(context);
    }
}
