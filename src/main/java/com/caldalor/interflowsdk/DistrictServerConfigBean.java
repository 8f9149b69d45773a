/*
 * Describes one configuration file: its name, type and raw content, plus the key/value attributes
 * to apply. At runtime it also carries the SharedPreferences store and change listener that
 * DistrictSpParseHelper.parseFile attaches. DistrictSpParseHelper reads those two back later to
 * match change events to this bean and to unregister the listener.
 */
package com.caldalor.interflowsdk;

import android.content.SharedPreferences;

import java.util.List;

public class DistrictServerConfigBean {
    public String FileName;
    public String FileType;
    public String FileContent;
    /**
     * Entries that parseFile writes to preferences and that compareData updates in place when a
     * matching key changes.
     */
    public List<DistrictAttributesBean> Attributes;
    /**
     * Both runtime fields are transient, so Java serialization skips them; keeping the listener
     * here also holds a strong reference, which SharedPreferences does not keep for its registered
     * listeners.
     */
    public transient SharedPreferences.OnSharedPreferenceChangeListener onSharedPreferenceChangeListener;
    public transient SharedPreferences sharedPreferences;

    public String getFileName() {
        return FileName;
    }

    public void setFileName(String FileName) {
        this.FileName = FileName;
    }

    public String getFileType() {
        return FileType;
    }

    public void setFileType(String FileType) {
        this.FileType = FileType;
    }

    public String getFileContent() {
        return FileContent;
    }

    public void setFileContent(String FileContent) {
        this.FileContent = FileContent;
    }

    public List<DistrictAttributesBean> getAttributes() {
        return Attributes;
    }

    public void setAttributes(List<DistrictAttributesBean> Attributes) {
        this.Attributes = Attributes;
    }

    public SharedPreferences.OnSharedPreferenceChangeListener getOnSharedPreferenceChangeListener() {
        return onSharedPreferenceChangeListener;
    }

    public void setOnSharedPreferenceChangeListener(SharedPreferences.OnSharedPreferenceChangeListener onSharedPreferenceChangeListener) {
        this.onSharedPreferenceChangeListener = onSharedPreferenceChangeListener;
    }

    public SharedPreferences getSharedPreferences() {
        return sharedPreferences;
    }

    public void setSharedPreferences(SharedPreferences sharedPreferences) {
        this.sharedPreferences = sharedPreferences;
    }
}
