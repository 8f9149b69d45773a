/*
 * Stand-in for the Guopan channel SDK (com.veltevio.sdk.access), which no registry serves: the callback that hands over the API.
 */
package com.veltevio.sdk.access;

public interface Callback {
    void onCallBack(IGPApi api);
}
