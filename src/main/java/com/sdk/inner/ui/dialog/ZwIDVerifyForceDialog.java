/*
 * Collects a real name and an ID card number, checks that both are filled in, and sends them to
 * LoginService.IDVerification on a background thread. The JSON reply's state.code and state.msg
 * return through the handler. Code 1 closes the SDK UI, marks the login result as name-verified,
 * refreshes the red-point markers on the floating dialogs and dismisses; any other code toasts the
 * server message. On success the worker also saves the account in the trueNameList preferences,
 * stores the adult flag and notifies ControlCenter. While the dialog is open it registers itself
 * in ControlUI; on stop it clears that slot and starts login again if no session is active.
 */
package com.sdk.inner.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.sdk.inner.base.BaseInfo;
import com.sdk.inner.platform.ControlCenter;
import com.sdk.inner.platform.ControlUI;
import com.sdk.inner.service.LoginService;
import com.sdk.inner.utils.ResourceUtil;
import com.sdk.inner.utils.SPUtil;

import org.json.JSONObject;

public class ZwIDVerifyForceDialog extends Dialog implements View.OnClickListener {
    public EditText mTrueName;
    public EditText mIDCard;
    public Context mContext;
    public BaseInfo baseInfo;
    /**
     * The worker thread writes this just before it sends each handler message, and the handler
     * reads it for any code other than 1.
     */
    public String errorMsg = "";
    /**
     * In onCreate, only the value 2 makes the close button visible; any other value hides it.
     */
    public int mTrueNameSwitch;
    public ImageView mIvClose;
    /**
     * Built with the no-argument constructor, so messages run on the looper of the thread that
     * created the dialog. msg.what carries the server code as is.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                ControlUI.getInstance().closeSDKUI();
                Toast.makeText(mContext, "实名认证成功", Toast.LENGTH_SHORT).show();
                ControlCenter.getInstance().getBaseInfo( ).loginResult.setTrueName( true );

                // The floating dialogs may not exist yet, so each one is refreshed only when it is
                // non-null.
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

    public ZwIDVerifyForceDialog(Context context,int trueNameSwitch) {
        super(context, ResourceUtil.getStyleResIDByName(context, "dialogFullScreen"));
        mContext = context;
        mTrueNameSwitch = trueNameSwitch;
    }

    private void IDVerification() {
        // Both texts are read here on the UI thread and captured as finals, because views must not
        // be touched from the worker thread.
        final String trueName = mTrueName.getText().toString();
        final String idCard = mIDCard.getText().toString();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // This is a blocking network call, which is why it runs on a new thread. The
                    // reply must be JSON with a state object that holds code and msg.
                    String result = new LoginService().IDVerification(baseInfo.login.getU(), trueName, idCard);
                    JSONObject json = new JSONObject(result);
                    int code = json.getJSONObject("state").getInt("code");
                    errorMsg = json.getJSONObject("state").getString("msg");
                    // The server code itself becomes msg.what: 1 takes the handler's success
                    // branch, and any other value, such as 0 or 2, toasts errorMsg.
                    handler.sendEmptyMessage(code);
                    if (code == 1) {
                        // Stores the value 1 in the trueNameList preferences, keyed by getU() for
                        // this account.
                        new SPUtil(mContext, "trueNameList").putString(baseInfo.login.getU(), "1");
                        int is_adult = json.getJSONObject("data").getInt("is_adult");
                        //记录已实名及是否成年
                        baseInfo.loginResult.setTrueName(true);
                        // Any non-zero is_adult, such as 1, is stored as adult; 0 is stored as not
                        // adult.
                        baseInfo.loginResult.setAdult(is_adult != 0);
                        //通知平台认证成功
                        ControlCenter.getInstance().onIDVerification();
                    }
                } catch (Exception e) {
                    // A parse or network failure shows an error toast.
                    e.printStackTrace();
                    errorMsg = "实名认证出错!";
                    // Message 0 goes to the toast branch and shows the fixed error text set just
                    // above.
                    handler.sendEmptyMessage(0);
                }
            }
        }).start();

    }

    @Override
    public void onClick(View view) {
        // Close and submit are tested with separate ifs. After a close, the submit test simply
        // fails, because a view has only one id.
        if (view.getId() == ResourceUtil.getIdResIDByName(getContext(), "float_close"))
            dismiss();

        if (view.getId() == ResourceUtil.getIdResIDByName(getContext(), "submit")) {
            // TextUtils.isEmpty rejects only null or zero-length text, so input made of spaces
            // still goes to the server.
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
        setContentView(ResourceUtil.getLayoutResIDByName(getContext(), "dialog_idverify_force"));
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        findViewById(ResourceUtil.getIdResIDByName(getContext(), "float_close")).setOnClickListener(this);
        mIvClose = (ImageView) findViewById(ResourceUtil.getIdResIDByName(getContext(), "float_close"));
        findViewById(ResourceUtil.getIdResIDByName(getContext(), "submit")).setOnClickListener(this);
        mTrueName = (EditText) findViewById(ResourceUtil.getIdResIDByName(getContext(), "edit_trueName"));
        mIDCard = (EditText) findViewById(ResourceUtil.getIdResIDByName(getContext(), "edit_idcard"));
        // WRAP_CONTENT sizes the window to the layout, overriding the full-screen size from the
        // dialog style.
        getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT);

        // This must be set before any submit, because IDVerification dereferences baseInfo on the
        // worker thread.
        baseInfo = ControlCenter.getInstance().getBaseInfo();
        ControlUI.getInstance().mIDVerifyForceDialog = this;
        if (mTrueNameSwitch == 2) {
            mIvClose.setVisibility(View.VISIBLE);

        } else {
            mIvClose.setVisibility(View.GONE);
        }
        mTrueName.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Index 2 of getCompoundDrawables is the right-hand drawable. When none is set,
                // the touch is left to the EditText.
                Drawable drawableLast = mTrueName.getCompoundDrawables()[2];
                if (drawableLast == null)
                    return false;
                if (event.getAction() != MotionEvent.ACTION_UP)
                    return false;
                // A release to the right of the icon's left edge clears the field. For example,
                // width 600, right padding 20 and a 40-wide icon mean any x above 540 clears it.
                // Returning false keeps normal cursor and focus handling.
                if (event.getX() > mTrueName.getWidth() - mTrueName.getPaddingRight() - drawableLast.getIntrinsicWidth()){
                    mTrueName.setText("");
                }
                return false;
            }
        });

        // Uses the same clear-on-icon touch logic as the name field.
        mIDCard.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Drawable drawableLast = mIDCard.getCompoundDrawables()[2];
                if (drawableLast == null)
                    return false;
                if (event.getAction() != MotionEvent.ACTION_UP)
                    return false;
                if (event.getX() > mIDCard.getWidth() - mIDCard.getPaddingRight() - drawableLast.getIntrinsicWidth()){
                    mIDCard.setText("");
                }
                return false;
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        ControlUI.getInstance().mIDVerifyForceDialog = null;
        // If the dialog stops while no user is logged in, login is started again.
        if (!ControlCenter.getInstance().isLogin( )) {
            ControlCenter.getInstance().login( );
        }
    }
}
