/*
 * Callback taking a string, registered through SWInterflow.setOnPayListener on the bridge.
 */
package com.caldalor.interflowsdk;

public interface OnCloudPayListener {
    public void onCloudPay(String orderInfo);
}
