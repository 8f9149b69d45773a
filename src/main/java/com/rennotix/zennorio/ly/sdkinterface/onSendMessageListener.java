/*
 * Callback given to LyInterface.onDeviceConnected for passing on an action, package name and
 * message.
 */
package com.rennotix.zennorio.ly.sdkinterface;

public interface onSendMessageListener {
    void sendAppBroadcastToCloud(String action, String packageName, String message);
}
