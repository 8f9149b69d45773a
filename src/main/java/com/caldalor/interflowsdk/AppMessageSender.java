package com.caldalor.interflowsdk;

import android.content.Context;
import android.content.Intent;

/**
 * Cloud side: sends {@link TypedMessage}s to the app on the phone. The message goes out as the
 * broadcast {@link #ACTION_APP_MESSAGE} (extra {@code message_body}), which the cloud phone's remote
 * service relays to the phone as the remote message
 * {@code {"action": "caldalor.intent.action.APP_MESSAGE", "body": message_body}}.
 */
public class AppMessageSender {
    /**
     * SWInterflowExp.onRemoteMessage ignores any remote message whose action is not this one.
     */
    public static final String ACTION_APP_MESSAGE = "caldalor.intent.action.APP_MESSAGE";
    /**
     * Types the phone side matches on. Login is answered by SWInterflowExp itself, while pay and
     * custom go to RemoteBridge's listeners.
     */
    public static final String TYPE_LOGIN = "cloudLogin";
    public static final String TYPE_PAY = "cloudPay";
    public static final String TYPE_CUSTOM = "cloudCustom";
    public static final String TYPE_DISTRICT_SERVER_CONFIG = "cloudDistrictServerConfig";

    /**
     * The login result the phone side answered with (SDKToken JSON), kept for later logins.
     */
    private static String loginResult;

    public static String getLoginResult() {
        return loginResult;
    }

    public static void setLoginResult(String loginResult) {
        AppMessageSender.loginResult = loginResult;
    }

    public static void sendLogin(Context context) {
        // A login request carries no data; the phone answers with type cloudLoginResult.
        send(context, TYPE_LOGIN, "");
    }

    public static void sendCloudPay(Context context, String orderInfo) {
        send(context, TYPE_PAY, orderInfo);
    }

    public static void sendCustom(Context context, String customInfo) {
        send(context, TYPE_CUSTOM, customInfo);
    }

    public static void sendDistrictServerConfig(Context context, String config) {
        send(context, TYPE_DISTRICT_SERVER_CONFIG, config);
    }

    /**
     * A one-way broadcast: nothing here waits for an answer or checks delivery.
     */
    private static void send(Context context, String type, String data) {
        String body = MessageCodec.encode(type, data);
        SdkLogger.debug("cloud send message: " + body);
        context.sendBroadcast(new Intent(ACTION_APP_MESSAGE).putExtra(CloudEventReceiver.EXTRA_MESSAGE_BODY, body));
    }
}
