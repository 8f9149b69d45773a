/*
 * Collects a real name and ID number, sends them to the login service on a background thread and
 * reports the outcome on the UI thread. The worker parses the reply's state object, stores its msg
 * in errorMsg and sends the code as the handler message; a failure anywhere sets a fixed error
 * text and sends 0. The handler treats code 1 as success: it closes the SDK UI, marks the login
 * result as verified and refreshes the home and user dialogs registered in ControlUI. Touch
 * listeners on both fields clear the text when a tap lands on the right-hand drawable.
 */
package com.sdk.inner.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.sdk.inner.base.BaseInfo;
import com.sdk.inner.platform.ControlCenter;
import com.sdk.inner.platform.ControlUI;
import com.sdk.inner.service.LoginService;
import com.sdk.inner.utils.ResourceUtil;

import org.json.JSONObject;

public class IDVerifyDialog extends Dialog implements View.OnClickListener {

    public Context mContext;
    public EditText mIDCard;
    public EditText mTrueName;

    public IDVerifyDialog(Context context) {
        super(context, ResourceUtil.getStyleResIDByName(context, "dialogFullScreen"));
        this.mContext = context;
    }

    private void IDVerification() {
        // Field text and base info are read here on the UI thread and captured as finals for the
        // worker.
        final String trueName = mTrueName.getText().toString();
        final String idCard = mIDCard.getText().toString();
        final BaseInfo baseInfo = ControlCenter.getInstance().getBaseInfo();

        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    String result = new LoginService().IDVerification(baseInfo.login.getU(), trueName, idCard);
                    JSONObject json = new JSONObject(result);
                    // Expects a reply shaped like {"state":{"code":n,"msg":"..."}}; a missing key
                    // throws and lands in the catch.
                    int errorCode = json.getJSONObject("state").getInt("code");
                    errorMsg = json.getJSONObject("state").getString("msg");
                    // The server code itself becomes the message's what, so only a code of 1
                    // counts as success; a code of 2, for example, shows msg as a toast.
                    handler.sendEmptyMessage(errorCode);
                } catch (Exception e) {
                    e.printStackTrace();
                    errorMsg = "实名认证出错!";
                    // 0 is not 1, so the handler shows the fixed error text set just above.
                    handler.sendEmptyMessage(0);
                }
            }
        }).start();
    }

    /**
     * Written by the worker before it sends the message and read by the handler.
     */
    public String errorMsg = "";
    /**
     * A Handler built without a looper binds to the thread that creates the dialog, and
     * handleMessage runs there.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                ControlUI.getInstance().closeSDKUI();
                Toast.makeText(mContext, "实名认证成功", Toast.LENGTH_SHORT).show();
                ControlCenter.getInstance().getBaseInfo().loginResult.setTrueName(true);
                // Both of these need the ControlUI references, which the home and user dialogs set
                // in their onCreate.
                ControlUI.getInstance().mFloatHomeDialog.setRedPointState();
                ControlUI.getInstance().mFloatUserDialog.setRedState();
                dismiss();
            } else {
                Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceUtil.getIdResIDByName(getContext(), "float_close")) {
            dismiss();
        }
        // Only emptiness of the two fields is checked before submitting.
        if (v.getId() == ResourceUtil.getIdResIDByName(getContext(), "submit")) {
            if (TextUtils.isEmpty(mTrueName.getText().toString())) {
                Toast.makeText(mContext, "姓名不能为空！", Toast.LENGTH_SHORT).show();
                return;
            }
            if (TextUtils.isEmpty(mIDCard.getText().toString())) {
                Toast.makeText(mContext, "身份证信息不能为空！", Toast.LENGTH_SHORT).show();
                return;
            }
            IDVerification();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutResIDByName(getContext(), "dialog_float_idverify"));
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        findViewById(ResourceUtil.getIdResIDByName(getContext(), "float_close")).setOnClickListener(this);
        findViewById(ResourceUtil.getIdResIDByName(getContext(), "submit")).setOnClickListener(this);
        mTrueName = (EditText) findViewById(ResourceUtil.getIdResIDByName(getContext(), "edit_trueName"));
        mIDCard = (EditText) findViewById(ResourceUtil.getIdResIDByName(getContext(), "edit_idcard"));
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM);
        mTrueName.setOnTouchListener(new View.OnTouchListener() {

            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Index 2 of getCompoundDrawables is the right-hand drawable; without one the
                // touch passes through untouched.
                Drawable dRight = mTrueName.getCompoundDrawables()[2];
                if (dRight == null) return false;
                if (event.getAction() != MotionEvent.ACTION_UP) return false;

                // A tap counts as hitting the icon when x lies beyond width minus right padding
                // minus icon width, e.g. width 600, padding 20, icon 40 gives x > 540; returning
                // false lets the EditText still handle the touch.
                if (event.getX() > mTrueName.getWidth() - mTrueName.getPaddingRight() - dRight.getIntrinsicWidth()) {
                    mTrueName.setText("");
                }
                return false;
            }
        });
        mIDCard.setOnTouchListener(new View.OnTouchListener() {

            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Drawable dRight = mIDCard.getCompoundDrawables()[2];
                if (dRight == null) return false;
                if (event.getAction() != MotionEvent.ACTION_UP) return false;

                if (event.getX() > mIDCard.getWidth() - mIDCard.getPaddingRight() - dRight.getIntrinsicWidth()) mIDCard.setText("");
                return false;
            }
        });
    }

}
