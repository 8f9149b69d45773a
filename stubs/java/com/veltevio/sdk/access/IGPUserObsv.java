/*
 * Stand-in for the Guopan channel SDK (com.veltevio.sdk.access), which no registry serves: the sign-in observer.
 */
package com.veltevio.sdk.access;

public interface IGPUserObsv {
    void onFinish(GPUserResult result);
}
