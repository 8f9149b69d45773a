package com.belnotec.yegameSdk.yegame;

import android.content.Context;
import android.content.res.Configuration;

/**
 * The Application proxy named by the meta-data APPLICATION_PROXY_NAME, called by chinaApplication.
 */
public interface IApplicationListener {
    void onProxyCreate();

    /**
     * Receives the base Context the Application was attached with.
     */
    void onProxyAttachBaseContext(Context base);

    void onProxyConfigurationChanged(Configuration config);
}
