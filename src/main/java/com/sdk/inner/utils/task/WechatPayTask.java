/*
 * Asks for the WeChat order on a new worker thread and handles the reply on the UI thread of
 * mContext, which must be an Activity. The order id goes into the payment held by BaseInfo, since
 * no PayParam is passed in.
 */
package com.sdk.inner.utils.task;

import android.app.Activity;
import android.content.Context;

import com.sdk.inner.net.HttpResultData;
import com.sdk.inner.platform.ControlCenter;
import com.sdk.inner.platform.ControlUI;
import com.sdk.inner.service.PayService;

/**
 * WeChat pay: the order from sdk.pay.getAppOrder, then its pay link (data.payData) opened in
 * WeChat; the pay sheet queries the order when the game regains focus (BaseInfo.WxPayFlag).
 */
public class WechatPayTask {
    public final Context mContext;

    public WechatPayTask(Context context) {
        mContext = context;
    }

    public void payOnWechat(final String payChannel) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final HttpResultData result = new PayService().getWeChatOrder(payChannel);
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Success needs code 1 in state and a data object; the pay link then takes
                        // the same AliH5Pay path that H5 pay uses.
                        if (result.state != null && result.state.optInt("code") == 1 && result.data != null) {
                            ControlCenter.getInstance().getBaseInfo().payParam.setOrderId(result.data.optString("order_id"));
                            ControlUI.getInstance().AliH5Pay(result.data.optString("payData"));
                        } else {
                            // On failure the pay sheet is closed first, then a pay failure (-3) is
                            // reported with the server's msg, or with a fixed text when no state
                            // came back.
                            ControlUI.getInstance().dismissPayDialog();
                            ControlCenter.getInstance().onResult(-3,
                                    result.state == null ? "微信订单返回为空" : result.state.optString("msg"));
                        }
                    }
                });
            }
        }).start();
    }
}
