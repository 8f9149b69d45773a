/*
 * A bottom sheet that binds a phone number to the logged-in account in two steps. First, "get
 * code" checks the number and sends a verification SMS on a worker thread. It then starts a Timer
 * that ticks once a second through handler to count down a 120-second resend window. That window
 * is stamped in the shared uiState.timeAuth, so it carries over to other dialog instances. Second,
 * "bind" posts the number and code on a worker thread and reports back through handler.
 * mLoadingDialog stays non-null while a request is in flight.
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
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.sdk.inner.bean.NewsBean;
import com.sdk.inner.net.HttpResultData;
import com.sdk.inner.platform.ControlCenter;
import com.sdk.inner.platform.ControlUI;
import com.sdk.inner.ui.loading.LoadingBase;
import com.sdk.inner.ui.uiState;
import com.sdk.inner.ui.uiUtils;
import com.sdk.inner.utils.ResourceUtil;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class FloatBindPhoneDialog extends Dialog implements View.OnClickListener {
    /**
     * Message codes for handler: MSG_TIMER is sent by the Timer each second, and success or fail
     * is sent once by the binding thread.
     */
    public final int MSG_TIMER = 1;
    public final int MSG_BINDING_SUCCESS = 2;
    public final int MSG_BINDING_FAIL = 3;
    public EditText et_phone_number;
    public EditText et_phone_code;
    public Button btn_get_code;
    public Button btn_binding;
    public Timer timer;
    public Context context;
    public NewsBean newsBean;
    public Dialog mLoadingDialog;
    /**
     * Written by the binding thread just before MSG_BINDING_FAIL is sent, and read when the
     * handler processes that message.
     */
    public String errorMsg = "";

    public FloatBindPhoneDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceUtil.getIdResIDByName(getContext(), "float_close")) {
            dismiss();
        } else if (v.getId() == ResourceUtil.getIdResIDByName(getContext(), "zw_btn_get_code")) {
            // An empty or blank number is rejected before the length check, so no request or
            // countdown starts.
            if (isInputEmpty()) {
                Toast.makeText(context, "请输入正确的手机号码!", Toast.LENGTH_SHORT).show();
                return;
            }
            String phoneNumber = et_phone_number.getText().toString().trim();
            String checkResult = checkPhoneInput(phoneNumber);
            if (checkResult != null) {
                Toast.makeText(context, checkResult, Toast.LENGTH_SHORT).show();
            } else {
                refreshAuthMsg(phoneNumber, false);
            }
        } else if (v.getId() == ResourceUtil.getIdResIDByName(getContext(), "zw_btn_binding")) {
            // A non-null loading dialog means a bind request is still running, so repeated taps
            // are ignored until closeLoading clears it.
            if (mLoadingDialog != null) {
                return;
            }
            doBinding();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutResIDByName(getContext(), "dialog_float_bind_phone"));
        this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        findViewById(ResourceUtil.getIdResIDByName(getContext(), "float_close")).setOnClickListener(this);

        et_phone_number = (EditText) findViewById(ResourceUtil.getIdResIDByName(getContext(), "zw_et_phone_number"));
        et_phone_code = (EditText) findViewById(ResourceUtil.getIdResIDByName(getContext(), "zw_et_phone_code"));
        btn_get_code = (Button) findViewById(ResourceUtil.getIdResIDByName(getContext(), "zw_btn_get_code"));
        btn_binding = (Button) findViewById(ResourceUtil.getIdResIDByName(getContext(), "zw_btn_binding"));
        btn_get_code.setOnClickListener(this);
        btn_binding.setOnClickListener(this);

        ControlUI.getInstance().mFloatBindPhoneDialog = this;
        // Set after setContentView so the width and bottom gravity apply to the inflated window.
        this.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.getWindow().setGravity(Gravity.BOTTOM);
    }

    private boolean isInputEmpty() {
        String phoneNumber = et_phone_number.getText().toString().trim();
        return TextUtils.isEmpty(phoneNumber);
    }

    /**
     * Returns an error text, or null when the number is valid. The only format rule is a length of
     * exactly 11 characters, so "1380013800" (10 digits) is rejected.
     */
    private String checkPhoneInput(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return "手机号为空！";
        } else if (11 != phone.length()) {
            return "请输入正确的手机号码!";
        }
        return null;
    }

    /**
     * uiState.timeAuth holds the time of the last send. A non-timer call sends a new code only
     * when more than 120000 ms have passed since then. A timer refresh call returns once that
     * window has expired. In both cases the method returns before reaching the Timer unless the
     * window allows it.
     */
    private void refreshAuthMsg(final String phone, boolean isTimerRefresh) {
        long now = System.currentTimeMillis();
        if (isTimerRefresh) {
            if (now - uiState.timeAuth > 120000L) {
                return;
            }
        } else {
            // Inside the window the method returns early, so neither a second SMS nor a second
            // Timer is started.
            if (now - uiState.timeAuth > 120000L) {
                uiState.timeAuth = now;
                // Sent from a worker thread, as Android allows no network on the UI thread; the
                // reply's toast is posted back through handler.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String response = ControlCenter.getInstance().getmLoginService().sendAuthMsg(phone);
                        if (!TextUtils.isEmpty(response)) {
                            try {
                                JSONObject jsonObj = new JSONObject(response);
                                int code = jsonObj.getJSONObject("state").getInt("code");
                                String msg = jsonObj.getJSONObject("state").getString("msg");
                                // Code 1 means success; any other code shows the server message.
                                // A failed send or an unreadable reply shows an error, and the
                                // countdown still runs.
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

        // The first tick fires at once so the button switches to countdown right away. Ticks go
        // through handler because TimerTask runs on its own thread, and views must be changed on
        // the handler's thread.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(MSG_TIMER);
            }
        }, 0, 1000);
    }

    private void showToast(final String text) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, text, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * A positive number of seconds shows the countdown text and disables the button. Zero or less
     * restores the normal look and enables it again.
     */
    private void setTimerButton(int time) {
        if (time > 0) {
            btn_get_code.setBackground(uiUtils.createAuthDrawableN());
            btn_get_code.setText(time + "秒内有效");
            btn_get_code.setEnabled(false);
        } else {
            btn_get_code.setBackground(uiUtils.createAuthDrawable());
            btn_get_code.setText("获取验证码");
            btn_get_code.setEnabled(true);
        }
    }

    /**
     * Created without a Looper argument, so it binds to the looper of the thread that constructs
     * the dialog. All view updates below run there.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_TIMER:
                    // This is the time left in the window. For example, if timeAuth was stamped
                    // 30000 ms ago, (120000 - 30000) / 1000 = 90 and the button reads "90秒内有效".
                    int sec = (int) ((120000L - System.currentTimeMillis() + uiState.timeAuth) / 1000);
                    setTimerButton(sec);
                    // At zero the Timer is cancelled so ticks stop. The call to setTimerButton
                    // above has already re-enabled the button.
                    if (sec <= 0) {
                        if (timer != null) {
                            timer.cancel();
                        }
                    }
                    break;

                case MSG_BINDING_SUCCESS:
                    closeLoading();
                    Toast.makeText(context, "手机绑定成功", Toast.LENGTH_SHORT).show();
                    // Marks the login result as bound, then refreshes the red dots in the home and
                    // user dialogs. Both must already be registered in ControlUI, or these calls
                    // throw.
                    ControlCenter.getInstance().getBaseInfo().loginResult.setBindPhone(true);
                    ControlUI.getInstance().closeSDKUI();
                    ControlUI.getInstance().mFloatHomeDialog.setRedPointState();
                    ControlUI.getInstance().mFloatUserDialog.setRedState();
                    dismiss();
                    break;

                case MSG_BINDING_FAIL:
                    closeLoading();
                    Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    private void doBinding() {
        final String phoneNumber = et_phone_number.getText().toString().trim();
        final String verifyCode = et_phone_code.getText().toString().trim();
        if (TextUtils.isEmpty(phoneNumber) || TextUtils.isEmpty(verifyCode)) {
            Toast.makeText(context, "输入不能为空！", Toast.LENGTH_SHORT).show();
        } else {
            showLoading();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Binds against the user value from the current login, so a login must
                        // exist before binding.
                        HttpResultData result = ControlCenter.getInstance().getmLoginService().bindingPhone(ControlCenter.getInstance().getBaseInfo().login.getU(), phoneNumber, verifyCode);
                        int code = result.state.optInt("code");
                        String msg = result.state.optString("msg");
                        if (code == 1) {
                            // The number is stored before the success message, so it is in place
                            // when the handler closes the UI.
                            ControlCenter.getInstance().getBaseInfo().phoneNum = phoneNumber;
                            handler.sendEmptyMessage(MSG_BINDING_SUCCESS);
                        } else {
                            errorMsg = msg;
                            handler.sendEmptyMessage(MSG_BINDING_FAIL);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        errorMsg = "验证出错!";
                        handler.sendEmptyMessage(MSG_BINDING_FAIL);
                    }
                }
            }).start();
        }
    }

    private void showLoading() {
        if (mLoadingDialog != null) {
            return;
        }
        // Stays non-null until closeLoading runs, and onClick uses it as the in-flight guard.
        mLoadingDialog = new LoadingBase(context, et_phone_number.getText().toString().trim(), "绑定手机...");
        mLoadingDialog.show();
    }

    private void closeLoading() {
        if (mLoadingDialog != null) {
            // Clearing the reference lets the next bind tap start a new request.
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }
    }
}
