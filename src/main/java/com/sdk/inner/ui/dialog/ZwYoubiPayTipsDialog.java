/*
 * Asks the user to top up and offers a button that opens the center URL from FloatMessageManager
 * in whatever app handles ACTION_VIEW, then dismisses. The close icon only dismisses. Like the
 * confirm dialog, it registers itself in ControlUI as mZWpayTipsDialog when created and ignores
 * back presses and outside touches.
 */
package com.sdk.inner.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.sdk.inner.log.LogUtil;
import com.sdk.inner.maneger.FloatMessageManager;
import com.sdk.inner.platform.ControlUI;
import com.sdk.inner.utils.ResourceUtil;

public class ZwYoubiPayTipsDialog extends Dialog implements View.OnClickListener {
    public Context mContext;
    public ImageView iv_close;

    public ZwYoubiPayTipsDialog(Context context) {
        super(context);
        mContext = context;

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == ResourceUtil.getIdResIDByName(getContext(), "btn_pay")) {
            // The URL is fetched again on each click, so the current value from
            // FloatMessageManager is used. It is logged after the launch.
            String url = FloatMessageManager.getInstance().getCenterUrl(getContext());
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri contentUrl = Uri.parse(url);
            intent.setData(contentUrl);
            // The activity is started through the stored context, and the dialog is dismissed only
            // after startActivity returns.
            mContext.startActivity(intent);
            LogUtil.d("充值页面：" +url);
            dismiss();
        } else if (view.getId() == ResourceUtil.getIdResIDByName(getContext(), "iv_close")) {
            dismiss();
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutResIDByName(getContext(), "dialog_youbi_pay_tips"));
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        findViewById(ResourceUtil.getIdResIDByName(getContext(), "btn_pay")).setOnClickListener(this);
        iv_close = (ImageView) findViewById(ResourceUtil.getIdResIDByName(getContext(), "iv_close"));

        ControlUI.getInstance( ).mZWpayTipsDialog = this;
        iv_close.setOnClickListener(this );
        // Outside touches are ignored, and with the empty onBackPressed below, the user has to
        // choose one of the two buttons.
        setCanceledOnTouchOutside(false);

    }

    /**
     * Overridden empty so that the back key does not close the tips dialog.
     */
    @Override
    public void onBackPressed() {
    }
}
