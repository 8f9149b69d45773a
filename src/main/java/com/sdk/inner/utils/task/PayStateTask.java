/*
 * Runs the channel lookup on a new worker thread and handles the reply on the UI thread of
 * mContext. Which screen opens depends on the reply's channel list and coin balance.
 */
package com.sdk.inner.utils.task;

import android.app.Activity;
import android.content.Context;

import com.sdk.inner.base.PayParam;
import com.sdk.inner.net.HttpResultData;
import com.sdk.inner.platform.ControlCenter;
import com.sdk.inner.platform.ControlUI;
import com.sdk.inner.service.PayService;
import com.sdk.inner.ui.dialog.ZwYoubiPayConfirmDialog;
import com.sdk.inner.ui.dialog.ZwYoubiPayTipsDialog;
import com.sdk.inner.ui.pay.PayDialog;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * First step of a payment: asks the server which pay channels this payment may use
 * (sdk.pay.getPayState: data.channels, data.coin) and opens the pay screen for them. Channel "21"
 * (box coins) opens the coin confirm dialog when the coins cover the price, else the top-up tips;
 * any other channels open the pay sheet.
 */
public class PayStateTask {
    public static final String CHANNEL_YOUBI = "21";
    /**
     * Must be an Activity: the reply is posted through its runOnUiThread, and every dialog is
     * built on it.
     */
    public final Context mContext;

    public PayStateTask(Context context) {
        mContext = context;
    }

    public void getPayState(final PayParam payParam) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final HttpResultData result = new PayService().getPayState(payParam);
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A missing state, a code other than 1 or missing data reports a pay
                        // failure (-3) with the server's msg, or a fixed text when there is no
                        // state, and opens no screen.
                        if (result.state == null || result.state.optInt("code") != 1 || result.data == null) {
                            ControlCenter.getInstance().onResult(-3,
                                    result.state == null ? "获取支付方式失败" : result.state.optString("msg"));
                            return;
                        }
                        ArrayList<String> channels = new ArrayList<String>();
                        JSONArray array = result.data.optJSONArray("channels");
                        // A missing channels array leaves the list empty, which still opens the
                        // pay sheet, with no channels in it.
                        for (int i = 0; array != null && i < array.length(); i++) {
                            channels.add(array.optString(i));
                        }
                        // The price must be numeric text; it is truncated toward zero, so "6.90"
                        // gives 6.
                        int price = (int) Double.parseDouble(payParam.getPrice());
                        // When "21" is listed, the pay sheet never opens, whatever other channels
                        // come with it.
                        if (channels.contains(CHANNEL_YOUBI)) {
                            // A coin balance equal to the price is enough: coin 6 against price 6
                            // opens the confirm dialog, while coin 5 shows the tips. A missing
                            // coin value reads as 0.
                            if (result.data.optInt("coin") >= price) {
                                new ZwYoubiPayConfirmDialog(mContext, price).show();
                            } else {
                                new ZwYoubiPayTipsDialog(mContext).show();
                            }
                        } else {
                            PayDialog payDialog = new PayDialog(mContext, channels);
                            // Stored on ControlUI before it is shown, so the sheet can be reached
                            // from there.
                            ControlUI.getInstance().mPayDialog = payDialog;
                            payDialog.show();
                        }
                    }
                });
            }
        }).start();
    }
}
