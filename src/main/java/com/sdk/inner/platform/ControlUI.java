package com.sdk.inner.platform;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.sdk.inner.base.BaseInfo;
import com.sdk.inner.base.LoginInfo;
import com.sdk.inner.base.LoginResult;
import com.sdk.inner.maneger.UpdateHelper;
import com.sdk.inner.net.HttpResultData;
import com.sdk.inner.service.LoginService;
import com.sdk.inner.ui.dialog.CheckTimeoutTipsDialog;
import com.sdk.inner.ui.dialog.FcmTipsDialog;
import com.sdk.inner.ui.dialog.FloatBindPhoneDialog;
import com.sdk.inner.ui.dialog.FloatHomeDialog;
import com.sdk.inner.ui.dialog.FloatMessageContentDialog;
import com.sdk.inner.ui.dialog.FloatMessageListDialog;
import com.sdk.inner.ui.dialog.FloatUserDialog;
import com.sdk.inner.ui.dialog.ImageDialog;
import com.sdk.inner.ui.dialog.ZWAcountLoginDialog;
import com.sdk.inner.ui.dialog.ZWLoginDialog;
import com.sdk.inner.ui.dialog.ZWPhoneLoginDialog;
import com.sdk.inner.ui.dialog.ZWRegDialog;
import com.sdk.inner.ui.dialog.ZwIDVerifyForceDialog;
import com.sdk.inner.ui.dialog.ZwYoubiPayConfirmDialog;
import com.sdk.inner.ui.dialog.ZwYoubiPayTipsDialog;
import com.sdk.inner.ui.loading.LoadingBase;
import com.sdk.inner.ui.pay.PayDialog;
import com.sdk.inner.utils.CommonFunctionUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

/**
 * The UI controller of the channel SDK: opens its screens, runs the init and account requests
 * off the main thread behind a wait dialog, and keeps the open dialogs.
 */
public class ControlUI {
    /**
     * startUI treats any value but LOGIN as the verification screen.
     */
    public enum LOGIN_TYPE {
        LOGIN, ID_VERIFICATION
    }

    public enum WEB_TYPE {
        USER_AGREEMENT, USER_AGREEMENT2
    }

    /** The version the SDK reports to its servers. */
    public static final String SDK_VERSION = "2.2";

    /**
     * The instance is made on first use; the check is not synchronized.
     */
    public static ControlUI instance;

    public ZWLoginDialog mZWLoginDialog;
    public ZWAcountLoginDialog mZWAcountLoginDialog;
    public ZWPhoneLoginDialog mZWPhoneLoginDialog;
    public ZWRegDialog mZWRegDialog;
    public FloatHomeDialog mFloatHomeDialog;
    public FloatUserDialog mFloatUserDialog;
    public FloatBindPhoneDialog mFloatBindPhoneDialog;
    public FloatMessageListDialog mFloatMessageListDialog;
    public FloatMessageContentDialog mFloatMessageContentDialog;
    public ZwIDVerifyForceDialog mIDVerifyForceDialog;
    public FcmTipsDialog mFcmTipsDialog;
    public CheckTimeoutTipsDialog mZWCheckTimeoutTipsDialog;
    public ZwYoubiPayConfirmDialog mZWpayConfirmDialog;
    public ZwYoubiPayTipsDialog mZWpayTipsDialog;
    public PayDialog mPayDialog;
    /** The forced-update dialog while it is open; {@link #closeSDKUI} leaves it. */
    public Dialog mUpdateDialog;
    private LoadingBase mLoading;

    public static ControlUI getInstance() {
        if (instance == null) {
            instance = new ControlUI();
        }
        return instance;
    }

    /**
     * This is the Activity passed to ControlCenter.init; it is null before init.
     */
    private Context context() {
        return ControlCenter.getInstance().getmContext();
    }

    /** LOGIN opens the login chooser; ID_VERIFICATION the real-name form (closable when the switch is 2). */
    public void startUI(Context context, LOGIN_TYPE type) {
        if (type == LOGIN_TYPE.LOGIN) {
            new ZWLoginDialog(context).show();
        } else {
            // loginResult is set only by a login, so this branch needs a prior login.
            int trueNameSwitch = ControlCenter.getInstance().getBaseInfo().loginResult.getTrueNameSwitch();
            new ZwIDVerifyForceDialog(context, trueNameSwitch).show();
        }
    }

