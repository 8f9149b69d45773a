/*
 * Copies server-supplied configuration attributes into Android SharedPreferences and keeps the
 * attribute beans in step with later edits. parseFile writes each bean's attributes into a private
 * preferences file named after the config file without its extension and reports every write. It
 * then registers a change listener and stores both store and listener on the bean. When a listed
 * key changes, compareData runs on the inherited executor, copies the new value back into the
 * matching attribute, reports it and calls sendData once. destroy unregisters every stored
 * listener before the parent's teardown.
 */
package com.caldalor.interflowsdk;

import android.content.Context;
import android.content.SharedPreferences;

import com.caldalor.interflowsdk.stat.EventReporter;
import com.caldalor.interflowsdk.stat.EventReporter.EventType;

import java.util.List;

public class DistrictSpParseHelper extends AbstractDistrict {
    public DistrictSpParseHelper(Context context, List<DistrictServerConfigBean> list) {
        super(context, list);
    }

    /**
     * Runs off the calling thread; any exception inside the task is printed and dropped.
     */
    private void compareData(final SharedPreferences sharedPreferences, final String key) {
        executorService.execute(new Runnable() {
            public void run() {
                try {
                    boolean changed = false;
                    for (DistrictServerConfigBean districtServerConfigBean : districtServerConfigList) {
                        // Beans are matched by instance identity against the store that fired the
                        // event.
                        if (districtServerConfigBean.getSharedPreferences() != sharedPreferences)
                            continue;
                        for (DistrictAttributesBean bean : districtServerConfigBean.getAttributes()) {
                            String searchKey = bean.getKey();
                            // Keys match case-insensitively; a key that is absent from the store
                            // after the change, as after a remove, is recorded as a null value and
                            // reported as an empty string.
                            if (key.equalsIgnoreCase(searchKey)) {
                                changed = true;
                                Object value = null;
                                if (sharedPreferences.contains(key)) {
                                    value = sharedPreferences.getAll().get(key);
                                }
                                bean.setKey(searchKey);
                                bean.setValue(value);
                                EventReporter.getInstance().report(EventType.INTERFLOW_CLOUD_DISTRICT_SERVER_CONFIG_WITH_CHANGE, searchKey, value == null ? "" : value.toString());
                            }
                        }
                        // Only the first bean bound to this store is examined, even when several
                        // share it.
                        break;
                    }
                    // sendData runs at most once per event, however many attributes matched.
                    if (changed) {
                        sendData();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private SharedPreferences.OnSharedPreferenceChangeListener registerSharedPreferenceChangeListener(Context context, SharedPreferences sharedPreferences) {
        SharedPreferences.OnSharedPreferenceChangeListener onSharedPreferenceChangeListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
            public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
                compareData(sharedPreferences, key);
            }
        };
        // The listener is returned so parseFile can keep it on the bean for unregistering later.
        sharedPreferences.registerOnSharedPreferenceChangeListener(onSharedPreferenceChangeListener);
        return onSharedPreferenceChangeListener;
    }

    private void unRegisterSharedPreferenceChangeListener() {
        for (DistrictServerConfigBean districtServerConfigBean : districtServerConfigList) {
            SharedPreferences sharedPreferences = districtServerConfigBean.getSharedPreferences();
            SharedPreferences.OnSharedPreferenceChangeListener onSharedPreferenceChangeListener = districtServerConfigBean.getOnSharedPreferenceChangeListener();
            if (sharedPreferences != null && onSharedPreferenceChangeListener != null) {
                sharedPreferences.unregisterOnSharedPreferenceChangeListener(onSharedPreferenceChangeListener);
            }
        }
    }

    @Override
    public void destroy() {
        unRegisterSharedPreferenceChangeListener();
        super.destroy();
    }


    @Override
    public void parseFile(DistrictServerConfigBean districtServerConfigBean) {
        String filename = DistrictFileUtil.getFileNameNoEx(districtServerConfigBean.getFileName());
        // For a FileName such as "settings.xml" the store is the private preferences file
        // "settings".
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(filename, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        for (DistrictAttributesBean bean : districtServerConfigBean.getAttributes()) {
            String key = bean.getKey();
            Object value = bean.getValue();

            if (value != null) {
                // String values are applied right away; the other puts and the removes are
                // committed by the apply after the loop.
                if (value instanceof String) {
                    editor.putString(key, (String) value).apply();
                } else if (value instanceof Integer || value instanceof Double) {
                    editor.putInt(key, ((Number) value).intValue());
                } else if (value instanceof Float) {
                    editor.putFloat(key, (Float) value);
                } else if (value instanceof Long) {
                    editor.putLong(key, (Long) value);
                } else if (value instanceof Boolean) {
                    editor.putBoolean(key, (Boolean) value);
                }
            } else {
                // A null value deletes the key from the store.
                editor.remove(key);
            }
            EventReporter.getInstance().report(EventType.INTERFLOW_CLOUD_DISTRICT_SERVER_CONFIG_WITH_SET_KEY_VALUE, key, value == null ? "" : value.toString());
        }
        editor.apply();
        districtServerConfigBean.setSharedPreferences(sharedPreferences);
        // The listener is registered only after the writes above.
        districtServerConfigBean.setOnSharedPreferenceChangeListener(registerSharedPreferenceChangeListener(mContext, sharedPreferences));
    }
}
