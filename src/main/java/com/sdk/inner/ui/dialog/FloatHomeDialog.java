/*
 * Shows the floating-menu home panel with account name, user id and entries for the account-name
 * panel, customer service, account settings and logout. Red dots on two entries are driven by
 * per-user SharedPreferences keys. The key is the constant prefix plus the login user value. A
 * flag clears the account-name dot, and a visit counter hides the account dot after three visits.
 * The dialog registers itself in ControlUI. Other dialogs call setRedPointState to refresh its
 * dots, and dismiss and onStop tell FloatWindowManager to refresh the floating icon.
 */
package com.sdk.inner.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sdk.ChannelSDK;
import com.sdk.inner.base.BaseInfo;
import com.sdk.inner.platform.ControlCenter;
import com.sdk.inner.platform.ControlUI;
import com.sdk.inner.sohot.SobotMainActivity;
import com.sdk.inner.ui.floatmenu.FloatWindowManager;
import com.sdk.inner.ui.view.BadgeView;
import com.sdk.inner.utils.CommonFunctionUtils;
import com.sdk.inner.utils.ResourceUtil;

public class FloatHomeDialog extends Dialog implements View.OnClickListener{
    public Context mContext;
    public FloatMessageListDialog floatMessageListDialog;
    public TextView mAcount;
    /**
     * Key prefixes; the login user value is appended so each account keeps its own red-dot state.
     */
    public static final String WX_GONGZHONGHAO = "WX_GONGZHONGHAO";
    public static final String BINGPHONE_COUNTER = "BINGPHONE_COUNTER";
    public BaseInfo baseInfo;
    public FloatGZHDialog floatGZHDialog;
    public FloatUserDialog floatUserDialog;
    /**
     * Number of red dots set by the last setRedPointState call.
     */
    public int redPointTimes = 0;
    public BadgeView gzhRed;
    public BadgeView accountRed;
    /**
     * Last loaded account-visit count; setRedPointState reloads it, so a click increments the
     * stored value.
     */
    public int bindPhoneState;
    public TextView tv_exit;
    public TextView tv_uid;

    public FloatHomeDialog(Context context) {
        super(context, ResourceUtil.getStyleResIDByName(context,"dialogFullScreen"));
        mContext = context;

    }

