/*
 * Stand-in for the Guopan channel SDK (com.veltevio.sdk.access), which no registry serves: hands out the one API (at once, on the calling thread).
 */
package com.veltevio.sdk.access;

import android.app.Activity;

public class GPApiFactory {
    public static void getGPApiForMarshmellow(Activity activity, Callback callback) {
        callback.onCallBack(GPApiStandIn.get());
    }
}
