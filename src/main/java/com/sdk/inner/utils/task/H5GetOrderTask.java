/*
 * Fetches the order on a new worker thread, then handles the reply on the main thread through
 * ControlCenter. The order id is written into the same PayParam that was passed in, before the pay
 * page opens.
 */
package com.sdk.inner.utils.task;

import com.sdk.inner.base.PayParam;
import com.sdk.inner.net.HttpResultData;
import com.sdk.inner.platform.ControlCenter;
import com.sdk.inner.platform.ControlUI;
import com.sdk.inner.service.PayService;

/** H5 payment: the order from sdk.pay.fororder, then its pay page (data.payData) as for Alipay H5. */
public class H5GetOrderTask {

    public void getOrderId(final PayParam payParam) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final HttpResultData result = new PayService().getOrderId(payParam);
                ControlCenter.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // Success needs code 1 in state and a data object; anything less falls
                        // through to the failure branch.
                        if (result.state != null && result.state.optInt("code") == 1 && result.data != null) {
                            payParam.setOrderId(result.data.optString("order_id"));
                            ControlUI.getInstance().AliH5Pay(result.data.optString("payData"));
                        } else {
                            // Reports a pay failure (-3) with the server's msg, or with a fixed
                            // text when no state came back.
                            ControlCenter.getInstance().onResult(-3,
                                    result.state == null ? "获取订单失败" : result.state.optString("msg"));
                        }
                    }
                });
            }
        }).start();
    }
}
