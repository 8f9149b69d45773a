/*
 * Shows a bottom-anchored dialog for changing the password by entering the old one and the new one
 * twice. checkInput compares the old password with the stored login password on the device before
 * anything is sent, then validates the new pair. doResetPass calls the login service on a worker
 * thread and reports back through handler as MSG_RESET_SUCCESS or MSG_RESET_FAIL, with failure
 * text carried in errorMsg. A success stores the new password, closes the SDK UI and logs out two
 * seconds later.
 */
package com.sdk.inner.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.Toast;

import com.sdk.inner.base.BaseInfo;
import com.sdk.inner.log.LogUtil;
import com.sdk.inner.net.HttpResultData;
import com.sdk.inner.platform.ControlCenter;
import com.sdk.inner.platform.ControlUI;
import com.sdk.inner.ui.loading.LoadingBase;
import com.sdk.inner.utils.CommonFunctionUtils;
import com.sdk.inner.utils.ResourceUtil;
import com.sdk.inner.utils.StringHelper;

public class ZWChangePsdDialog extends Dialog implements View.OnClickListener{
    public Context mContext;
    public EditText passold;
    public EditText passnew;
    public EditText passnewconfirm;
    public Dialog mLoadingDialog;

    /**
     * Set by the worker thread before MSG_RESET_FAIL and shown by the handler as the failure
     * toast.
     */
    public String errorMsg = "";

    public ZWChangePsdDialog(Context context) {
        super(context, ResourceUtil.getStyleResIDByName(context, "dialogFullScreen"));
        mContext = context;
    }


    /**
     * Message codes shared between the worker thread in doResetPass and handler.
     */
    public final int MSG_RESET_SUCCESS = 2;

    public final int MSG_RESET_FAIL = 3;

    private void closeLoading() {
        if (mLoadingDialog !=  null) {
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }
    }
    /**
     * Rules in order: old password equals the stored login password, both new entries are
     * non-empty, both have at least 6 characters, the entries match, the password differs from
     * regName, and there are no spaces. The first failure's message is returned, and null means
     * valid. An exception from the space check becomes a generic input error.
     */
    private String checkInput(String pass1st, String pass2nd){
        BaseInfo baseInfo = ControlCenter.getInstance().getBaseInfo();

        if (!passold.getText().toString().trim().equals(baseInfo.login.getP())) {
            return "原密码输入错误";
        }

        if (TextUtils.isEmpty(pass1st) || TextUtils.isEmpty(pass2nd)) {
            return "密码不能为空！";
        }

        if (pass1st.length() < 6 || pass2nd.length() < 6) {
            return "密码不能低于6位字符";
        }

        if (!TextUtils.equals(pass1st, pass2nd)) {
            return "两次输入密码不一致";
        }

        if (TextUtils.equals(pass1st, baseInfo.regName)) {
            return "账号和密码不能一致";
        }

        try {
            if (StringHelper.hasSpace(pass1st) || StringHelper.hasSpace(pass2nd)) {
                return "密码中不能包含空格";
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "密码输入错误";
        }
        return null;
    }

    private void doResetPass() {
        // The old password is trimmed the same way as in checkInput, so the value sent matches the
        // one that was checked.
        final String oldPass = passold.getText().toString().trim();
        final String pass = passnew.getText().toString().trim();
        final String pass2nd = passnewconfirm.getText().toString().trim();

        String error = checkInput(pass, pass2nd);
        if (error != null) {
            Toast.makeText(mContext, error, Toast.LENGTH_SHORT).show();
            return;
        }

        BaseInfo baseInfo = ControlCenter.getInstance().getBaseInfo();
        String phoneNum = baseInfo.phoneNum;

        this.showLoading(phoneNum);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Runs on a worker thread; a state code of 1 means the server accepted the
                    // change.
                    HttpResultData response = ControlCenter.getInstance().getmLoginService().resetPassword(oldPass,pass);

                    LogUtil.d("重置密码:" + response.toString());
                    int code = response.state.getInt("code");
                    String msg = response.state.getString("msg");

                    if (code == 1) {
                        BaseInfo baseInfo = ControlCenter.getInstance().getBaseInfo();
                        // Updates BaseInfo and the saved login list for the current username, so
                        // later logins use the new password.
                        baseInfo.resetPass = pass;
                        //更新密码
                        CommonFunctionUtils.update_loginList(mContext, baseInfo.loginList, baseInfo.login.getU(), pass);
                        baseInfo.login.setP(pass);
                        //change success
                        handler.sendEmptyMessage(MSG_RESET_SUCCESS);
                    } else {
                        //change fail
                        errorMsg = msg;
                        handler.sendEmptyMessage(MSG_RESET_FAIL);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    errorMsg = "重置密码出错!";
                    handler.sendEmptyMessage(MSG_RESET_FAIL);
                }
            }
        }).start();
    }

    /**
     * Runs on the looper of the thread that built the dialog; both branches close the loading
     * dialog first.
     */
    public Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == MSG_RESET_SUCCESS) {
                closeLoading();

                Toast.makeText(mContext, "密码重置成功,请重新登陆", Toast.LENGTH_SHORT).show();

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ControlCenter.getInstance().logout();
                    }
                }, 2000);

                // ControlUI's floating user dialog must be non-null at this point.
                ControlUI.getInstance().mFloatUserDialog.dismiss();
                ControlUI.getInstance().closeSDKUI();
                ZWChangePsdDialog.this.dismiss();
            } else if (msg.what == MSG_RESET_FAIL) {
                closeLoading();
                Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
            }
        };
    };

    /**
     * Ignores repeat calls while a loading dialog is already showing.
     */
    private void showLoading(String phoneNum) {
        if (mLoadingDialog != null) {
            return;
        }
        mLoadingDialog = new LoadingBase(mContext, phoneNum, "重置密码...");
        mLoadingDialog.show();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceUtil.getIdResIDByName(getContext(), "float_close")) {
            dismiss();
        } else if (v.getId() == ResourceUtil.getIdResIDByName(getContext(), "submit")) {
            doResetPass();
        }
    }

    /**
     * Binds the three password fields by resource name, makes the window background transparent
     * and anchors the window full-width at the bottom.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(ResourceUtil.getLayoutResIDByName(getContext(), "dialog_float_change_password"));
        passold = (EditText) findViewById(ResourceUtil.getIdResIDByName(getContext(), "edit_old_password"));
        passnew = (EditText) findViewById(ResourceUtil.getIdResIDByName(getContext(), "edit_new_password"));
        passnewconfirm = (EditText) findViewById(ResourceUtil.getIdResIDByName(getContext(), "edit_new_password_confirm"));
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        findViewById(ResourceUtil.getIdResIDByName(getContext(),"float_close")).setOnClickListener(this);
        findViewById(ResourceUtil.getIdResIDByName(getContext(),"submit")).setOnClickListener(this);


        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM);
    }

}
