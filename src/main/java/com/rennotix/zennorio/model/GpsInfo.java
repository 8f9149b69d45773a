/*
 * Holds a coordinate type of 1, but its constructor ignores the context, so longitude and latitude
 * stay null and gpsSaveTime stays 0.
 */
package com.rennotix.zennorio.model;

import android.content.Context;

import java.io.Serializable;

public class GpsInfo implements Serializable {

    public int coordinateType = 1;

    public String longitude;

    public String latitude;

    public long gpsSaveTime;

    public GpsInfo(Context context) {

    }
}
