package com.caldalor.interflowsdk;

/**
 * One key/value of a prefs file in the district/server config ({@code Attributes[{key, value}]});
 * a null value means the key is removed.
 */
public class DistrictAttributesBean {
    public String key;
    /**
     * Typed Object so a value of any JSON kind fits; a null value follows the class comment.
     */
    public Object value;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }
}
