/*
 * Runs the phone-number login dialog: the user enters a number, requests an SMS code, then submits
 * the number and code for login, or switches to ZWRegDialog or ZWAcountLoginDialog. The code
 * request is rate-limited by the static uiState.timeAuth timestamp, which refreshAuthMsg sets and
 * checks against a 120-second window. A Timer posts MSG_TIMER each second so that handler can
 * redraw submitCode on the UI thread. onCreate resumes a running countdown, and reset zeroes the
 * timestamp whenever the dialog is dismissed or backed out of. onStop reopens the main login UI
 * unless isStartMainLogin was cleared by a switch to another dialog or by a login submit.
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
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.sdk.inner.platform.ControlCenter;
import com.sdk.inner.platform.ControlUI;
import com.sdk.inner.ui.uiState;
import com.sdk.inner.ui.uiUtils;
import com.sdk.inner.utils.ResourceUtil;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class ZWPhoneLoginDialog extends Dialog implements View.OnClickListener {
    public Context mContext;
    public Button submitCode;
    public Button submitLogin;
    public EditText mPhone;
    public EditText mCode;

    public ZWAcountLoginDialog mZWAcountLoginDialog;
    public ZWRegDialog mZWRegDialog;
    /**
     * Text shown as a toast when handler receives MSG_REG_FAIL.
     */
    public String errorMsg = "";

    /**
     * Latest countdown timer; each refreshAuthMsg call that gets past its early returns replaces
     * it, and handler cancels whichever timer this field holds when the countdown reaches zero.
     */
    public Timer timer;


    /**
     * When true, onStop reopens the main login UI; it is cleared before switching to ZWRegDialog
     * or ZWAcountLoginDialog and on a login submit, and set again by the close button.
     */
    public boolean isStartMainLogin = true;

    /**
     * The what codes that handler dispatches on.
     */
    public final int MSG_TIMER = 1;
    public final int MSG_REG_SUCCESS = 2;
    public final int MSG_REG_FAIL = 3;

    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that creates
     * the dialog; Timer ticks and worker-thread toasts reach the UI through it.
     */
    public Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == MSG_TIMER) {
                // Remaining whole seconds of the 120-second window, truncated by integer division:
                // 30,500 ms elapsed gives (120000 - 30500) / 1000 = 89. After reset has zeroed
                // timeAuth the value is hugely negative, so the next tick restores the button and
                // cancels the timer.
                long authTime = (120 * 1000 - (System.currentTimeMillis() - uiState.timeAuth)) / 1000;
                setTimerButton((int) authTime);
                if (authTime <= 0) {
                    if (timer != null) {
                        timer.cancel();
                    }
                }
            } else if (msg.what == MSG_REG_SUCCESS) {
                Toast.makeText(mContext, "手机登陆成功", Toast.LENGTH_SHORT).show();
                ControlUI.getInstance().closeSDKUI();
                // Clears the P value on the login info once mobile login succeeds.
                ControlCenter.getInstance().getBaseInfo().login.setP("");
            } else if (msg.what == MSG_REG_FAIL) {
                if ("手机号已被注册".equals(errorMsg)) {
                    Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    public ZWPhoneLoginDialog(Context context) {
        super(context);
        mContext = context;
    }

    private String checkPhoneInput(String phone) {
        String error = null;
        if (TextUtils.isEmpty(phone)) {
            error = "手机号为空！";
        } else {
            boolean wrongLength = (11 != phone.length());//手机号码长度必须为11位
            // The pattern requires a leading 1, a second digit from 2 to 9 and nine more digits,
            // so 13912345678 passes while 10123456789 fails.
            if ((wrongLength | !phone.matches("[1][23456789]\\d{9}"))) {
                error = "手机号码格式错误!";
            }
        }

        // Null means the number is valid; otherwise it is the message to toast.
        return error;
    }


    private boolean isInputEmpty() {
        // Trims first, so a number made only of spaces counts as empty.
        return TextUtils.isEmpty(mPhone.getText().toString().trim());
    }

    /**
     * 刷新短信验证码
     */
    private void refreshAuthMsg(final String phone, boolean isFirst) {
        // isFirst comes from onCreate and only resumes an existing countdown, so phone goes unused
        // there and may be null; otherwise the call comes from the get-code button and sends a new
        // SMS.
        final long nowTime = System.currentTimeMillis();
        if (isFirst) {
            // Resume only if the last request is less than 120 s old; once reset has zeroed
            // timeAuth this always returns.
            if (nowTime - uiState.timeAuth > 120 * 1000) {
                return;
            }
        } else {
            // Still inside the window, so no second SMS is sent and no extra timer starts.
            if (nowTime - uiState.timeAuth <= 120 * 1000) {
                return;
            }

            // Stamped before the request goes out, so the window starts even if sending fails.
            uiState.timeAuth = nowTime;

            // sendAuthMsg runs on a worker thread, as Android allows no network on the UI thread;
            // the toasts are posted back through handler.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String message = ControlCenter.getInstance().getmLoginService().sendAuthMsg(phone);
                    if (!TextUtils.isEmpty(message)) {
                        try {
                            JSONObject json = new JSONObject(message);
                            int code = json.getJSONObject("state").getInt("code");
                            String msg = json.getJSONObject("state").getString("msg");

                            // Only a non-1 state code is reported; on success the countdown alone
                            // signals that the code was sent. A failed send or malformed JSON shows
                            // an error.
                            if (code != 1) {
                                showToast(msg);
                            }
                        } catch (Exception e) {
                            showToast("获取验证码出错!");
                        }
                    }
                }
            }).start();
        }

        // Fires at once and then every second, so the button shows the countdown immediately.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(MSG_TIMER);
            }
        }, 0, 1000);
    }

    private void reset() {
        // Zeroing the timestamp ends the cooldown: the next onCreate finds no window to resume,
        // and a new code can be requested at once.
        uiState.timeAuth = 0;

        submitCode.setBackground(uiUtils.createAuthDrawable());
        submitCode.setText("获取验证码");
        submitCode.setEnabled(true);
    }

    /**
     * Lets the worker thread in refreshAuthMsg show a toast by running it on handler's thread.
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
     * View.setBackground needs API 16, hence the annotation.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void setTimerButton(int authTime) {
        if (authTime > 0) {
            submitCode.setBackground(uiUtils.createAuthDrawableN());

            submitCode.setText(authTime + "秒内有效");
            submitCode.setEnabled(false);
        } else {
            submitCode.setBackground(uiUtils.createAuthDrawable());
            submitCode.setText("获取验证码");
            submitCode.setEnabled(true);
        }

    }

    @Override
    public void dismiss() {
        super.dismiss();
        // reset also runs on the dismissals that switch to other dialogs, so leaving this dialog
        // in any of these ways clears the countdown.
        reset();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        reset();
    }

    @Override
    public void onClick(View v) {
        // Each branch compares the clicked id with a resource id looked up by name at click time.
        if (v.getId() == ResourceUtil.getIdResIDByName(getContext(), "float_close")) {
            isStartMainLogin = true;
            dismiss();
            reset();
        }

        if (v.getId() == ResourceUtil.getIdResIDByName(getContext(), "login_textview_reg")) {
            if (mZWRegDialog == null) {
                mZWRegDialog = new ZWRegDialog(mContext);
            }
            mZWRegDialog.show();
            isStartMainLogin = false;
            dismiss();
        }


        // This id opens ZWAcountLoginDialog, which is created once and then reused.
        if (v.getId() == ResourceUtil.getIdResIDByName(getContext(), ("login_textview_phone"))) {
            if (mZWAcountLoginDialog == null) {
                mZWAcountLoginDialog = new ZWAcountLoginDialog(mContext);
            }
            mZWAcountLoginDialog.show();
            isStartMainLogin = false;

            dismiss();
        }

        if (v.getId() == ResourceUtil.getIdResIDByName(getContext(), "submit_code")) {
            // The get-code path checks the trimmed number.
            if (isInputEmpty()) {
                Toast.makeText(mContext, "手机号不能为空!", Toast.LENGTH_SHORT).show();
            } else {

                String phone = mPhone.getText().toString().trim();
                String phoneInputError = checkPhoneInput(phone);
                if (phoneInputError != null) {
                    Toast.makeText(mContext, phoneInputError, Toast.LENGTH_SHORT).show();
                } else {
                    refreshAuthMsg(phone, false);
                }
            }
        }
        if (v.getId() == ResourceUtil.getIdResIDByName(getContext(), "submit")) {
            // The login path checks and sends the untrimmed text of both fields.
            if (TextUtils.isEmpty(mPhone.getText().toString())) {
                Toast.makeText(mContext, "手机号不能为空", Toast.LENGTH_SHORT).show();
            } else {
                if (TextUtils.isEmpty(mCode.getText().toString())) {
                    Toast.makeText(mContext, "验证码不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    //当手机号与验证码的输入框都不为空时,进行登录
                    ControlUI.getInstance().doLoadingLoginMobile(mPhone.getText().toString(), mCode.getText().toString());
                    // Stops onStop from reopening the main login UI after a submit.
                    isStartMainLogin = false;
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutResIDByName(getContext(), "dialog_layout_login_phone"));
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        findViewById(ResourceUtil.getIdResIDByName(getContext(), "float_close")).setOnClickListener(this);

        findViewById(ResourceUtil.getIdResIDByName(getContext(), ("login_textview_phone"))).setOnClickListener(this);
        findViewById(ResourceUtil.getIdResIDByName(getContext(), ("login_textview_reg"))).setOnClickListener(this);

        submitCode = (Button) findViewById(ResourceUtil.getIdResIDByName(getContext(), "submit_code"));
        submitLogin = (Button) findViewById(ResourceUtil.getIdResIDByName(getContext(), ("submit")));
        mPhone = (EditText) findViewById(ResourceUtil.getIdResIDByName(getContext(), ("dialog_layout_login_acount_editacount")));
        mCode = (EditText) findViewById(ResourceUtil.getIdResIDByName(getContext(), ("dialog_layout_login_acount_psd")));

        submitCode.setOnClickListener(this);
        submitLogin.setOnClickListener(this);

        setCanceledOnTouchOutside(false);
        // Publishes this instance on ControlUI's mZWPhoneLoginDialog field.
        ControlUI.getInstance().mZWPhoneLoginDialog = this;

        // Resumes the countdown if a code was requested less than 120 s ago.
        refreshAuthMsg(null, true);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Still true after the close button, or after a back press if nothing cleared it, so the
        // user returns to the main login UI.
        if (isStartMainLogin) {
            ControlUI.getInstance().startUI(mContext, ControlUI.LOGIN_TYPE.LOGIN);
        }
    }
}
