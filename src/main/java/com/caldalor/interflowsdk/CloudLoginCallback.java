/*
 * Callback for the data string carried by a cloud login result message.
 */
package com.caldalor.interflowsdk;

public interface CloudLoginCallback {
    void onCloudLoginResult(String data);
}
