/*
 * Stand-in for the Guopan channel SDK (com.veltevio.sdk.access), which no registry serves: the result of initSdk (0: ready).
 */
package com.veltevio.sdk.access;

public class GPSDKInitResult {
    public int mInitErrCode;
}
