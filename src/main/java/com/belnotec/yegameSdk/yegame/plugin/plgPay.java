/*
 * Holds the single pay plugin that init makes and forwards pay to it; a pay made before init, or
 * after init failed, is logged as an error and dropped.
 */
package com.belnotec.yegameSdk.yegame.plugin;

import com.belnotec.yegameSdk.yegame.IPay;
import com.belnotec.yegameSdk.yegame.PluginFactory;
import com.belnotec.yegameSdk.yegame.log.LogUtil;
import com.belnotec.yegameSdk.yegame.param.PayParams;

/**
 * 支付插件: the pay plugin (IPay) of the channel the merge server named.
 */
public class plgPay {
    private static plgPay instance;
    private IPay payPlugin;

    public static plgPay getInstance() {
        if (instance == null) {
            instance = new plgPay();
        }
        return instance;
    }

    /**
     * Calling init again replaces the plugin, setting it to null if the config names no pay plugin
     * for that channel.
     */
    public void init(int channelID) {
        payPlugin = (IPay) PluginFactory.getInstance().initPlugin(channelID, PluginFactory.PAY);
    }

    public void pay(PayParams data) {
        if (payPlugin == null) {
            LogUtil.e("no pay plugin for pay");
        } else {
            payPlugin.pay(data);
        }
    }
}
