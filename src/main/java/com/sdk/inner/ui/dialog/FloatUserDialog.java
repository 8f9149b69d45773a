/*
 * Shows the account page of the floating menu: hints for phone binding and real-name checks, plus
 * entries for identity verification, password change, binding a phone and switching account.
 * onCreate wires every entry to the shared onClick, registers the instance in ControlUI and calls
 * setRedState, which reads the current login result and hides the hints for steps already done.
 * Sub-dialogs are created on first tap and kept in fields, so later taps show the same instance.
 * IDVerifyDialog calls setRedState on the instance registered here after a successful
 * verification.
 */
package com.sdk.inner.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.sdk.inner.base.BaseInfo;
import com.sdk.inner.platform.ControlCenter;
import com.sdk.inner.platform.ControlUI;
import com.sdk.inner.ui.login.ResetPassDialog;
import com.sdk.inner.ui.login.VerificationDialog;
import com.sdk.inner.utils.ResourceUtil;

public class FloatUserDialog extends Dialog implements View.OnClickListener {
    public Context context;
    public TextView bindTips;
    public TextView tv_to_bindphone;
    public TextView idverifyTips;
    public TextView tv_to_realname;
    public ResetPassDialog mResetPassDialog;
    public FloatBindPhoneDialog mBindingDialog;
    public IDVerifyDialog mIDVerifyDialog;
    public VerificationDialog mVerificationDialog;
    public ZWChangePsdDialog mZWChangePsdDialog;
    /**
     * Cached in onCreate; the id-verify branch reads this cached copy, while the bind-phone branch
     * refetches it first.
     */
    public BaseInfo baseInfo;

    public FloatUserDialog(Context context) {
        super(context, ResourceUtil.getStyleResIDByName(context, "dialogFullScreen"));
        this.context = context;

    }

    @Override
    public void onClick(View v) {

        if (v.getId() == ResourceUtil.getIdResIDByName(getContext(), "float_close")) {
            dismiss();
            if (ControlUI.getInstance().mFloatHomeDialog != null) {
                ControlUI.getInstance().mFloatHomeDialog.show();
            }
        } else if (v.getId() == ResourceUtil.getIdResIDByName(getContext(), "userinfo_id_verify")) {
            // A user who has already passed verification only gets a toast, and no dialog is
            // created.
            if (baseInfo.loginResult.isTrueName()) {
                Toast.makeText(context, "已通过实名认证", Toast.LENGTH_SHORT).show();
                return;
            }
            if (mIDVerifyDialog == null) {
                mIDVerifyDialog = new IDVerifyDialog(context);
            }
            mIDVerifyDialog.show();

        } else if (v.getId() == ResourceUtil.getIdResIDByName(getContext(), "userinfo_change_password")) {

            if (mZWChangePsdDialog == null) {
                mZWChangePsdDialog = new ZWChangePsdDialog(context);
            }
            mZWChangePsdDialog.show();

        } else if (v.getId() == ResourceUtil.getIdResIDByName(getContext(), "floatview_switchAcount")) {
            // Switching account logs out, closes the SDK UI, then also dismisses this dialog.
            ControlCenter.getInstance().logout();
            ControlUI.getInstance().closeSDKUI();
            dismiss();

        } else if (v.getId() == ResourceUtil.getIdResIDByName(getContext(), "userinfo_bind_phone")) {
            baseInfo = ControlCenter.getInstance().getBaseInfo();
            // For an already bound phone the toast shows the stored number instead of opening the
            // bind dialog.
            if (baseInfo.loginResult.getBindPhone()) {
                Toast.makeText(context, "已绑定手机" + baseInfo.phoneNum, Toast.LENGTH_SHORT).show();
                return;
            }

            if (mBindingDialog == null) {
                mBindingDialog = new FloatBindPhoneDialog(context);
            }
            mBindingDialog.show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutResIDByName(getContext(), "dialog_float_userinfo"));
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        findViewById(ResourceUtil.getIdResIDByName(getContext(), "float_close")).setOnClickListener(this);
        findViewById(ResourceUtil.getIdResIDByName(getContext(), "userinfo_id_verify")).setOnClickListener(this);
        findViewById(ResourceUtil.getIdResIDByName(getContext(), "userinfo_change_password")).setOnClickListener(this);
        findViewById(ResourceUtil.getIdResIDByName(getContext(), "floatview_switchAcount")).setOnClickListener(this);
        findViewById(ResourceUtil.getIdResIDByName(getContext(), "userinfo_bind_phone")).setOnClickListener(this);
        bindTips = (TextView) findViewById(ResourceUtil.getIdResIDByName(getContext(), "userinfo_bind_phone_tips"));
        tv_to_bindphone = (TextView) findViewById(ResourceUtil.getIdResIDByName(getContext(), "tv_to_bindphone"));
        tv_to_realname = (TextView) findViewById(ResourceUtil.getIdResIDByName(getContext(), "tv_to_realname"));
        idverifyTips = (TextView) findViewById(ResourceUtil.getIdResIDByName(getContext(), "userinfo_id_verify_tips"));
        ControlUI.getInstance().mFloatUserDialog = this;
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // This must be set before any click, since the id-verify branch dereferences it without
        // refetching.
        baseInfo = ControlCenter.getInstance().getBaseInfo();
        setRedState();
    }

    /**
     * A bound phone hides both the hint and the link; an unbound one shows the hint but leaves the
     * link as the layout set it. The real-name pair follows the same rule.
     */
    public void setRedState() {
        BaseInfo tempBaseInfo = ControlCenter.getInstance().getBaseInfo();
        if (tempBaseInfo.loginResult.getBindPhone()) {
            bindTips.setVisibility(View.GONE);
            tv_to_bindphone.setVisibility(View.GONE);
        } else {
            bindTips.setVisibility(View.VISIBLE);
        }
        if (tempBaseInfo.loginResult.isTrueName()) {
            idverifyTips.setVisibility(View.GONE);
            tv_to_realname.setVisibility(View.GONE);
        } else {
            idverifyTips.setVisibility(View.VISIBLE);
        }
    }

}
