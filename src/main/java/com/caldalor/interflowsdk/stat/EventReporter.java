package com.caldalor.interflowsdk.stat;

import android.content.Context;

import com.caldalor.interflowsdk.DistrictFileUtil;
import com.caldalor.interflowsdk.SdkLogger;

import org.json.JSONObject;

import java.io.File;

/**
 * The interflow SDK's own event log. There is no endpoint for it, so each event is logged and
 * appended as one JSON line ({@code event, key, value, encoded, commonParams, ts}) to
 * {@link #FILE_NAME} in the app's files dir once {@link #init} has run.
 */
public class EventReporter {
    public static final String TAG = "InterflowEvent";
    public static final String FILE_NAME = "interflow_events.log";

    /**
     * Created eagerly, so getInstance never returns null, even before init.
     */
    private static final EventReporter INSTANCE = new EventReporter();

    private String filePath;
    private String commonParams = "";

    public enum EventType {
        INTERFLOW_CLOUD_INIT,
        INTERFLOW_GAME_INIT,
        INTERFLOW_DOCK_INIT,
        INTERFLOW_CLOUD_CALL_LOGIN,
        INTERFLOW_CLOUD_LOGIN_RESULT,
        INTERFLOW_CLOUD_SEND_START_PAY,
        INTERFLOW_CLOUD_RECEIVE_PAY_RESULT,
        INTERFLOW_CLOUD_SEND_CUSTOM_MSG,
        INTERFLOW_CLOUD_RECEIVE_CUSTOM_MSG,
        INTERFLOW_CLOUD_DISTRICT_SERVER_CONFIG_DATA,
        INTERFLOW_CLOUD_DISTRICT_SERVER_CONFIG_WITH_SET_FILE_CONTENT,
        INTERFLOW_CLOUD_DISTRICT_SERVER_CONFIG_WITH_SET_KEY_VALUE,
        INTERFLOW_CLOUD_DISTRICT_SERVER_CONFIG_WITH_CHANGE,
        INTERFLOW_CLOUD_DISTRICT_SERVER_CONFIG_WITH_CHANGE_DATA
    }

    /**
     * A null context leaves events log-only. A later call with a context points the file at that
     * context's files dir.
     */
    public static void init(Context context) {
        if (context != null) {
            INSTANCE.filePath = new File(context.getFilesDir(), FILE_NAME).getAbsolutePath();
        }
    }

    public static EventReporter getInstance() {
        return INSTANCE;
    }

    /**
     * Common params (JSON) of the app, recorded with each event.
     */
    public void setCommonParams(String commonParams) {
        // Null is stored as empty, so every event carries a text commonParams.
        this.commonParams = commonParams == null ? "" : commonParams;
    }

    public void report(EventType type, String key, String value) {
        reportWithEncoding(type, key, value, false);
    }

    /**
     * @param encode Base64-encode key and value (order, login and message contents)
     */
    public void reportWithEncoding(EventType type, String key, String value, boolean encode) {
        try {
            JSONObject event = new JSONObject();
            event.put("event", type.name());
            // Encoding gives Base64 of the UTF-8 text; a null key or value stays null either way.
            event.put("key", encode ? Base64Util.encodeBase64(key) : key);
            event.put("value", encode ? Base64Util.encodeBase64(value) : value);
            event.put("encoded", encode);
            event.put("commonParams", commonParams);
            // ts is epoch milliseconds.
            event.put("ts", System.currentTimeMillis());
            String line = event.toString();
            SdkLogger.info(TAG, line);
            if (filePath != null) {
                // The lock keeps lines appended from different threads whole. The file is written
                // only after init has set filePath.
                synchronized (this) {
                    DistrictFileUtil.writeFileFromString(filePath, line + "\n", true);
                }
            }
        } catch (Exception e) {
            // An exception from building or writing the event is only logged, so report never
            // throws to its caller.
            SdkLogger.error(TAG, "report " + type + ": " + e);
        }
    }
}
