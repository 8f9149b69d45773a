/*
 * Reaches the streaming SDK's SWInterflowExp class only through reflection, so the app still runs
 * when that class is absent. The constructor looks the class up once. Each forwarding method then
 * does nothing while mSWInterflowExp is null, and otherwise calls a static method on it with a
 * null target. ADRefInvoke prints any failure, so no failure reaches the caller, and the return
 * values are dropped.
 */
package com.rennotix.zennorio.ly;

import android.content.Context;

public class SWInterflowPlugin {

    /**
     * Stays null when the class cannot be found, which turns every method below into a no-op.
     */
    public Class mSWInterflowExp;

    public SWInterflowPlugin() {
        try {
            // A missing class throws ClassNotFoundException, which is caught here.
            mSWInterflowExp = Class.forName("com.caldalor.interflowsdk.SWInterflowExp");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void initPluginSdk(Context context) {
        if (mSWInterflowExp != null) {
            // The context argument is not passed on; the target init takes no parameters.
            ADRefInvoke.invokeMethod(mSWInterflowExp, "init", null, new Class[]{}, new Object[]{});
        }
    }

    public void updateCommonParams(Context context, String commonParams) {
        if (mSWInterflowExp != null) {
            ADRefInvoke.invokeMethod(mSWInterflowExp, "setCommonParams", null, new Class[]{Context.class, String.class}, new Object[]{context, commonParams});
        }
    }

    public void setLoginToken(String loginInfo) {
        if (mSWInterflowExp != null) {
            ADRefInvoke.invokeMethod(mSWInterflowExp, "setLoginToken", null, new Class[]{String.class}, new Object[]{loginInfo});
        }
    }

    public void onConnected(String gamePackage, PlayEventCallback playEventCallback) {
        if (mSWInterflowExp != null) {
            // The callback is looked up as Object, not PlayEventCallback, because the parameter
            // types must match the target's declaration exactly.
            ADRefInvoke.invokeMethod(mSWInterflowExp, "onConnected", null, new Class[]{String.class, Object.class}, new Object[]{gamePackage, playEventCallback});
        }
    }

    public void onDisconnected(String gamePackage) {
        if (mSWInterflowExp != null) {
            ADRefInvoke.invokeMethod(mSWInterflowExp, "onDisconnected", null, new Class[]{String.class}, new Object[]{gamePackage});
        }
    }

    public void onError(String errorMessage) {
        if (mSWInterflowExp != null) {
            ADRefInvoke.invokeMethod(mSWInterflowExp, "onError", null, new Class[]{String.class}, new Object[]{errorMessage});
        }
    }

    /**
     * 主机事件
     */
    public void onRemoteMessage(String recMessage) {
        if (mSWInterflowExp != null) {
            ADRefInvoke.invokeMethod(mSWInterflowExp, "onRemoteMessage", null, new Class[]{String.class}, new Object[]{recMessage});
        }
    }

    public void setDistrictServerConfig(String config) {
        if (mSWInterflowExp != null) {
            ADRefInvoke.invokeMethod(mSWInterflowExp, "setDistrictServerConfig", null, new Class[]{String.class}, new Object[]{config});
        }
    }

    /**
     * Implemented by the app, and handed to the streaming side so it can send broadcasts back.
     */
    public interface PlayEventCallback {

        void sendAppBroadcast(String action, String packageName, String data);
    }
}
