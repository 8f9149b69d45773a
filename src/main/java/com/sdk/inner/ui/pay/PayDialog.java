/*
 * Shows a full-width payment sheet at the bottom of the screen, with the price and product text
 * taken from the shared BaseInfo pay parameters read at construction, and lets the player pick a
 * payment method. Tapping a method layout sets a tag that controls which check image is visible.
 * It also sets the channel code that submit uses. On submit, the chosen code is stored in BaseInfo
 * and passed to the matching pay task. When the window regains focus while BaseInfo.WxPayFlag is
 * set, the dialog is dismissed, and the order's result is queried and reported through
 * ControlCenter.
 */
package com.sdk.inner.ui.pay;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sdk.inner.base.BaseInfo;
import com.sdk.inner.log.LogUtil;
import com.sdk.inner.net.HttpResultData;
import com.sdk.inner.platform.ControlCenter;
import com.sdk.inner.platform.ControlUI;
import com.sdk.inner.service.PayService;
import com.sdk.inner.utils.CommonFunctionUtils;
import com.sdk.inner.utils.ResourceUtil;
import com.sdk.inner.utils.task.AliPayTask;
import com.sdk.inner.utils.task.TPPayTask;
import com.sdk.inner.utils.task.WechatPayTask;

import java.util.ArrayList;

/**
 * 游戏界面内弹出的支付对话框
 */
public class PayDialog extends Dialog implements View.OnClickListener {

	public Context mContext;
	/**
	 * mPayChannelList and mChannels both refer to the same list passed to the constructor, so a
	 * change made through one is seen through the other.
	 */
	public ArrayList<String> mPayChannelList;
	public ArrayList<String> mChannels;
	// 当前选中的支付方式序号
	public int mPayTag;
	// 显示选择充值价格
	public TextView mPriceTxt, mProductTxt;
	public LinearLayout mAliLayout, mWXLayout;

	public Button submit;

	public String mUserName, mPrice, mProductName;
	public BaseInfo baseInfo;

	public ImageView mAliImage, mWXImage;
	public View line;

	/**
	 * Channel codes are compared as strings in the submit switch; a selected code with no case
	 * there does nothing on submit beyond being stored in BaseInfo and logged.
	 */
	private static final String CHANNEL_UNIPAY = "3";
	private static final String CHANNEL_WECHAT = "10";
	private static final String CHANNEL_YIPAY_DJ = "4";
	private static final String CHANNEL_YIPAY_INNER = "6";
	private static final String CHANNEL_YIPAY_YB = "21";


	/**
	 * 当前选中的支付渠道
	 */

	public String selectedPayChannel = CHANNEL_WECHAT;

