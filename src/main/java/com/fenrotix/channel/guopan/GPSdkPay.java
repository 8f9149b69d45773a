/*
 * Payment entry point that forwards every payment request to the shared GPsdkSDK singleton and
 * reports every method as supported.
 */
package com.fenrotix.channel.guopan;

import android.app.Activity;

import com.belnotec.yegameSdk.yegame.IPay;
import com.belnotec.yegameSdk.yegame.param.PayParams;

public class GPSdkPay implements IPay {
    public GPSdkPay(Activity activity) {

    }

    @Override
    public void pay(PayParams data) {
        GPsdkSDK.getInstance().pay(data);

    }

    @Override
    public boolean isSupportMethod(String method) {
        return true;
    }
}
