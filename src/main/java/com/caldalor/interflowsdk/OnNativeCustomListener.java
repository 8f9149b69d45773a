/*
 * Callback for a native custom message string, set through SWInterflow.setOnNativeCustomListener.
 */
package com.caldalor.interflowsdk;

public interface OnNativeCustomListener {
    public void onNativeCustomMsg(String msg);
}
