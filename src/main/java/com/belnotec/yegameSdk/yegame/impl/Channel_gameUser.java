package com.belnotec.yegameSdk.yegame.impl;

import android.app.Activity;

import com.belnotec.yegameSdk.yegame.IUser;
import com.belnotec.yegameSdk.yegame.param.UserExtraData;
import com.belnotec.yegameSdk.yegame.utils.Arrays;

/**
 * User-side plugin of the in-tree channel SDK: forwards the merge SDK's calls to the Channel_gameSDK singleton.
 * Calls not in supportedMethods are no-ops or return false.
 */
public class Channel_gameUser implements IUser {

    /**
     * Matched as exact strings, so entries must spell IUser's method names exactly.
     */
    private String[] supportedMethods = {
            "login",
            "logout",
            "switchLogin",
            "exit",
            "realNameRegister"
    };

    /**
     * Starts the channel SDK's init with the game activity.
     */
    public Channel_gameUser(Activity activity) {
        // Init begins as soon as PluginFactory constructs this plugin.
        Channel_gameSDK.getInstance().init(activity);
    }

    @Override
    public boolean isSupportMethod(String method) {
        return Arrays.contain(supportedMethods, method);
    }

    @Override
    public void login() {
        Channel_gameSDK.getInstance().login();
    }

    @Override
    public void loginCustom(String data) {
    }

    @Override
    public void switchLogin() {
        Channel_gameSDK.getInstance().switchLogin();
    }

    @Override
    public boolean showAccountCenter() {
        // This channel has no account center, so callers always get false.
        return false;
    }

    @Override
    public void logout() {
        Channel_gameSDK.getInstance().logout();
    }

    @Override
    public void submitExtraData(UserExtraData data) {
        // Forwarded even though submitExtraData is not in supportedMethods.
        Channel_gameSDK.getInstance().submitExtendData(data);
    }

    @Override
    public void exit() {
        Channel_gameSDK.getInstance().exit();
    }

    @Override
    public void postGiftCode(String code) {
    }

    @Override
    public void realNameRegister() {
        Channel_gameSDK.getInstance().realNameRegister();
    }

    @Override
    public void queryAntiAddiction() {
    }
}
