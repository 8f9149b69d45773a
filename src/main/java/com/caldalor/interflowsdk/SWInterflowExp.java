package com.caldalor.interflowsdk;

import android.content.Context;

import com.caldalor.interflowsdk.stat.EventReporter;
import com.rennotix.zennorio.ly.SWInterflowPlugin;

import org.json.JSONObject;

/**
 * Phone side of the interflow SDK, reached by reflection from {@link SWInterflowPlugin}: every method is
 * static and has the exact signature the plugin looks up. Messages from the game on the cloud phone
 * arrive in {@link #onRemoteMessage}; answers go through the callback given to {@link #onConnected},
 * held by {@link SWInterflow#cloudBridge}.
 */
public class SWInterflowExp {
    public static final String TAG = "SWInterflowExp";

    /**
     * The phone's login result (SDKToken JSON), given to the game when it asks to log in.
     */
    private static String loginToken;

    public static void init() {
        SdkLogger.info(TAG, "init");
    }

    public static void setCommonParams(Context context, String commonParams) {
        // init comes first so that events from now on are also appended to the events file.
        EventReporter.init(context);
        EventReporter.getInstance().setCommonParams(commonParams);
    }

    public static void setLoginToken(String token) {
        loginToken = token;
    }

    /**
     * The plugin passes callback as Object; it must be a PlayEventCallback, or the cast throws
     * ClassCastException.
     */
    public static void onConnected(String gamePackage, Object callback) {
        SdkLogger.info(TAG, "onConnected " + gamePackage);
        SWInterflow.cloudBridge.connect(gamePackage, (SWInterflowPlugin.PlayEventCallback) callback);
    }

    public static void onDisconnected(String gamePackage) {
        SdkLogger.info(TAG, "onDisconnected " + gamePackage);
        // Only the connection is dropped; the bridge's listeners stay for the next connection.
        SWInterflow.cloudBridge.connect(null, null);
    }

    /**
     * Play failed, so the game on the cloud phone is gone: drops the connection.
     */
    public static void onError(String errorMessage) {
        SdkLogger.error(TAG, "onError " + errorMessage);
        SWInterflow.cloudBridge.connect(null, null);
    }

    /**
     * A remote message {@code {"action": ..., "body": "{type, data}"}}: app messages from the game go to
     * the bridge's listeners; a login request is answered with the login token.
     */
    public static void onRemoteMessage(String recMessage) {
        try {
            JSONObject jsonObject = new JSONObject(recMessage);
            // Remote messages with any other action are ignored without a log.
            if (!AppMessageSender.ACTION_APP_MESSAGE.equals(jsonObject.optString("action"))) {
                return;
            }
            TypedMessage message = MessageCodec.decode(jsonObject.optString("body"));
            // An empty or undecodable body is dropped; MessageCodec logs the undecodable ones.
            if (message == null) {
                return;
            }
            SdkLogger.debug(TAG, "remote message: " + message.getType());
            // A login request is answered here and never reaches the bridge's listeners.
            if (AppMessageSender.TYPE_LOGIN.equals(message.getType())) {
                SWInterflow.cloudBridge.send("cloudLoginResult", loginToken == null ? "" : loginToken);
            } else {
                SWInterflow.cloudBridge.dispatch(message);
            }
        } catch (Exception e) {
            SdkLogger.error(TAG, "onRemoteMessage: " + e);
        }
    }

    /**
     * Sends the district/server config (JSON array of files and prefs) to the game on the cloud phone.
     */
    public static void setDistrictServerConfig(String config) {
        // Dropped with an error log when no game is connected.
        SWInterflow.cloudBridge.send("cloudDistrictServerConfigResult", config);
    }
}
