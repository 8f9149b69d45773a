/*
 * Callback for a custom message string, registered through SWInterflow.setOnCustomListener.
 */
package com.caldalor.interflowsdk;

public interface OnCloudCustomListener {
    public void onCloudCustom(String customMsg);
}
