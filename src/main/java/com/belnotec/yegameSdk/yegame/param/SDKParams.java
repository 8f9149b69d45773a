package com.belnotec.yegameSdk.yegame.param;

import java.util.Properties;

/**
 * The SDK params of the plugin config (MERGE_CHANNEL, SDK_VERSION_CODE, SDK_SHOW_SPLASH).
 */
public class SDKParams {
    private final Properties params;

    public SDKParams(Properties params) {
        // Keeps the Properties object itself, so a config reload changes what this returns.
        this.params = params;
    }

    public boolean contains(String key) {
        return params.containsKey(key);
    }

    public String getString(String key) {
        // Returns null for a missing key.
        return params.getProperty(key);
    }
}
