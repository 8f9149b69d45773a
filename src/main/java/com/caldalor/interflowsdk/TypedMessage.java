package com.caldalor.interflowsdk;

/**
 * The message carried between the cloud side and the phone side: {@code {"type": ..., "data": ...}}.
 */
public class TypedMessage {
    /**
     * The field names are the JSON keys Gson reads and writes, so renaming them changes the
     * message format.
     */
    public String type;
    public String data;

    public TypedMessage(String type, String data) {
        this.type = type;
        this.data = data;
    }

    public String getType() {
        return type;
    }

    public String getData() {
        return data;
    }
}