    /**
     * After closing, the floating icon's red state is refreshed so it matches the dots changed
     * here.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        FloatWindowManager.getInstance().updateRedState();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceUtil.getIdResIDByName(getContext(),"float_close")) {
            this.dismiss();
        } else if (v.getId() == ResourceUtil.getIdResIDByName(getContext(), "rl_menu_gzh")
                || v.getId() == ResourceUtil.getIdResIDByName(getContext(), "float_tv_gzh")) {
            // Created once and reused; full width and bottom gravity are set before the first
            // show.
            if (floatGZHDialog == null) {
                floatGZHDialog = new FloatGZHDialog(mContext);
                floatGZHDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                floatGZHDialog.getWindow().setGravity(Gravity.BOTTOM);
            }
            floatGZHDialog.show();
            // Storing false turns off the account-name dot for this user, and setRedPointState
            // shows the change at once.
            CommonFunctionUtils.setSharePreferences(mContext, WX_GONGZHONGHAO
                    + baseInfo.login.getU(), false);
            setRedPointState();


        } else if (v.getId() == ResourceUtil.getIdResIDByName(getContext(), "rl_menu_service")) {
            Intent intent = new Intent(mContext, SobotMainActivity.class);
            intent.putExtra("address","https://chat.sobot.com/chat/h5/v2/index.html?sysnum=YOUR_SOBOT_SYSNUM&channelid=20");
            // NEW_TASK lets the start succeed when mContext is not an Activity. The chat page
            // address is passed in the "address" extra.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);

        }else if (v.getId() == ResourceUtil.getIdResIDByName(getContext(), "rl_menu_account")) {
            // Counts a visit. For example, a stored count of 2 becomes 3, and the setRedPointState
            // call below then hides the account dot.
            CommonFunctionUtils.setSharePreferences(mContext, BINGPHONE_COUNTER
                    + baseInfo.login.getU(), ++bindPhoneState);
            setRedPointState();
            if (floatUserDialog == null) {
                floatUserDialog = new FloatUserDialog(mContext);
                floatUserDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                floatUserDialog.getWindow().setGravity(Gravity.BOTTOM);
            }
            floatUserDialog.show();

        }else if (v.getId() == ResourceUtil.getIdResIDByName(getContext(), "float_btn_exit")){
            ChannelSDK.getInstance().wdLogout();
            this.dismiss();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutResIDByName(getContext(),"dialog_float_home"));
        this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        Configuration cf = mContext.getResources().getConfiguration(); //获取设置的配置信息
        int ori = cf.orientation; //获取屏幕方向
        // Landscape fills the screen; portrait is a bottom sheet of content height. Other
        // orientations keep the window size from the style.
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            this.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
        } else if (ori == Configuration.ORIENTATION_PORTRAIT) {
            this.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        this.getWindow().setGravity(Gravity.BOTTOM);

        mAcount = (TextView) findViewById(ResourceUtil.getIdResIDByName(getContext(), "floatview_title_account"));
        mAcount.setText("账号：" + ControlCenter.getInstance().getBaseInfo().nickName);
        gzhRed = (BadgeView) findViewById(ResourceUtil.getIdResIDByName(getContext(), "float_icon_gongzhonghao_red"));
        accountRed = (BadgeView) findViewById(ResourceUtil.getIdResIDByName(getContext(), "float_icon_account_red"));
        tv_exit = (TextView) findViewById(ResourceUtil.getIdResIDByName(getContext(), "float_btn_exit"));
        tv_uid = (TextView) findViewById(ResourceUtil.getIdResIDByName(getContext(), "floatview_title_uid"));

       setCanceledOnTouchOutside(false);
        // Registered before setRedPointState and the click handlers can run, so other dialogs can
        // refresh these dots.
        ControlUI.getInstance().mFloatHomeDialog = this;
        findViewById(ResourceUtil.getIdResIDByName(getContext(), "float_close")).setOnClickListener(this);
        findViewById(ResourceUtil.getIdResIDByName(getContext(), "rl_menu_gzh")).setOnClickListener(this);
        findViewById(ResourceUtil.getIdResIDByName(getContext(), "rl_menu_service")).setOnClickListener(this);
        findViewById(ResourceUtil.getIdResIDByName(getContext(), "rl_menu_account")).setOnClickListener(this);
        tv_exit.setOnClickListener(this);
        tv_uid.setText("用户ID：" + ControlCenter.getInstance().getBaseInfo().gUid);
        // baseInfo must be set before setRedPointState, which reads baseInfo.login to build the
        // keys.
        this.baseInfo =  ControlCenter.getInstance().getBaseInfo();
        initData();
        setRedPointState();

    }

    /**
     * Each time the dialog stops, the floating icon view is refreshed.
     */
    @Override
    public void onStop() {
        super.onStop();
        FloatWindowManager.getInstance().updateView();
    }

    private void initData() {
        baseInfo = ControlCenter.getInstance().getBaseInfo();
    }

    /**
     * redPointTimes counts the red dots shown. The account check runs twice but counts once, so
     * the value can reach 2.
     */
    public void setRedPointState() {
        redPointTimes = 0;
        // Three or more stored visits hide the account dot; fewer show it.
        if(CommonFunctionUtils.getIntKeyForValue(mContext, BINGPHONE_COUNTER + baseInfo.login.getU()) >=
                3){
            accountRed.setVisibility(View.GONE);
        }else{
            accountRed.setVisibility(View.VISIBLE);
        }
        //手机登录是否显示
        if ((bindPhoneState = CommonFunctionUtils.getIntKeyForValue(mContext, BINGPHONE_COUNTER + baseInfo.login.getU())) >= 3) {
            accountRed.setVisibility(View.GONE);
        } else {
            accountRed.setVisibility(View.VISIBLE);
            redPointTimes++;
        }
        // A true flag for this user shows the account-name dot and counts it.
        if (CommonFunctionUtils.getStringKeyForBoolValue(mContext, WX_GONGZHONGHAO
                + baseInfo.login.getU())){
            gzhRed.setVisibility(View.VISIBLE);
            redPointTimes++;
        }else {
            gzhRed.setVisibility(View.GONE);
        }
    }
}
