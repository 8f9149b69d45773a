/*
 * Shows a fixed tip message in a dialog that the back key and outside touches cannot close. The
 * confirm button checks the shared timeout flag in CheckTimeOutHelper: when it equals 1, the
 * dialog stops the shared timing handler in ControlCenter, logs out through ChannelSDK and then
 * dismisses. The dialog registers itself in ControlUI so other code can reach the instance that is
 * showing.
 */
package com.sdk.inner.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sdk.ChannelSDK;
import com.sdk.inner.maneger.CheckTimeOutHelper;
import com.sdk.inner.platform.ControlCenter;
import com.sdk.inner.platform.ControlUI;
import com.sdk.inner.utils.ResourceUtil;

public class CheckTimeoutTipsDialog extends Dialog implements
        View.OnClickListener {

    public TextView tvMsg;
    public Context mContext;
    public String mMsg;
    public CheckTimeoutTipsDialog(Context context,String msg) {
        super(context);
        this.mContext = context;
        this.mMsg=msg;
    }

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
                // Pending callbacks are cleared before logout, so the timing handler posts nothing
                // more once the session has ended.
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
        setContentView(ResourceUtil.getLayoutResIDByName(getContext(),"zw_dialog_fcm_tips"));
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        findViewById(ResourceUtil.getIdResIDByName(getContext(), "btn_confirm"))
                .setOnClickListener(this);

        tvMsg = (TextView) findViewById(ResourceUtil.getIdResIDByName(getContext(), "tv_tips"));
        // Registered in onCreate, so ControlUI holds this instance only after the dialog has been
        // shown at least once.
        ControlUI.getInstance().mZWCheckTimeoutTipsDialog = this;
        setCanceledOnTouchOutside(false);
        tvMsg.setText(mMsg);

    }

}
