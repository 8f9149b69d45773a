package com.belnotec.yegameSdk.yegame;

import com.belnotec.yegameSdk.yegame.param.UserExtraData;

/**
 * The user plugin of a channel, made by PluginFactory with the game Activity.
 */
public interface IUser {
    boolean isSupportMethod(String method);

    void login();

    void loginCustom(String data);

    void switchLogin();

    /**
     * Returns whether an account center was shown. The plugin returns false when the channel has
     * none.
     */
    boolean showAccountCenter();

    void logout();

    void submitExtraData(UserExtraData data);

    void exit();

    void postGiftCode(String code);

    void realNameRegister();

    void queryAntiAddiction();
}
