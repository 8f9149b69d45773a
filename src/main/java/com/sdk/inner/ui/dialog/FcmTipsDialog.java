/*
 * Shows an anti-addiction tip message that the back key and outside touches cannot close. In
 * onCreate, the CheckTimeOutHelper timeout flag decides whether the close icon is shown. When the
 * flag equals 1, confirm is the only way out, and it clears the shared ControlCenter timing
 * handler and logs out through ChannelSDK before dismissing. Otherwise the close icon and confirm
 * both just dismiss. The instance is registered in ControlUI when it is created.
 */
package com.sdk.inner.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sdk.ChannelSDK;
import com.sdk.inner.maneger.CheckTimeOutHelper;
import com.sdk.inner.platform.ControlCenter;
import com.sdk.inner.platform.ControlUI;
import com.sdk.inner.utils.ResourceUtil;

public class FcmTipsDialog extends Dialog implements
        View.OnClickListener {

    public TextView tvMsg;
    public Context mContext;
    public String mMsg;
    public ImageView iv_close;
    public FcmTipsDialog(Context context,String msg) {
        super(context);
        this.mContext = context;
        this.mMsg=msg;
    }

    /**
     * Empty on purpose, so the back key cannot get around the forced confirm path.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceUtil.getIdResIDByName(getContext(), "btn_confirm")) {
            if (CheckTimeOutHelper.getInstance().getTimeout() == 1) {
                //直接超时强制退出
                ControlCenter.getInstance().mCheckTimeHandler
                        .removeCallbacksAndMessages(null);
                ChannelSDK.getInstance().wdLogout();
            }
            dismiss();

        } else if (v.getId() == ResourceUtil.getIdResIDByName(getContext(), "iv_close")) {
            dismiss();

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutResIDByName(getContext(),"zw_dialog_check_timeout_tips"));
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        findViewById(ResourceUtil.getIdResIDByName(getContext(), "btn_confirm"))
                .setOnClickListener(this);

        iv_close = (ImageView) findViewById(ResourceUtil.getIdResIDByName(getContext(), "iv_close"));
        // The flag is read once here, so a flag change while the dialog is open does not show or
        // hide the icon again.
        if (CheckTimeOutHelper.getInstance().getTimeout() == 1) {

            iv_close.setVisibility(View.GONE);
            //直接超时强制退出

        } else {
            iv_close.setVisibility(View.VISIBLE);
        }

        tvMsg = (TextView) findViewById(ResourceUtil.getIdResIDByName(getContext(), "tv_tips"));
        ControlUI.getInstance().mFcmTipsDialog = this;
        // Set after the visibility choice; a GONE icon cannot be tapped, so the iv_close branch in
        // onClick runs only in the non-forced case.
        iv_close.setOnClickListener(this);
        setCanceledOnTouchOutside(false);
        tvMsg.setText(mMsg);
    }

}
