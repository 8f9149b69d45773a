package com.caldalor.interflowsdk;

import com.rennotix.zennorio.ly.SWInterflowPlugin;

/**
 * Phone side: holds the listeners for what the cloud side sends (pay, custom) and the connection
 * that {@link SWInterflowExp#onConnected} hands over, through which answers go to the cloud side as
 * the broadcast {@link CloudEventReceiver#ACTION_INTERFLOW_MESSAGE} to the game's package.
 */
public class RemoteBridge {
    private OnCloudPayListener payListener;
    private OnCloudCustomListener customListener;
    private String gamePackage;
    /**
     * Null while not connected; send then only logs.
     */
    private SWInterflowPlugin.PlayEventCallback callback;

    public void setPayListener(OnCloudPayListener listener) {
        payListener = listener;
    }

    public void setCustomListener(OnCloudCustomListener listener) {
        customListener = listener;
    }

    /**
     * Sets (or with nulls drops) the connection to the game on the cloud phone.
     */
    public void connect(String gamePackage, SWInterflowPlugin.PlayEventCallback callback) {
        // A later connect replaces the earlier connection, and the listeners are kept.
        this.gamePackage = gamePackage;
        this.callback = callback;
    }

    /**
     * Drops the connection and the listeners.
     */
    public void disconnect() {
        // Unlike connect(null, null), which onDisconnected and onError use, this also clears both
        // listeners.
        connect(null, null);
        payListener = null;
        customListener = null;
    }

    /**
     * Hands a message from the cloud side to its listener.
     */
    public void dispatch(TypedMessage message) {
        // Types other than pay and custom are ignored, and a message whose listener is not set is
        // dropped.
        if (AppMessageSender.TYPE_PAY.equals(message.getType())) {
            if (payListener != null) payListener.onCloudPay(message.getData());
        } else if (AppMessageSender.TYPE_CUSTOM.equals(message.getType())) {
            if (customListener != null) customListener.onCloudCustom(message.getData());
        }
    }

    public void sendPayResult(String payResult) {
        send("cloudPayResult", payResult);
    }

    public void sendCustomMessage(String customMsg) {
        send("nativeCustomMsg", customMsg);
    }

    public void setNativeChannelInfo(String channelInfo) {
        send("nativeChannelInfo", channelInfo);
    }

    /**
     * Nothing is queued, so a message sent before onConnected or after a disconnect is lost.
     */
    public void send(String type, String data) {
        if (callback == null) {
            SdkLogger.error(SWInterflow.LOG_TAG, "send " + type + " ignored: not connected");
            return;
        }
        callback.sendAppBroadcast(CloudEventReceiver.ACTION_INTERFLOW_MESSAGE, gamePackage, MessageCodec.encode(type, data));
    }
}