    /**
     * Fills the app, device and saved-account data, then reports the start to the server
     * (sdk.game.init, sdk.game.initchannel, sdk.game.initsdk) off the main thread, marks the
     * SDK initialised and asks for a forced update (UpdateHelper).
     */
    public void doLoadingInit(BaseInfo baseInfo, Context context, String appId, String appKey) {
        baseInfo.gAppId = appId;
        baseInfo.gAppKey = appKey;
        baseInfo.packageName = context.getPackageName();
        baseInfo.sdkVersion = SDK_VERSION;
        baseInfo.UUID = CommonFunctionUtils.getStringKeyForValue(context, "udid");
        // The id is generated once and saved under "udid", so it stays the same across starts.
        if (baseInfo.UUID.isEmpty()) {
            baseInfo.UUID = UUID.randomUUID().toString();
            CommonFunctionUtils.setSharePreferences(context, "udid", baseInfo.UUID);
        }
        baseInfo.loginList = CommonFunctionUtils.getLoginListFromSharePreferences(context);
        if (!baseInfo.loginList.isEmpty()) {
            // The last entry is the newest account, because loginSuccess appends there.
            baseInfo.login = baseInfo.loginList.get(baseInfo.loginList.size() - 1);
        }
        // The three server calls run in order on this thread. setInitOK and onInit then run on the
        // main thread after all three return.
        new Thread(() -> {
            LoginService loginService = ControlCenter.getInstance().getmLoginService();
            loginService.init();
            loginService.initChannel();
            loginService.notifyInitSDK();
            ControlCenter.getInstance().runOnMainThread(() -> {
                ControlCenter.getInstance().setInitOK();
                ControlCenter.getInstance().onInit();
            });
            // context must be an Activity, or this cast throws on the worker thread.
            UpdateHelper.getInstance().checkUpdate((Activity) context);
        }).start();
    }

    /** Account login (sdk.user.login). */
    public void doLoadingLogin(String username, String password) {
        request(username, "正在登录...", () -> ControlCenter.getInstance().getmLoginService().login(username, password),
                (data) -> loginSuccess(data, username, password, false, false), "登录失败", false);
    }

    /** Phone login: with an SMS code, or with no code the saved phone's auto-login check (sdk.user.mobileLogin). */
    public void doLoadingLoginMobile(String phone, String code) {
        request(phone, "正在登录...",
                () -> ControlCenter.getInstance().getmLoginService().loginMobile(phone, code, code.isEmpty()),
                (data) -> loginSuccess(data, phone, "", true, false), "登录失败", true);
    }

    /** Registration (sdk.user.reg), which also logs the new account in. */
    public void doLoadingReg(String username, String password) {
        // Taken when the request starts, so it records whether registration came from the chooser.
        boolean quick = mZWLoginDialog != null && mZWLoginDialog.isShowing();
        request(username, "正在注册...", () -> ControlCenter.getInstance().getmLoginService().register(username, password),
                (data) -> {
                    loginSuccess(data, username, password, false, quick);
                    if (ControlCenter.getInstance().getRegListener() != null) {
                        ControlCenter.getInstance().getRegListener().onRegResult();
                    }
                }, "注册失败", false);
    }

    private interface Call {
        HttpResultData run();
    }

    private interface Success {
        void run(JSONObject data);
    }

    /** Runs the call off the main thread behind the wait dialog, then hands a code-1 reply's data on. */
    private void request(String account, String message, Call call, Success success, String failure, boolean mobile) {
        // Any earlier wait dialog is closed first, so only one is ever tracked.
        closeLoading();
        mLoading = new LoadingBase(context(), account, message);
        mLoading.show();
        new Thread(() -> {
            // This runs on the worker thread; call must not touch the UI.
            HttpResultData result = call.run();
            ControlCenter.getInstance().runOnMainThread(() -> {
                closeLoading();
                // optInt gives 0 for a missing code, so a reply without code 1 or without data
                // counts as a failure.
                if (result != null && result.state != null && result.state.optInt("code") == 1 && result.data != null) {
                    success.run(result.data);
                } else {
                    // With no reply or no state the given failure text is used; otherwise the
                    // server's msg, falling back to that text.
                    loginFailed(result == null || result.state == null ? failure : result.state.optString("msg", failure), mobile);
                }
            });
        }).start();
    }

    private void closeLoading() {
        if (mLoading != null && mLoading.isShowing()) {
            mLoading.dismiss();
        }
        mLoading = null;
    }

