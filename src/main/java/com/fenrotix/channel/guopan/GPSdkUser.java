/*
 * User entry point for the channel: constructing it initializes the shared GPsdkSDK with the
 * activity, and the login, switch, logout, extra data, exit and real-name calls are forwarded to
 * that singleton. isSupportMethod answers from a fixed list of four names, and the remaining
 * methods are empty or return false.
 */
package com.fenrotix.channel.guopan;

import android.app.Activity;

import com.belnotec.yegameSdk.yegame.IUser;
import com.belnotec.yegameSdk.yegame.param.UserExtraData;
import com.belnotec.yegameSdk.yegame.utils.Arrays;

public class GPSdkUser implements IUser {


    /**
     * Checked by isSupportMethod; switchLogin and submitExtraData are not listed, though they
     * still forward when called.
     */
    private String[] supportedMethods={
            "login",
            "logout",
            "exit",
            "realNameRegister"
    };


    /**
     * Constructing this object starts the channel init.
     */
    public GPSdkUser(Activity activity) {
        GPsdkSDK.getInstance().init(activity);
    }




    @Override
    public boolean isSupportMethod(String method) {
        return Arrays.contain(supportedMethods,method);

    }

    @Override
    public void login() {
        GPsdkSDK.getInstance().login();
    }

    @Override
    public void loginCustom(String data) {
    }

    @Override
    public void switchLogin() {
        GPsdkSDK.getInstance().switchLogin();
    }

    @Override
    public boolean showAccountCenter() {
        return false;
    }

    @Override
    public void logout() {
        GPsdkSDK.getInstance().logout();

    }

    @Override
    public void submitExtraData(UserExtraData data) {
        GPsdkSDK.getInstance().submitExtendData(data);

    }

    @Override
    public void exit() {
        GPsdkSDK.getInstance().exit();

    }

    @Override
    public void postGiftCode(String code) {

    }

    @Override
    public void realNameRegister() {
        GPsdkSDK.getInstance().realNameRegister();
    }

    @Override
    public void queryAntiAddiction() {

    }
}
