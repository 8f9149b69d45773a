/*
 * Stand-in for the Guopan channel SDK (com.veltevio.sdk.access), which no registry serves: its sign-in and billing
 * service, plainly. Sign-in answers with the device's account (made on first use, a new one on an account switch)
 * and a login token signed with the channel's app key, which the merge server stand-in checks. Billing answers
 * unpaid (the user leaves the pay sheet, code 4) unless a test's own call sets another result. Exit asks the user.
 */
package com.veltevio.sdk.access;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Random;

public class GPApiStandIn implements IGPApi {

    /** Pay result codes: 0 paid, -1 not signed in, -2 bad order, 4 the user left unpaid. */
    public static final int PAID = 0, NOT_SIGNED_IN = -1, BAD_ORDER = -2, UNPAID = 4;

    private static final GPApiStandIn INSTANCE = new GPApiStandIn();
    private static int payResult = UNPAID;

    private Activity activity;
    private IGPSDKInnerEventObserver observer;
    private String appId;
    private String appKey;
    private String uin;
    /** The last role data the game uploaded. */
    public static GPSDKPlayerInfo playerInfo;

    static GPApiStandIn get() {
        return INSTANCE;
    }

    /** What the next pay answers (a test's own call; UNPAID unless set). */
    public static void setPayResult(int code) {
        payResult = code;
    }

    /** The user logs out in the SDK's account screen. */
    public static void userLogout() {
        INSTANCE.uin = null;
        INSTANCE.observer.onSdkLogout();
    }

    /** The user switches to another account in the SDK's account screen. */
    public static void userSwitchAccount() {
        INSTANCE.uin = INSTANCE.newAccount();
        INSTANCE.observer.onSdkSwitchAccount();
    }

    @Override
    public void setLogOpen(boolean open) {
    }

    @Override
    public void onCreate(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void setSDKInnerEventObserver(IGPSDKInnerEventObserver observer) {
        this.observer = observer;
    }

    @Override
    public void initSdk(Activity activity, String appId, String appKey, IGPSDKInitObsv observer) {
        this.activity = activity;
        this.appId = appId;
        this.appKey = appKey;
        GPSDKInitResult result = new GPSDKInitResult();
        result.mInitErrCode = TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey) ? 3 : 0;
        observer.onInitFinish(result);
    }

    @Override
    public void login(Activity activity, IGPUserObsv observer) {
        GPUserResult result = new GPUserResult();
        if (appKey == null) {
            result.mErrCode = 1;
        } else {
            String saved = prefs().getString("uin", null);
            uin = saved != null ? saved : newAccount();
        }
        observer.onFinish(result);
    }

    @Override
    public void reLogin(Application application, IGPUserObsv observer) {
        uin = newAccount();
        login(activity, observer);
    }

    @Override
    public void logout() {
        uin = null;
    }

    @Override
    public void buy(GPSDKGamePayment payment, IGPPayObsv observer) {
        GPPayResult result = new GPPayResult();
        if (uin == null) {
            result.mErrCode = NOT_SIGNED_IN;
        } else if (payment.mItemPrice <= 0 || TextUtils.isEmpty(payment.mSerialNumber)) {
            result.mErrCode = BAD_ORDER;
        } else {
            result.mErrCode = payResult;
        }
        observer.onPayFinish(result);
    }

    @Override
    public void uploadPlayerInfo(GPSDKPlayerInfo info, IGPUploadPlayerInfoObsv observer) {
        playerInfo = info;
        observer.onUploadFinish(new GPUploadPlayerInfoResult());
    }

    @Override
    public void exit(final IGPExitObsv observer) {
        new AlertDialog.Builder(activity).setMessage("确定退出游戏吗?")
                .setPositiveButton("退出", (d, w) -> exitResult(observer, 1))
                .setNegativeButton("继续游戏", (d, w) -> exitResult(observer, 0))
                .show();
    }

    private static void exitResult(IGPExitObsv observer, int code) {
        GPExitResult result = new GPExitResult();
        result.mResultCode = code;
        observer.onExitFinish(result);
    }

    @Override
    public String getLoginUin() {
        return uin;
    }

    /** The channel's login token: md5 of app id + uin + app key, in hex. */
    @Override
    public String getLoginToken() {
        if (uin == null) {
            return null;
        }
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest((appId + uin + appKey).getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, md5));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private String newAccount() {
        String account = String.valueOf(10000000 + new Random().nextInt(90000000));
        prefs().edit().putString("uin", account).apply();
        return account;
    }

    private SharedPreferences prefs() {
        return activity.getSharedPreferences("gp_standin", Activity.MODE_PRIVATE);
    }
}