    /**
     * Keeps the session and the account (newest last in the saved list), turns auto-login on,
     * closes the login screens and tells ControlCenter; a quick registration shows its card.
     */
    private void loginSuccess(JSONObject data, String username, String password, boolean mobile, boolean quick) {
        ControlCenter cc = ControlCenter.getInstance();
        BaseInfo base = cc.getBaseInfo(data);
        LoginResult loginResult = new LoginResult();
        loginResult.setSessionId(base.gSessionId);
        loginResult.setUuid(base.gUid);
        // The server's username is preferred; the typed one is used only when it is missing.
        loginResult.setUsername(data.optString("username", username));
        loginResult.setNickname(base.nickName);
        loginResult.setTrueName(data.optInt("trueName") == 1);
        loginResult.setTrueNameSwitch(data.optInt("trueNameSwitch"));
        loginResult.setAdult(data.optInt("isAdult") == 1);
        loginResult.setHeartBeat(data.optInt("heartBeat") == 1);
        loginResult.setOldUser(data.optInt("isOldUser") == 1);
        loginResult.setIsVip(data.optInt("isVip"));
        loginResult.setBindPhone(base.isBinding);
        loginResult.setExtension(data.optString("extension"));
        base.loginResult = loginResult;
        base.phoneNum = data.optString("mobile");

        // The account is moved to the end without duplicates: list [a, b, c] plus login b becomes
        // [a, c, b].
        List<LoginInfo> list = new ArrayList<LoginInfo>();
        for (LoginInfo info : base.loginList) {
            if (!username.equals(info.getU())) {
                list.add(info);
            }
        }
        base.login = new LoginInfo(username, password);
        list.add(base.login);
        base.loginList = list;
        Context context = context();
        CommonFunctionUtils.setLoginListToSharePreferences(context, list);
        CommonFunctionUtils.setSharePreferences(context, "game_is_auto_login", true);
        // Records which auto-login path ControlCenter.autoLogin should take next time.
        CommonFunctionUtils.setSharePreferences(context, "SDK_MOBILELOGIN_FLAG", mobile);

        if (mobile && mZWPhoneLoginDialog != null && mZWPhoneLoginDialog.isShowing()) {
            // its handler closes the SDK UI and tells the user
            mZWPhoneLoginDialog.handler.sendEmptyMessage(mZWPhoneLoginDialog.MSG_REG_SUCCESS);
        } else {
            closeSDKUI();
        }
        if (quick) {
            // Shown after closeSDKUI, so the card stays open.
            new ImageDialog(context, username, password).show();
        }
        // after the dialogs' own handling, so the screens opened after login stay open
        cc.runOnMainThread(() -> cc.onLoginResult(loginResult));
    }

    /** The server's message; a failed auto-login (no SDK screen open) opens the login chooser. */
    private void loginFailed(String msg, boolean mobile) {
        // The phone dialog shows the error itself, so there is no toast and the chooser is not
        // reopened.
        if (mobile && mZWPhoneLoginDialog != null && mZWPhoneLoginDialog.isShowing()) {
            mZWPhoneLoginDialog.errorMsg = msg;
            mZWPhoneLoginDialog.handler.sendEmptyMessage(mZWPhoneLoginDialog.MSG_REG_FAIL);
            return;
        }
        ControlCenter.getInstance().showToast(msg);
        if (!isShowingDialog()) {
            startUI(context(), LOGIN_TYPE.LOGIN);
        }
    }

    /**
     * closeSDKUI and isShowingDialog see only these dialogs; a new dialog field must be added
     * here. mUpdateDialog is left out on purpose.
     */
    private Dialog[] sdkDialogs() {
        return new Dialog[] {mZWLoginDialog, mZWAcountLoginDialog, mZWPhoneLoginDialog, mZWRegDialog,
                mFloatHomeDialog, mFloatUserDialog, mFloatBindPhoneDialog, mFloatMessageListDialog,
                mFloatMessageContentDialog, mIDVerifyForceDialog, mFcmTipsDialog, mZWCheckTimeoutTipsDialog,
                mZWpayConfirmDialog, mZWpayTipsDialog, mPayDialog};
    }

    /** Closes the SDK's screens; the login screens then don't reopen the chooser. */
    public void closeSDKUI() {
        if (mZWAcountLoginDialog != null) {
            mZWAcountLoginDialog.isStartMainLogin = false;
        }
        if (mZWPhoneLoginDialog != null) {
            mZWPhoneLoginDialog.isStartMainLogin = false;
        }
        for (Dialog dialog : sdkDialogs()) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    public boolean isShowingDialog() {
        for (Dialog dialog : sdkDialogs()) {
            if (dialog != null && dialog.isShowing()) {
                return true;
            }
        }
        return false;
    }

    public void dismissPayDialog() {
        // Only the three pay dialogs are closed; other SDK screens stay open.
        for (Dialog dialog : new Dialog[] {mPayDialog, mZWpayConfirmDialog, mZWpayTipsDialog}) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    /**
     * Opens an order's pay page (Alipay H5, or another pay app's link) outside the game; when the
     * game regains focus the pay sheet queries the order (BaseInfo.WxPayFlag).
     */
    public void AliH5Pay(String payData) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(payData));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context().startActivity(intent);
            // Set only after startActivity returns; if no app can open the link, the catch closes
            // the pay dialogs and reports -3.
            ControlCenter.getInstance().getBaseInfo().WxPayFlag = true;
        } catch (Exception e) {
            e.printStackTrace();
            dismissPayDialog();
            ControlCenter.getInstance().onResult(-3, "无法打开支付页面");
        }
    }

    /** Redraws the red dots of the open float menu screens. */
    public void updateRedState() {
        // Refreshed whenever the dialog exists, even if it is not showing.
        if (mFloatHomeDialog != null) {
            mFloatHomeDialog.setRedPointState();
        }
        if (mFloatUserDialog != null) {
            mFloatUserDialog.setRedState();
        }
    }
}
