/*
 * Stand-in for the Guopan channel SDK (com.veltevio.sdk.access), which no registry serves: the pay observer.
 */
package com.veltevio.sdk.access;

public interface IGPPayObsv {
    void onPayFinish(GPPayResult result);
}
