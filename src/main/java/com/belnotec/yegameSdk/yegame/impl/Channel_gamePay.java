package com.belnotec.yegameSdk.yegame.impl;

import android.app.Activity;

import com.belnotec.yegameSdk.yegame.IPay;
import com.belnotec.yegameSdk.yegame.param.PayParams;

public class Channel_gamePay implements IPay {
    /**
     * The activity is not used; payment goes through the Channel_gameSDK singleton.
     */
    public Channel_gamePay(Activity activity) {
    }

    @Override
    public void pay(PayParams data) {
        Channel_gameSDK.getInstance().pay(data);
    }

    @Override
    public boolean isSupportMethod(String method) {
        // Every method name is answered as supported, whatever it is.
        return true;
    }
}
