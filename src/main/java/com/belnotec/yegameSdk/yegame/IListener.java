package com.belnotec.yegameSdk.yegame;

import com.belnotec.yegameSdk.yegame.verify.SDKToken;

/**
 * 合并SDK事件监听器: results the merge SDK reports to the game.
 */
public interface IListener {
    /** Failures and cancels by code: -10/-11 init, -30 login, -50 pay, -60 login check, 60 pay cancelled. */
    void onResult(int code, String msg);

    /**
     * The login token after a successful login. Failures arrive as onResult -30 or -60 instead.
     */
    void onLoginResult(SDKToken token);

    void onLogout();

    void onInit();

    void onPayResult(String orderID);

    void onExit();
}
