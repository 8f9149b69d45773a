/*
 * Stand-in for the Guopan channel SDK (com.veltevio.sdk.access), which no registry serves: the init observer.
 */
package com.veltevio.sdk.access;

public interface IGPSDKInitObsv {
    void onInitFinish(GPSDKInitResult result);
}
