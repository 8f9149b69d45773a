/*
 * Callback for the data string carried by a cloud pay result message.
 */
package com.caldalor.interflowsdk;

public interface CloudPayCallback {
    void onCloudPayResult(String data);
}
