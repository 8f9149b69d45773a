/*
 * Collects a real name and an ID card number and submits them for real-name verification on a
 * worker thread. IDVerification calls LoginService, stores the response's state msg in errorMsg
 * and sends the state code to handler as the message what; handler treats 1 as success and
 * anything else as an error to toast. On success the worker also records the user in local
 * preferences, sets the true-name and adult flags on loginResult and fires
 * ControlCenter.onIDVerification. The dialog spans the screen width at the bottom, and each field
 * clears itself when its right-hand icon is tapped.
 */
package com.sdk.inner.ui.dialog;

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
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import com.sdk.inner.base.BaseInfo;
import com.sdk.inner.platform.ControlCenter;
import com.sdk.inner.platform.ControlUI;
import com.sdk.inner.service.LoginService;
import com.sdk.inner.utils.ResourceUtil;
import com.sdk.inner.utils.SPUtil;

import org.json.JSONObject;

public class ZwIDVerifyDialog extends Dialog implements View.OnClickListener {
    public Context mContext;
    public EditText mTrueName;
    public EditText mIDCard;

    /**
     * Written by the worker thread before it messages handler, then shown as the failure toast.
     */
    public String errorMsg = "";
    public Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // what is the server's state code, or 0 when the worker hit an exception.
            if (msg.what == 1) {
                ControlUI.getInstance().closeSDKUI();
                Toast.makeText(mContext, "实名认证成功", Toast.LENGTH_SHORT).show();
                ControlCenter.getInstance().getBaseInfo().loginResult.setTrueName(true);
                // Only the float dialogs that ControlUI currently holds get their red-point state
                // refreshed.
                if (ControlUI.getInstance().mFloatHomeDialog != null)
                ControlUI.getInstance().mFloatHomeDialog.setRedPointState();
                if (ControlUI.getInstance().mFloatUserDialog != null)
                ControlUI.getInstance().mFloatUserDialog.setRedState();
                dismiss();

            } else {
                Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
            }
        }
    };

    public ZwIDVerifyDialog(Context context) {
        // Uses the dialogFullScreen style, looked up by name.
        super(context, ResourceUtil.getStyleResIDByName(context, "dialogFullScreen"));
        mContext = context;
    }


    private void IDVerification(){
        // Read on the UI thread before the worker starts; the worker only uses these captured
        // strings.
        final String trueName = mTrueName.getText().toString();
        final String idCard = mIDCard.getText().toString();
        final BaseInfo baseInfo = ControlCenter.getInstance().getBaseInfo();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    LoginService service = new LoginService();
                    // Verification is keyed on the username from the current loginResult.
                    String result = service.IDVerification(baseInfo.loginResult.getUsername(), trueName, idCard);
                    JSONObject json = new JSONObject(result);
                    int code = json.getJSONObject("state").getInt("code");
                    errorMsg = json.getJSONObject("state").getString("msg");

                    // The message goes out before the success bookkeeping below, so handler may
                    // run before those updates finish.
                    handler.sendEmptyMessage(code);

                    if (code == 1) {
                        //已经实名过了，在本机上进行记录
                        SPUtil spUtil = new SPUtil(mContext,"trueNameList");
                        // The entry is keyed by login.getU() in the trueNameList preferences, with
                        // value "1".
                        spUtil.putString(baseInfo.login.getU(),"1");

                        // 是否为成年人(0:未成年，其他:成年)
                        int isAdult = json.getJSONObject("data").getInt("is_adult");
                        baseInfo.loginResult.setTrueName(true);
                        baseInfo.loginResult.setAdult(isAdult != 0);//设置是否成年人

                        //发射实名认证通过事件
                        ControlCenter.getInstance().onIDVerification();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any failure, such as a reply that is not JSON or lacks a state field, shows
                    // this generic message through the what-0 branch.
                    errorMsg = "实名认证出错!";
                    handler.sendEmptyMessage(0);
                }
            }
        }).start();
    }

    public void onClick(View v) {
        if (v.getId() == ResourceUtil.getIdResIDByName(getContext(), "float_close")) {
            dismiss();
        }

        if (v.getId() == ResourceUtil.getIdResIDByName(getContext(), "submit")) {
            // Only emptiness is checked, with no trimming or format check before the request.
            if (TextUtils.isEmpty(mTrueName.getText().toString())) {
                Toast.makeText(mContext, "姓名不能为空！", Toast.LENGTH_SHORT).show();
            } else if ( (TextUtils.isEmpty(mIDCard.getText().toString()))) {
                Toast.makeText(mContext, "身份证信息不能为空！", Toast.LENGTH_SHORT).show();
            } else {
                IDVerification();
            }
        }


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutResIDByName(getContext(), "dialog_float_idverify"));
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        findViewById(ResourceUtil.getIdResIDByName(getContext(), "float_close")).setOnClickListener(this);
        findViewById(ResourceUtil.getIdResIDByName(getContext(), ("submit"))).setOnClickListener(this);
        mTrueName = (EditText) findViewById(ResourceUtil.getIdResIDByName(getContext(), ("edit_trueName")));
        mIDCard = (EditText) findViewById(ResourceUtil.getIdResIDByName(getContext(), ("edit_idcard")));

        //调整对话框大小
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        //设置对话框在底部显示
        getWindow().setGravity(Gravity.BOTTOM);

        // Acts as a clear button. Index 2 of getCompoundDrawables is the right drawable, and a
        // finger lift over it clears the text: for a 600 px field with 20 px right padding and a
        // 40 px icon, any x above 540 clears.
        mTrueName.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Drawable rightDrawable = mTrueName.getCompoundDrawables()[2];
                //如果右边没有图片，不再处理
                if (rightDrawable == null) {
                    return false;
                }
                //如果不是抬起事件，不再处理
                if (event.getAction() != MotionEvent.ACTION_UP) {
                    return false;
                }
                if (event.getX() > mTrueName.getWidth() - mTrueName.getPaddingRight() - rightDrawable.getIntrinsicWidth()) {
                    mTrueName.setText("");
                }
                // Returning false lets the EditText still handle the touch, so focus and cursor
                // placement keep working.
                return false;
            }
        });
        // Same clear-button behaviour for the ID card field.
        mIDCard.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Drawable rightDrawable = mIDCard.getCompoundDrawables()[2];
                //如果右边没有图片，不再处理
                if (rightDrawable == null) {
                    return false;
                }
                //如果不是抬起事件，不再处理
                if (event.getAction() != MotionEvent.ACTION_UP) {
                    return false;
                }
                if (event.getX() > mIDCard.getWidth() - mIDCard.getPaddingRight() - rightDrawable.getIntrinsicWidth()) {
                    mIDCard.setText("");
                }
                return false;
            }
        });
    }

}
