package com.belnotec.yegameSdk.yegame;

import com.belnotec.yegameSdk.yegame.param.PayParams;

/**
 * The pay plugin of a channel, made by PluginFactory with the game Activity.
 */
public interface IPay {
    void pay(PayParams data);

    /**
     * Channel_gamePay answers true for every name.
     */
    boolean isSupportMethod(String method);
}
