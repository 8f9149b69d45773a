/*
 * Pays from the account balance in one request: a state code of 1 on the order call already means
 * paid, so the pay dialog is closed, a toast is shown and data's order_id is passed to
 * onPayResult. The request runs on a worker thread, and results are handled on the UI thread of
 * mContext, which must be an Activity.
 */
package com.sdk.inner.utils.task;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.sdk.inner.net.HttpResultData;
import com.sdk.inner.platform.ControlCenter;
import com.sdk.inner.platform.ControlUI;
import com.sdk.inner.service.PayService;

import org.json.JSONObject;

/**
 * 充值余额支付
 */

public class BalanceTask {
	public Context mContext;

	public BalanceTask(Context mContext) {
		this.mContext = mContext;
	}

	public void pay(final String paychannel){

		Thread payThread = new Thread(new Runnable() {
			@Override
			public void run() {
				final HttpResultData resultData= new PayService().getOrderInfo(paychannel);
				((Activity)mContext).runOnUiThread(new Runnable() {
					@Override
					public void run() {

						// A null response closes the dialog and reports a generic -3 payment
						// error.
						if (resultData == null) {
							ControlUI.getInstance().dismissPayDialog();
							ControlCenter.getInstance().onResult(-3,"支付错误");
							return;
						}
						try {
							int code = resultData.state.optInt("code");
							String msg = resultData.state.optString("msg");
							if (code == 1) {
								ControlUI.getInstance().dismissPayDialog();
								Toast.makeText(mContext, "支付成功",Toast.LENGTH_SHORT).show();
								JSONObject obj = resultData.data;
								String orderID = obj.optString("order_id");
								//回调CP支付结果
								ControlCenter.getInstance().onPayResult(orderID);
							} else {
								//发送消息取消支付界面
								ControlUI.getInstance().dismissPayDialog();
								// On failure the server's msg is both shown and passed back with
								// code -3.
								Toast.makeText(mContext, msg,Toast.LENGTH_SHORT).show();
								ControlCenter.getInstance().onResult(-3, msg);
							}
						}catch (Exception e) {
							e.printStackTrace();
							ControlCenter.getInstance().onResult(-3,"支付错误");

						}

					}
				});
			}
		});
		payThread.start();
	}
}
