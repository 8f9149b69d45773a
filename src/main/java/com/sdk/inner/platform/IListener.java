package com.sdk.inner.platform;

import com.sdk.inner.base.LoginResult;

/** Callbacks from the channel SDK to the game; ControlCenter calls them. */
public interface IListener {

    /**
     * Called when init finishes, and again on each later init of an already initialised SDK.
     */
    void onInit();

    void onLoginResult(LoginResult loginResult);

    void onLogout();

    void onPayResult(String orderId);

    void onEnterGameResult();

    void onIDVerification();

    /** A failure or notice: a negative code per job (-1 init, -2 login, -3 pay, -4 logout, -5 role data). */
    void onResult(int code, String msg);
}
