/*
 * Default app identity sent with each request. The appId initializer first reads
 * SwRequestManager.appId, and then the constructor overwrites it with the gameId string resource,
 * because field initializers run before the constructor body. appName and appId are read through
 * Utils.getApp(), so the application must be reachable there before any instance is built.
 */
package com.rennotix.zennorio.model;

import com.blankj.utilcode.util.Utils;
import app.http.SwRequestManager;

import com.umeng.umzid.R;

import java.io.Serializable;

public class MAppInfo implements Serializable {

    public String appId = SwRequestManager.appId;

    public String packageName = "com.asjd.tx";

    public String appName = Utils.getApp().getString(R.string.app_name);

    public String versionName = "V1.2.0.prd_b";

    public long versionCode = 1L;

    public String channel = "business_sample_channel";

    public MAppInfo() {
        // Replaces the value from the field initializer, so SwRequestManager.appId never reaches a
        // built instance.
        appId = Utils.getApp().getString(com.asjd.tx.guopan.R.string.gameId);
    }
}
