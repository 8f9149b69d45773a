/*
 * Asks the user to confirm a payment of the given price, which is shown in tv_youbi_price and
 * logged on confirm. Confirming starts a BalanceTask payment and then dismisses; the close icon
 * only dismisses. The dialog registers itself in ControlUI as mZWpayConfirmDialog when created,
 * and back presses and outside touches do not close it.
 */
package com.sdk.inner.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sdk.inner.log.LogUtil;
import com.sdk.inner.platform.ControlUI;
import com.sdk.inner.utils.ResourceUtil;
import com.sdk.inner.utils.task.BalanceTask;

public class ZwYoubiPayConfirmDialog extends Dialog implements View.OnClickListener {
    public Context mContext;
    public TextView tv_price;
    public int price;
    public ImageView iv_close;

    public ZwYoubiPayConfirmDialog(Context context, int price) {
        super(context);
        mContext = context;
        this.price = price;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == ResourceUtil.getIdResIDByName(getContext(), "btn_pay_comfirm")) {
            LogUtil.d("确认支付:" + price);
             // Pays through BalanceTask with the fixed argument shown. dismiss is called as soon
             // as pay returns.
             new BalanceTask(mContext).pay("21");
            dismiss();
        } else if (view.getId() == ResourceUtil.getIdResIDByName(getContext(), "iv_close")) {
            dismiss();
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutResIDByName(getContext(), "dialog_youbi_pay_comfirm"));
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        findViewById(ResourceUtil.getIdResIDByName(getContext(), "btn_pay_comfirm")).setOnClickListener(this);
        tv_price = (TextView) findViewById(ResourceUtil.getIdResIDByName(getContext(), "tv_youbi_price"));
       iv_close = (ImageView) findViewById(ResourceUtil.getIdResIDByName(getContext(), "iv_close"));

        // The int is turned into a String first, because setText with an int would be read as a
        // string resource id.
        tv_price.setText(price + "");
        ControlUI.getInstance( ).mZWpayConfirmDialog = this;
        iv_close.setOnClickListener(this );
        setCanceledOnTouchOutside(false);
    }

    /**
     * Overridden empty so that pressing back leaves the dialog open.
     */
    @Override
    public void onBackPressed() {
    }
}
