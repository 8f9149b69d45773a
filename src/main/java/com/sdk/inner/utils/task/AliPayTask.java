/*
 * Runs an Alipay H5 payment in two halves. aliPay requests order info for the channel on a worker
 * thread. Then, on the Activity's UI thread, it either saves order_id into the shared pay params
 * and passes payData to ControlUI.AliH5Pay, or closes the pay dialog and reports -3. mHandler
 * turns an SDK_PAY_FLAG message holding a result map into a PayResult, then reports success with
 * the saved order id or a -3 failure.
 */
package com.sdk.inner.utils.task;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.sdk.inner.base.PayResult;
import com.sdk.inner.net.HttpResultData;
import com.sdk.inner.platform.ControlCenter;
import com.sdk.inner.platform.ControlUI;
import com.sdk.inner.service.PayService;

import org.json.JSONObject;

import java.util.Map;

/**
 * 支付宝支付相关业务
 */

public class AliPayTask {
	public Context mContext;

	public static final int SDK_PAY_FLAG = 1;
	public static final int SDK_AUTH_FLAG = 2;
	
	public AliPayTask(Context mContext) {
		this.mContext = mContext;
	}

	@SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				//发送消息取消支付界面
				ControlUI.getInstance().dismissPayDialog();

				@SuppressWarnings("unchecked")
				PayResult payResult = new PayResult((Map<String, String>) msg.obj);
				payResult.getResult();// 同步返回需要验证的信息
				String resultStatus = payResult.getResultStatus();

				// 判断resultStatus 为9000则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					// Uses the order id that aliPay saved from the order response, so that step
					// must have run for this payment.
					ControlCenter.getInstance().onPayResult(ControlCenter.getInstance().getBaseInfo().payParam.getOrderId());
				} else {
					// 判断resultStatus 为非“9000”则代表可能支付失败
					if (TextUtils.equals(resultStatus, "6001")) {
						ControlCenter.getInstance().onResult(-3,"用户取消");
					} else if (TextUtils.equals(resultStatus, "6002")) {
						ControlCenter.getInstance().onResult(-3,"网络连接出错");
					}else {
						ControlCenter.getInstance().onResult(-3,"支付不成功");
					}
				}
				break;
			}
			default:
				break;
			}
		};
	};
	
	/**
	 * 支付宝waph5 支付
	 */
	public void aliPay(final String paychannel) {
		Thread payThread = new Thread(new Runnable() {
			@Override
			public void run() {
				final HttpResultData resultData= new PayService().getOrderInfo(paychannel);
				((Activity)mContext).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (resultData == null) {
							ControlUI.getInstance().dismissPayDialog();
							ControlCenter.getInstance().onResult(-3, "支付宝订单返回为空");
							return;
						}
						try {
							int code = resultData.state.optInt("code");
							String msg = resultData.state.optString("msg");
							if (code == 1) {
								JSONObject obj = resultData.data;
								//支付中要用到的的支付订单数据
								String payData = obj.optString("payData");
								//后面查询订单验证
								String order_id = obj.optString("order_id");
								// Saved in shared state so the handler can report this order once
								// payment finishes.
								ControlCenter.getInstance().getBaseInfo().payParam.setOrderId(order_id);
								//跳转到支付宝渠道
								ControlUI.getInstance().AliH5Pay(payData);
							} else {
								//发送消息取消支付界面
								ControlUI.getInstance().dismissPayDialog();
								ControlCenter.getInstance().onResult(-3, msg);
							}
						}catch (Exception e) {
							e.printStackTrace();
							ControlUI.getInstance().dismissPayDialog();
							ControlCenter.getInstance().onResult(-3, "解析支付宝订单错误");
						}

					}
				});
			}
		});
		payThread.start();
	}

}
