package com.caldalor.interflowsdk;

import android.text.TextUtils;

import com.google.gson.Gson;

/**
 * Turns a {@link TypedMessage} into the JSON text that travels in a broadcast's {@code message_body}
 * (or a remote message's {@code body}) and back.
 */
public class MessageCodec {
    /**
     * Gson instances are thread-safe, so one is shared by encode and decode.
     */
    private static final Gson GSON = new Gson();

    public static String encode(String type, String data) {
        return GSON.toJson(new TypedMessage(type, data));
    }

    /**
     * @return the message, or null when the text is empty or not a {type, data} object
     */
    public static TypedMessage decode(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            TypedMessage message = GSON.fromJson(text, TypedMessage.class);
            // A JSON null, or an object without a type, counts as no message. data may still be
            // null.
            return message == null || message.getType() == null ? null : message;
        } catch (Exception e) {
            // Malformed text is logged in full and read as no message.
            SdkLogger.error(SWInterflow.LOG_TAG, "decode failed: " + text);
            return null;
        }
    }
}
