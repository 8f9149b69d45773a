/*
 * Shows a full-width dialog at the bottom of the screen where the user resets their password with
 * a phone number, an SMS code and the new password typed twice. The get-code button calls
 * refreshAuthMsg, which sends a code on a worker thread at most once per 120 seconds, tracked in
 * uiState.timeAuth. It also starts a one-second Timer that posts MSG_TIMER, so the handler can
 * show the remaining seconds on the button. Submit runs checkInput, shows a loading dialog and
 * calls the login service on a worker thread. The result comes back to the handler as
 * MSG_RESET_SUCCESS or MSG_RESET_FAIL, with any failure text passed through errorMsg.
 */
package com.sdk.inner.ui.dialog;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.sdk.inner.base.BaseInfo;
import com.sdk.inner.log.LogUtil;
import com.sdk.inner.net.HttpResultData;
import com.sdk.inner.platform.ControlCenter;
import com.sdk.inner.platform.ControlUI;
import com.sdk.inner.ui.loading.LoadingBase;
import com.sdk.inner.ui.uiState;
import com.sdk.inner.ui.uiUtils;
import com.sdk.inner.utils.CommonFunctionUtils;
import com.sdk.inner.utils.PhoneUtils;
import com.sdk.inner.utils.ResourceUtil;
import com.sdk.inner.utils.StringHelper;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class ZWChangePsdByPhoneDialog extends Dialog implements View.OnClickListener{
    public Context mContext;
    public EditText passnewconfirm;
    public Dialog mLoadingDialog;
    public EditText mEtPwd,mEtPwd2,mEtCode,mEtPhone;
    public Button mBtnGetCode;

    /**
     * Repeating one-second ticker for the code countdown; refreshAuthMsg creates it and the
     * handler cancels it once the remaining time reaches zero.
     */
    public Timer timer;

    /**
     * Written by a worker thread just before it sends MSG_RESET_FAIL, and read by the handler to
     * build the toast; the handler also shows it for any message code it does not recognise.
     */
    public String errorMsg = "";

    public ZWChangePsdByPhoneDialog(Context context) {
        super(context, ResourceUtil.getStyleResIDByName(context, "dialogFullScreen"));
        mContext = context;
    }


    /**
     * Message codes for handler: 1 is a countdown tick, 2 a successful reset and 3 a failed reset.
     */
    public final int MSG_RESET_SUCCESS = 2;

    public final int MSG_RESET_FAIL = 3;

    public final int MSG_TIMER = 1;

    /**
     * Dismisses and clears the loading dialog, so the next showLoading call builds a new one; does
     * nothing when none is showing.
     */
    private void closeLoading() {
        if (mLoadingDialog !=  null) {
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }
    }
    /**
     * Returns the message of the first rule that fails, or null when all pass, so only one toast
     * appears and order decides which one. Example: password "12345" with a mismatched
     * confirmation reports the length rule, not the mismatch. The code must be non-empty and at
     * least 4 characters.
     */
    private String checkInput(String phone,String pwd,String pwd2,String code){
        if (!PhoneUtils.isChinaPhoneLegal(phone)) {

            return "手机号不正确";
        }

        if (TextUtils.isEmpty(pwd)) {
            return "密码不能为空！";
        }

        if (pwd.length() < 6) {
            return "密码不能低于6位字符";
        }

        if (StringHelper.hasSpace(pwd) || StringHelper.hasSpace(pwd)) {
            return "密码中不能包含空格";
        }

        if (!pwd.equals(pwd2)) {
            return "两次密码不一致";
        }
        if (TextUtils.isEmpty(code)) {
            return "验证码不能为空";
        }
        if (code.length() < 4) {
            return "验证码错误";
        }
        return null;
    }

    /**
     * All four fields are trimmed, so leading and trailing spaces never reach validation or the
     * server.
     */
    private void doResetPass() {
        final String pwd = mEtPwd.getText().toString().trim();
        final String pwd2 = mEtPwd2.getText().toString().trim();
        final String phone = mEtPhone.getText().toString().trim();
        final String code = mEtCode.getText().toString().trim();


        String error = checkInput(phone,pwd,pwd2,code);
        if (error != null) {
            Toast.makeText(mContext, error, Toast.LENGTH_SHORT).show();
            return;
        }

        // The number passed to the loading dialog comes from BaseInfo, not from the phone field on
        // this form.
        BaseInfo baseInfo = ControlCenter.getInstance().getBaseInfo();
        String phoneNum = baseInfo.phoneNum;

        this.showLoading(phoneNum);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Blocking network call, kept off the UI thread; response.state holds the
                    // server status, where code 1 means success.
                    HttpResultData response = ControlCenter.getInstance().getmLoginService().resetPasswordByMobile(phone,code,pwd);

                    LogUtil.d("重置密码:" + response.toString());
                    // From here on `code` is the server status, which shadows the entered SMS code
                    // that was already sent above.
                    int code = response.state.getInt("code");
                    String msg = response.state.getString("msg");

                    if (code == 1) {
                        BaseInfo baseInfo = ControlCenter.getInstance().getBaseInfo();
                        // On success the new password goes into BaseInfo and into the saved login
                        // list under the current username, so stored credentials match the server.
                        baseInfo.resetPass = pwd;
                        //更新密码
                        CommonFunctionUtils.update_loginList(mContext, baseInfo.loginList, baseInfo.login.getU(), pwd);
                        baseInfo.login.setP(pwd);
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
     * With isShow true (from onCreate) it only resumes a countdown that is still running and never
     * sends. With isShow false (button press) it sends only when more than 120 s have passed since
     * timeAuth. Example: a press at 0 s sends, at 60 s it returns, at 121 s it sends again. A
     * timer starts whenever the method does not return early.
     */
    private void refreshAuthMsg(final String phoneNumber, boolean isShow) {
        long cur = System.currentTimeMillis();
        if (isShow) {
            if (cur - uiState.timeAuth > 120 * 1000) {
                return;
            }
        } else {
            if (cur - uiState.timeAuth > 120 * 1000) {
                // The timestamp is set before the request, so a send that fails still blocks
                // another send for 120 s.
                uiState.timeAuth = cur;
                // Sent from a worker thread (no network on the UI thread); toasts go through handler.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String responseMsg = ControlCenter.getInstance().getmLoginService().sendAuthMsg(phoneNumber);
                        // An empty response is ignored without a toast; only a non-1 status or
                        // JSON that cannot be parsed produces one.
                        if (!TextUtils.isEmpty(responseMsg)) {
                            try {
                                JSONObject json = new JSONObject(responseMsg);

                                int code = json.getJSONObject("state").getInt("code");
                                String msg = json.getJSONObject("state").getString("msg");

                                if (code != 1) {
                                    showToast(msg);
                                }

                            } catch (Exception e) {
                                showToast("获取验证码出错!");
                            }
                        }
                    }
                }).start();
            } else {
                return;
            }
        }


        // Each call puts a new Timer in the field; the zero initial delay updates the button at
        // once instead of after a second.
        timer = new Timer();
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                handler.sendEmptyMessage(MSG_TIMER);
            }
        }, 0, 1000);
    }

    /**
     * Posts the toast through handler, so the worker thread in refreshAuthMsg can show messages on
     * the handler's thread.
     */
    private void showToast(final String text) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mContext, text, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * View.setBackground needs API 16, which the annotation declares.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void setTimerButton(int time) {
        // A positive count disables the button and shows the seconds left; zero or below
        // re-enables it with the get-code label.
        if (time > 0) {
            mBtnGetCode.setBackground(uiUtils.createAuthDrawableN());
            mBtnGetCode.setText(time + "秒内有效");
            mBtnGetCode.setEnabled(false);
        } else {
            mBtnGetCode.setBackground(uiUtils.createAuthDrawable());
            mBtnGetCode.setText("获取验证码");
            mBtnGetCode.setEnabled(true);
        }
    }

    /**
     * Created without an explicit Looper, so it runs on the looper of the thread that constructs
     * the dialog.
     */
    public Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == MSG_RESET_SUCCESS) {
                closeLoading();

                Toast.makeText(mContext, "密码重置成功,请重新登陆", Toast.LENGTH_SHORT).show();

                // Logout runs two seconds after this message is handled; the dialogs below are
                // dismissed at once and do not wait for it.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ControlCenter.getInstance().logout();
                    }
                }, 2000);

                // Expects ControlUI's floating user dialog to be non-null here; it closes together
                // with the SDK UI and this dialog.
                ControlUI.getInstance().mFloatUserDialog.dismiss();
                ControlUI.getInstance().closeSDKUI();
                ZWChangePsdByPhoneDialog.this.dismiss();
            } else if (msg.what == MSG_RESET_FAIL) {
                closeLoading();
                Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
            } else if (msg.what == MSG_TIMER) {
                long used = System.currentTimeMillis() - uiState.timeAuth;
                // Remaining seconds = (120000 − elapsed ms) / 1000, truncated. Example: 45,500 ms
                // elapsed leaves 74,500 ms, shown as 74. It reads 0 once less than a second
                // remains, which stops the timer.
                int secs = (int)((120 * 1000 - used) / 1000);
                setTimerButton(secs);
                if (secs <= 0) {
                    if (timer != null) {
                        timer.cancel();
                    }
                }
            } else {
                Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
            }
        };
    };

    /**
     * Returns early while a loading dialog exists, so repeated submits do not stack loading
     * dialogs.
     */
    private void showLoading(String phoneNum) {
        if (mLoadingDialog != null) {
            return;
        }
        mLoadingDialog = new LoadingBase(mContext, phoneNum, "重置密码...");
        mLoadingDialog.show();
    }

    /**
     * IDs are resolved by resource name on each click; the get-code branch checks the phone format
     * before any request is made.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceUtil.getIdResIDByName(getContext(), "float_close")) {
            dismiss();
        } else if (v.getId() == ResourceUtil.getIdResIDByName(getContext(), "submit")) {
            doResetPass();
        }else if (v.getId() == ResourceUtil.getIdResIDByName(getContext(), "btn_get_code")) {
            final String phone = mEtPhone.getText().toString().trim();

            if (!PhoneUtils.isChinaPhoneLegal(phone)) {
                Toast.makeText(mContext, "手机号不正确", Toast.LENGTH_SHORT).show();
                return;
            }
            refreshAuthMsg(phone,false);
        }
    }

    /**
     * Views are looked up by resource name. The closing refreshAuthMsg(null, true) restores a
     * countdown left from an earlier send; a null phone is fine because that mode never sends.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(ResourceUtil.getLayoutResIDByName(getContext(), "dialog_float_change_password_by_phone"));

        mEtPwd = (EditText) findViewById(ResourceUtil.getIdResIDByName(getContext(), "et_pwd"));
        mEtPwd2 = (EditText) findViewById(ResourceUtil.getIdResIDByName(getContext(), "et_pwd_2"));

        mEtPhone = (EditText) findViewById(ResourceUtil.getIdResIDByName(getContext(), "et_phone"));
        mEtCode = (EditText) findViewById(ResourceUtil.getIdResIDByName(getContext(), "et_code"));

        mBtnGetCode = (Button) findViewById(ResourceUtil.getIdResIDByName(getContext(), "btn_get_code"));
        mBtnGetCode.setOnClickListener(this);


        passnewconfirm = (EditText) findViewById(ResourceUtil.getIdResIDByName(getContext(), "edit_new_password_confirm"));

        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        findViewById(ResourceUtil.getIdResIDByName(getContext(),"float_close")).setOnClickListener(this);
        findViewById(ResourceUtil.getIdResIDByName(getContext(),"submit")).setOnClickListener(this);
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM);
        refreshAuthMsg(null,true);
    }

}
