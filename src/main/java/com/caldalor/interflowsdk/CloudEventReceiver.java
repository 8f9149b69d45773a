/*
 * Handles broadcasts that carry the interflow action. The body extra is decoded into a typed
 * message and routed by type to the pay, login and custom callbacks, the stored login result, the
 * district config parser or the native channel info, and most types are also reported as events.
 * The callbacks live in static fields, so the instance setters and release affect every receiver
 * instance. The login callback fires at most once per registration, while the pay and custom
 * listeners stay until release.
 */
package com.caldalor.interflowsdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.caldalor.interflowsdk.stat.EventReporter;

public class CloudEventReceiver extends BroadcastReceiver {
    public static final String ACTION_INTERFLOW_MESSAGE = "caldalor.intent.action.INTERFLOW_MESSAGE";
    public static final String EXTRA_MESSAGE_BODY = "message_body";

    /**
     * Static, so a callback set through one receiver instance is seen by every other instance.
     */
    public static CloudPayCallback sCloudPayCallback;
    public static OnNativeCustomListener sNativeCustomListener;
    public static CloudLoginCallback sCloudLoginCallback;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        SdkLogger.debug("CloudEventReceiver action : " + action);
        if (ACTION_INTERFLOW_MESSAGE.equals(action)) {
            String body = intent.getStringExtra(EXTRA_MESSAGE_BODY);
            SdkLogger.debug("cloud receive broadcast message: " + body);
            TypedMessage message = MessageCodec.decode(body);
            // A body that decodes to null is dropped without any report.
            if (message == null) {
                return;
            }
            if ("cloudPayResult".equals(message.getType())) {
                if (sCloudPayCallback != null) {
                    sCloudPayCallback.onCloudPayResult(message.getData());
                }
                // Reported even when no pay callback is set.
                EventReporter.getInstance().reportWithEncoding(EventReporter.EventType.INTERFLOW_CLOUD_RECEIVE_PAY_RESULT, message.getData(), "", true);
            } else if ("cloudLoginResult".equals(message.getType())) {
                // Stored before the callback runs, so the result is kept even when no callback is
                // registered.
                AppMessageSender.setLoginResult(message.getData());
                if (sCloudLoginCallback != null) {
                    sCloudLoginCallback.onCloudLoginResult(message.getData());
                    // Cleared so the callback fires once; a later login result needs a new
                    // registration.
                    sCloudLoginCallback = null;
                }
                EventReporter.getInstance().reportWithEncoding(EventReporter.EventType.INTERFLOW_CLOUD_LOGIN_RESULT, message.getData(), "", true);
            } else if ("cloudDistrictServerConfigResult".equalsIgnoreCase(message.getType())) {
                // Only this type is matched ignoring case; parsing runs on the helper's own pool,
                // not on the receiver thread.
                CloudDistrictServerHelper.parseDistrictServerConfigFromMicro(context, message.getData());
            } else if ("nativeCustomMsg".equals(message.getType())) {
                if (sNativeCustomListener != null) {
                    sNativeCustomListener.onNativeCustomMsg(message.getData());
                }
                EventReporter.getInstance().reportWithEncoding(EventReporter.EventType.INTERFLOW_CLOUD_RECEIVE_CUSTOM_MSG, message.getData(), "", true);
            } else if ("nativeChannelInfo".equals(message.getType())) {
                SWInterflow.setNativeChannelInfo(message.getData());
            }
        }
    }

    /**
     * Clears the shared static callbacks and stops every district helper, ending delivery for all
     * instances.
     */
    public void release() {
        sCloudPayCallback = null;
        sNativeCustomListener = null;
        sCloudLoginCallback = null;
        CloudDistrictServerHelper.destroy();
    }

    public void setCloudPayCallback(CloudPayCallback callback) {
        sCloudPayCallback = callback;
    }

    public void setOnNativeCustomListener(OnNativeCustomListener listener) {
        sNativeCustomListener = listener;
    }

    public void setCloudLoginCallback(CloudLoginCallback cloudLoginCallback) {
        sCloudLoginCallback = cloudLoginCallback;
    }
}
