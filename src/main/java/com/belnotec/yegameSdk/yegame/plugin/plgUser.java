/*
 * Keeps the channel's IUser in one shared instance. Each call is guarded by ready, which logs an
 * error and skips the call while the plugin is null, so calls made before init, or after a failed
 * init, do nothing.
 */
package com.belnotec.yegameSdk.yegame.plugin;

import com.belnotec.yegameSdk.yegame.IUser;
import com.belnotec.yegameSdk.yegame.PluginFactory;
import com.belnotec.yegameSdk.yegame.log.LogUtil;
import com.belnotec.yegameSdk.yegame.param.UserExtraData;

/**
 * 用户插件: the user plugin (IUser) of the channel the merge server named; calls wait for init(channelID).
 */
public class plgUser {
    private static plgUser instance;
    private IUser userPlugin;

    public static plgUser getInstance() {
        if (instance == null) {
            instance = new plgUser();
        }
        return instance;
    }

    /**
     * Replaces any earlier plugin; if the configured class is not an IUser, the cast throws
     * ClassCastException out of init.
     */
    public void init(int channelID) {
        userPlugin = (IUser) PluginFactory.getInstance().initPlugin(channelID, PluginFactory.USER);
    }

    /**
     * The method name is used only in the error text.
     */
    private boolean ready(String method) {
        if (userPlugin == null) {
            LogUtil.e("no user plugin for " + method);
        }
        return userPlugin != null;
    }

    public void login() {
        if (ready("login")) {
            userPlugin.login();
        }
    }

    /**
     * This overload of login goes to loginCustom, and the log names it loginCustom.
     */
    public void login(String customData) {
        if (ready("loginCustom")) {
            userPlugin.loginCustom(customData);
        }
    }

    public void switchLogin() {
        if (ready("switchLogin")) {
            userPlugin.switchLogin();
        }
    }

    public void logout() {
        if (ready("logout")) {
            userPlugin.logout();
        }
    }

    public void submitExtraData(UserExtraData data) {
        if (ready("submitExtraData")) {
            userPlugin.submitExtraData(data);
        }
    }

    public void exit() {
        if (ready("exit")) {
            userPlugin.exit();
        }
    }

    public void postGiftCode(String code) {
        if (ready("postGiftCode")) {
            userPlugin.postGiftCode(code);
        }
    }

    public void realNameRegister() {
        if (ready("realNameRegister")) {
            userPlugin.realNameRegister();
        }
    }

    public void queryAntiAddiction() {
        if (ready("queryAntiAddiction")) {
            userPlugin.queryAntiAddiction();
        }
    }
}
