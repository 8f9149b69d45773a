/*
 * Declares the calls a channel SDK exposes, one for each user or pay action.
 */
package com.belnotec.yegameSdk.yegame;

import android.content.Context;

import com.belnotec.yegameSdk.yegame.param.PayParams;
import com.belnotec.yegameSdk.yegame.param.ShareParams;
import com.belnotec.yegameSdk.yegame.param.UserExtraData;

/**
 * A channel SDK as the plugins (IUser/IPay) drive it.
 */
public interface ISDK {
    void init(Context context);

    void login();

    void loginCustom(String data);

    void logout();

    void pay(PayParams payParams);

    /**
     * Named submitExtendData here, while IUser names it submitExtraData; Channel_gameUser maps the
     * one onto the other.
     */
    void submitExtendData(UserExtraData data);

    void showAccountCenter();

    void postGiftCode(String code);

    void switchLogin();

    void share(ShareParams shareParams);

    void realNameRegister();

    void queryAntiAddiction();

    void exit();
}
