/*
 * Offers three ways to log in: account login, phone login, or quick registration with generated
 * credentials. Choosing account or phone opens that dialog and closes this one. Quick login calls
 * ControlUI.doLoadingReg and leaves this dialog open. The dialog records itself in
 * ControlUI.mZWLoginDialog, and the back key and outside touches do not close it.
 */
package com.sdk.inner.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.sdk.inner.base.BaseInfo;
import com.sdk.inner.platform.ControlCenter;
import com.sdk.inner.platform.ControlUI;
import com.sdk.inner.utils.CommonFunctionUtils;
import com.sdk.inner.utils.ResourceUtil;

public class ZWLoginDialog extends Dialog implements View.OnClickListener {
    public Context mContext;
    /**
     * Read from ControlCenter when the dialog is constructed.
     */
    public BaseInfo baseInfo = ControlCenter.getInstance().getBaseInfo();
    /**
     * Filled on the first quick-login tap and then reused, so later taps send the same generated
     * account and password.
     */
    public String account = "";
    public String password = "";
    public ZWLoginDialog(Context context) {
        super(context);
        mContext = context;
    }


    @Override
    public void onBackPressed() {

    }
    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceUtil.getIdResIDByName(getContext(), "layout_account")) {
            // Swaps this dialog for the account login dialog; the phone branch below does the same
            // for phone login.
            ZWAcountLoginDialog zwAcountLoginDialog = new ZWAcountLoginDialog(mContext);
            zwAcountLoginDialog.show();
            dismiss();
        }else if (v.getId() == ResourceUtil.getIdResIDByName(getContext(), "layout_phone")) {
            ZWPhoneLoginDialog zwPhoneLoginDialog = new ZWPhoneLoginDialog(mContext);
            zwPhoneLoginDialog.show();
            dismiss();
        }else if (v.getId() == ResourceUtil.getIdResIDByName(getContext(), "layout_quicklogin")) {
            // New credentials are generated only when either value is still empty.
            if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
                account = CommonFunctionUtils.getRandomAccount();
                password = CommonFunctionUtils.getRandomPassword();
            }
            ControlUI.getInstance().doLoadingReg(account,password);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(ResourceUtil.getLayoutResIDByName(getContext(), "dialog_layout_login"));

        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        findViewById(ResourceUtil.getIdResIDByName(getContext(),"layout_account")).setOnClickListener(this);
        findViewById(ResourceUtil.getIdResIDByName(getContext(),"layout_phone")).setOnClickListener(this);
        findViewById(ResourceUtil.getIdResIDByName(getContext(),"layout_quicklogin")).setOnClickListener(this);

        // Registers this instance with ControlUI, and turns off cancelling on outside touch.
        ControlUI.getInstance().mZWLoginDialog = this;
        setCanceledOnTouchOutside(false);
    }

}
