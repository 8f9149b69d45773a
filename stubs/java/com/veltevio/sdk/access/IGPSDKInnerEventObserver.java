/*
 * Stand-in for the Guopan channel SDK (com.veltevio.sdk.access), which no registry serves: what the user does in the SDK's own account screens.
 */
package com.veltevio.sdk.access;

public interface IGPSDKInnerEventObserver {
    void onSdkSwitchAccount();

    void onSdkLogout();
}
