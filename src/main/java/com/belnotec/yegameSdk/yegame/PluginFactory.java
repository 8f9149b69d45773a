package com.belnotec.yegameSdk.yegame;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.belnotec.yegameSdk.yegame.log.LogUtil;
import com.belnotec.yegameSdk.yegame.param.SDKParams;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 插件工厂: reads the plugin config the app ships (assets/plugin_config.properties) and makes the channel
 * plugins. The config holds the SDK params (SDKParams) and, for each channel id the merge server may name
 * (sdkChannelID of us.info.channel), the plugin classes: user.&lt;id&gt; (IUser) and pay.&lt;id&gt; (IPay).
 */
public class PluginFactory {
    public static final String USER = "user";
    public static final String PAY = "pay";
    private static final String CONFIG = "plugin_config.properties";

    private static PluginFactory instance;
    private final Properties config = new Properties();

    public static PluginFactory getInstance() {
        if (instance == null) {
            instance = new PluginFactory();
        }
        return instance;
    }

    public void loadPluginInfo(Context context) {
        // Cleared first, so a reload drops keys the new file lacks. If the read fails, the config
        // stays empty.
        config.clear();
        try (InputStream in = context.getAssets().open(CONFIG)) {
            config.load(in);
        } catch (IOException e) {
            // A missing or unreadable file is only logged. Every later lookup then finds nothing,
            // and initPlugin returns null.
            LogUtil.e("plugin config " + CONFIG + " not read: " + e);
        }
    }

    public SDKParams getSDKParams(Context context) {
        // SDKParams wraps this same Properties object, so a later loadPluginInfo changes what
        // earlier SDKParams return. context is not used.
        return new SDKParams(config);
    }

    /**
     * The application's meta-data, or null.
     */
    public Bundle getMetaData(Context context) {
        try {
            // metaData is itself null when the manifest declares none.
            return context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Makes the plugin of this type for the channel id, with the game Activity, or null when the config names
     * none or it can't be made.
     */
    public Object initPlugin(int channelID, String type) {
        // The key joins type and id with a dot, e.g. "user.12" for USER and channel 12.
        String className = config.getProperty(type + "." + channelID);
        if (className == null) {
            LogUtil.e("no " + type + " plugin for channel " + channelID);
            return null;
        }
        try {
            // The class needs a public constructor taking Activity. If getContext returns anything
            // else, newInstance throws, and the catch returns null.
            return Class.forName(className).getConstructor(Activity.class).newInstance(chinaSDK.getInstance().getContext());
        } catch (Exception e) {
            LogUtil.e(type + " plugin " + className + " not made: " + e);
            return null;
        }
    }
}