	/**
	 *
	 * @param context
	 *            上下文
	 * @param channels
	 *            支付渠道
	 */
	public PayDialog(Context context, ArrayList<String> channels) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		mContext = context;
		mChannels = channels;
		mPayChannelList = channels;
		// Price and product name are copied once here, so later changes to payParam are not shown
		// by setData.
		baseInfo = ControlCenter.getInstance().getBaseInfo();
		mUserName = baseInfo.payParam.getUserName();
		mPrice = baseInfo.payParam.getPrice();
		mProductName = baseInfo.payParam.getGoodsName();
	}

	/**
	 * Tag 0 shows only mWXImage, 1 shows only mAliImage, and 2 or 3 hide both; any other value
	 * only refreshes the text. The views are bound in onCreate, so this must not run before the
	 * dialog is created.
	 */
	private void setData(int payTag) {
		mPriceTxt.setText(mPrice + "元");
		mProductTxt.setText(mProductName);

		switch (payTag) {
		case 0:
			mAliImage.setVisibility(View.GONE);
			mWXImage.setVisibility(View.VISIBLE);
			break;
		case 1:
			mAliImage.setVisibility(View.VISIBLE);
			mWXImage.setVisibility(View.GONE);
			break;
		case 2:
			mAliImage.setVisibility(View.GONE);
			mWXImage.setVisibility(View.GONE);
			break;
		case 3:
			mAliImage.setVisibility(View.GONE);
			mWXImage.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	} // end method setData.

	private void setonClick(View view) {
		view.setOnClickListener(this);
	}

	/**
	 * Returns at once unless WxPayFlag is set. It queries the order by payParam's order id. A null
	 * response reports -3 and leaves the flag set. Code 1 reports success with the order id. Any
	 * other code reports -3 with the server msg, or the default cancel text when msg is empty. An
	 * exception while reading the state reports -3 as well.
	 */
	public void checkPayResult() {
		LogUtil.d("pay dialog dismiss");
		if (!baseInfo.WxPayFlag)
			return;
		PayService sdkPay = new PayService();
		HttpResultData resultData = sdkPay.checkPayResult(baseInfo.payParam
				.getOrderId());
		if (resultData == null) {
			ControlCenter.getInstance().onResult(
					-3, "微信订单返回为空");
			return;
		}
		// The flag is cleared before the code is read, so the next focus gain in
		// onWindowFocusChanged does not query this order again.
		ControlCenter.getInstance().getBaseInfo().WxPayFlag = false;
		int code;
		try {
			code = resultData.state.optInt("code");
			String msg = resultData.state.optString("msg");
			if (code == 1) {
				LogUtil.d("pay dialog dismiss" + code);
				ControlCenter.getInstance().onPayResult(
						baseInfo.payParam.getOrderId());
			} else {
				if (TextUtils.isEmpty(msg)) {
					msg = "微信支付取消";
				}
				ControlCenter.getInstance().onResult(
						-3, msg);
			}

		} catch (Throwable e) {
			LogUtil.d("pay dialog dismiss" + e);
			e.printStackTrace();
			ControlCenter.getInstance().onResult(
					-3, "查询微信支付结果出错");
		}
	}

	@Override
	public void onClick(View v) {
		// Each branch resolves the view id by resource name at click time. The close button
		// dismisses through ControlUI and reports -3 as a cancel.
		if (v.getId() == ResourceUtil.getIdResIDByName(getContext(),
				"float_close")) {
			ControlUI.getInstance().dismissPayDialog();
			ControlCenter.getInstance().onResult(
					-3, "支付取消");
		} else if (v.getId() == ResourceUtil.getIdResIDByName(getContext(),
				"pay_charge_layout_alipay")) {
			// Each method branch sets both the tag for setData and the code submit will dispatch.
			// For example, tapping the alipay layout gives tag 1 and code "3".
			mPayTag = 1;
			setData(mPayTag);
			selectedPayChannel = CHANNEL_UNIPAY;
		} else if (v.getId() == ResourceUtil.getIdResIDByName(getContext(),
				"pay_charge_layout_weixin")) {
			mPayTag = 0;
			setData(mPayTag);
			selectedPayChannel = CHANNEL_WECHAT;
		} else if (v.getId() == ResourceUtil.getIdResIDByName(getContext(),
				"pay_charge_layout_wallet")) {
			mPayTag = 2;
			setData(mPayTag);
			selectedPayChannel = "101";
		} else if (v.getId() == ResourceUtil.getIdResIDByName(getContext(),
				"pay_charge_layout_youbi")) {
			mPayTag = 3;
			setData(mPayTag);
			selectedPayChannel = CHANNEL_YIPAY_YB;
		}

		else if (v.getId() == ResourceUtil.getIdResIDByName(getContext(),
				"pay_submit")) {
			 // The chosen code is written to the shared BaseInfo before the task starts, and the
			 // same constant is passed to the task.
			 baseInfo.payChannel = selectedPayChannel;
			Log.e("gameSDK", "channel:" + selectedPayChannel);
			switch (selectedPayChannel) {
			case CHANNEL_UNIPAY:// 3
				AliPayTask aliPayTask = new AliPayTask(mContext);
				aliPayTask.aliPay(CHANNEL_UNIPAY);
				break;
			case CHANNEL_WECHAT:// 10
				// When the check fails, only a toast is shown; the dialog stays open and no result
				// is reported.
				boolean isWXAppInstalledAndSupported = CommonFunctionUtils.isWXAppInstalled(mContext);
				if (isWXAppInstalledAndSupported) {
					WechatPayTask wechatPayTask = new WechatPayTask(mContext);
					wechatPayTask.payOnWechat(CHANNEL_WECHAT);
				} else {
					ControlCenter.getInstance().showToast("未安装微信");
				}
				break;
			case CHANNEL_YIPAY_DJ:// 4
				TPPayTask ticketPayTask = new TPPayTask(mContext);
				ticketPayTask.payByTicket(CHANNEL_YIPAY_DJ);
				break;
			case CHANNEL_YIPAY_INNER: // 6
				TPPayTask platformPayTask = new TPPayTask(mContext);
				platformPayTask.payOnPlatform(CHANNEL_YIPAY_INNER);
				break;
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getLayoutResIDByName(getContext(),
				"dialog_float_charge"));
		// 文本 显示充值的信息
		mPriceTxt = (TextView) findViewById(ResourceUtil.getIdResIDByName(
				getContext(), "pay_charge_price"));
		mProductTxt = (TextView) findViewById(ResourceUtil.getIdResIDByName(
				getContext(), "pay_charge_productname"));

		mAliLayout = (LinearLayout) findViewById(ResourceUtil.getIdResIDByName(
				getContext(), "pay_charge_layout_alipay"));
		mWXLayout = (LinearLayout) findViewById(ResourceUtil.getIdResIDByName(
				getContext(), "pay_charge_layout_weixin"));
		submit = (Button) findViewById(ResourceUtil.getIdResIDByName(
				getContext(), "pay_submit"));
		mAliImage = (ImageView) findViewById(ResourceUtil.getIdResIDByName(
				getContext(), "pay_charge_selece_alipay"));
		mWXImage = (ImageView) findViewById(ResourceUtil.getIdResIDByName(
				getContext(), "pay_charge_selece_wx"));
		line = findViewById(ResourceUtil.getIdResIDByName(getContext(),
				"zw_line"));
		// 设置选择事件---------------------------------------//
		setonClick(findViewById(ResourceUtil.getIdResIDByName(getContext(),
				"float_close")));
		setonClick(submit);
		setonClick(mAliLayout);
		// Only close, submit and these two layouts get the listener. setData(0) then matches the
		// default selection with selectedPayChannel's initial code "10".
		setonClick(mWXLayout);
		// 选择默认充值方式
		setData(0);

		getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
		getWindow().setGravity(Gravity.BOTTOM);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		LogUtil.e("pay dialog onWindowFocusChanged:" + hasFocus);

		// The fullscreen flag is reapplied on every focus change. From KitKat onward, while the
		// dialog has focus, the decor view also gets the immersive sticky flags that hide the
		// status and navigation bars.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && hasFocus) {
			getWindow().getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_LAYOUT_STABLE
							| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
							| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
							| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
							| // hide nav bar
							View.SYSTEM_UI_FLAG_FULLSCREEN
							| // hide status bar
							View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
		}

		// Regaining focus with WxPayFlag set triggers the result check: the dialog is dismissed
		// first, then checkPayResult queries the order and clears the flag unless the response is
		// null.
		if (hasFocus && baseInfo.WxPayFlag) {
			ControlUI.getInstance().dismissPayDialog();
			checkPayResult();
		}
	}

	@Override
	public void show() {
		super.show();
		LogUtil.e("PayDialog:show()...");
	}

}
