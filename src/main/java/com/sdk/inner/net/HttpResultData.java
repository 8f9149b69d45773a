package com.sdk.inner.net;

import org.json.JSONException;
import org.json.JSONObject;

/** A channel server reply: state {code, msg} (code 1 = success) and data. */
public class HttpResultData {
    /**
     * Either may be null. Both stay null after a failed request, and optJSONObject gives null for
     * a missing key.
     */
    public JSONObject state;
    public JSONObject data;

    /** The reply as JSON text, {"state":{…},"data":{…}}; the dialogs parse it back. */
    @Override
    public String toString() {
        // JSONObject.put with a null value removes the key, so a null part is left out of the
        // text.
        JSONObject json = new JSONObject();
        try {
            json.put("state", state);
            json.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
