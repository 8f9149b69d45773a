/*
 * Bridges the game framework's chinaSDK to the channel's IGPApi. init parses appid and appkey from
 * the channel info, obtains the API object asynchronously and initializes it; after that, login,
 * switch, logout, pay, player info upload and exit call into it. Results come back through
 * observers and are turned into sdkImpl calls such as onLoginResult, onPayNotify or onResult with
 * a code. mActivity and mIGPApi are set only during init, so the other calls need init to have run
 * and its API callback to have fired first. GPSdkUser and GPSdkPay reach this class through
 * getInstance.
 */
package com.fenrotix.channel.guopan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.belnotec.yegameSdk.yegame.ActivityCallbackAdapter;
import com.belnotec.yegameSdk.yegame.ISDK;
import com.belnotec.yegameSdk.yegame.chinaSDK;
import com.belnotec.yegameSdk.yegame.log.LogUtil;
import com.belnotec.yegameSdk.yegame.param.PayParams;
import com.belnotec.yegameSdk.yegame.param.ShareParams;
import com.belnotec.yegameSdk.yegame.param.UserExtraData;
import com.veltevio.sdk.access.Callback;
import com.veltevio.sdk.access.GPApiFactory;
import com.veltevio.sdk.access.GPExitResult;
import com.veltevio.sdk.access.GPPayResult;
import com.veltevio.sdk.access.GPSDKGamePayment;
import com.veltevio.sdk.access.GPSDKInitResult;
import com.veltevio.sdk.access.GPSDKPlayerInfo;
import com.veltevio.sdk.access.GPUploadPlayerInfoResult;
import com.veltevio.sdk.access.GPUserResult;
import com.veltevio.sdk.access.IGPApi;
import com.veltevio.sdk.access.IGPExitObsv;
import com.veltevio.sdk.access.IGPPayObsv;
import com.veltevio.sdk.access.IGPSDKInitObsv;
import com.veltevio.sdk.access.IGPSDKInnerEventObserver;
import com.veltevio.sdk.access.IGPUploadPlayerInfoObsv;
import com.veltevio.sdk.access.IGPUserObsv;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GPsdkSDK implements ISDK {

    /**
     * Created lazily by getInstance on first use; the constructor is public, so other instances
     * can still be made with new.
     */
    private static GPsdkSDK instance;
    /**
     * Framework object that every result, lifecycle hook and channel info request goes through;
     * taken from chinaSDK.getInstance() at construction.
     */
    private chinaSDK sdkImpl;

    public static GPsdkSDK getInstance(){
        if (instance==null){
            instance = new GPsdkSDK();
        }
        return instance;
    }
    public GPsdkSDK() {
        sdkImpl=chinaSDK.getInstance();
    }
    /**
     * Set from the context passed to init and used for login, payments and the API's onCreate.
     */
    private Activity mActivity;
    /**
     * Null until the GPApiFactory callback in init delivers it; login, switchLogin, logout, pay,
     * upload and exit all dereference it.
     */
    private IGPApi mIGPApi;
    /**
     * Order ID of the most recent pay call. The pay callback reads this field rather than a local
     * copy, so it reports whichever ID the latest pay call stored.
     */
    private String mOrderId;

    @Override
    public void init(Context context) {
        LogUtil.i("channel init");
        // The cast requires the context to be an Activity; any other Context type throws
        // ClassCastException here.
        mActivity = (Activity) context;
        // The lifecycle adapter is registered before the channel info is checked, so it is in
        // place even when init stops early.
        sdkImpl.setActivityCallback(mActivityCallbackAdapter);

        // Must run before initSdk, which reads appid and appkey. If parsing fails, the failure is
        // reported and init stops here.
        if (!parseChannelInfo()) {
            return;
        }
        // The API object arrives in this callback, not as a return value; everything after it,
        // including initSdk, runs only once the callback fires.
        GPApiFactory.getGPApiForMarshmellow(mActivity, new Callback() {
            @Override
            public void onCallBack(IGPApi iGPApi) {
                mIGPApi = iGPApi;
                // Channel logging is switched off, then onCreate gets the same activity before the
                // SDK is initialized.
                mIGPApi.setLogOpen(false);
                mIGPApi.onCreate(mActivity);
                // Both SDK-side account events, a switch and a logout, lead to the same
                // sdkImpl.onLogout call; the observer is installed before initSdk is called.
                mIGPApi.setSDKInnerEventObserver(new IGPSDKInnerEventObserver() {
                    @Override
                    public void onSdkSwitchAccount() {
                        LogUtil.i("sdk switch account listener");
                        // The account changed in the SDK: the game logs out and logs in again.
                        sdkImpl.onLogout();
                    }

                    @Override
                    public void onSdkLogout() {
                        LogUtil.i("sdk logout listener");

                        sdkImpl.onLogout();
                    }
                });
                // appid and appkey come from parseChannelInfo; if the extension lacked a key, that
                // field is still null or keeps a value from an earlier init.
                mIGPApi.initSdk(mActivity, appid, appkey, new IGPSDKInitObsv() {
                    @Override
                    public void onInitFinish(GPSDKInitResult gpSDKInitResult) {

                        // Init result codes: 0 reports success through onInit; 1 and 2 only show a
                        // toast and call no sdkImpl result method; any other code is reported as
                        // -10 with the code followed by a row of equals signs, e.g. code 5 gives
                        // "5=========".
                        if (gpSDKInitResult.mInitErrCode == 0) {
                            sdkImpl.onInit();
                        } else if (gpSDKInitResult.mInitErrCode == 1 || gpSDKInitResult.mInitErrCode == 2) {
                            sdkImpl.showToast("初始化失败:网络错误，请重试");
                        } else {
                            sdkImpl.onResult(-10,gpSDKInitResult.mInitErrCode + "=========");
                        }
                    }
                });
            }
        });

    }

    /**
     * Both stay null until parseChannelInfo finds the matching key in the extension.
     */
    private String appid;
    private String appkey;
    /**
     * Reads appid and appkey from the channel info. Failures, JSON errors included, are reported
     * as -10 and return false.
     */
    private boolean parseChannelInfo() {

        // A null or empty channel info string is reported as -10 and stops init.
        String channelInfo = sdkImpl.getChannelInfo();
        if (TextUtils.isEmpty(channelInfo)) {
            sdkImpl.onResult(-10,"初始化时获取渠道信息失败");
            return false;
        }

        try {

            // Expected layout: a state object with an int code and a msg string, and a data object
            // whose extension field is a string; a missing key or a wrong type throws
            // JSONException, handled below.
            JSONObject jsonObject = new JSONObject(channelInfo);

            JSONObject state = jsonObject.getJSONObject("state");

            int code = state.getInt("code");
            // Only code 1 counts as success; e.g. code 0 reports -10 with the state's msg
            // appended.
            if (code != 1) {

                sdkImpl.onResult(-10, "初始化时获取渠道信息失败,MSG:" + state.getString("msg"));
                return false;
            }

            // extension {"appid":"<app id>","appkey":"<app key>"}
            JSONObject data = jsonObject.getJSONObject("data");

            String extension = data.getString("extension");

            HashMap<String, String> extensionHashMap = new HashMap<>();
            // The extension is parsed by hand. The outer braces are removed, then all quotes, then
            // it is split on commas and colons. For example {"appid":"a1","appkey":"k2"} gives
            // appid=a1 and appkey=k2. Values therefore must not contain quotes, commas or colons.
            // An entry without a colon (or an empty extension) is skipped.
            extension = extension.substring(1, extension.length() - 1);
            extension = extension.replaceAll("\"", "");
            String[] entries = extension.split(",");

            for (String entry : entries) {
                String[] keyAndValue = entry.split(":");
                if (keyAndValue.length > 1) {
                    extensionHashMap.put(keyAndValue[0], keyAndValue[1]);
                }
            }

            // A missing key leaves the field unchanged while parsing still returns true, so
            // initSdk can receive a null value.
            if (extensionHashMap.containsKey("appid")) {
                appid = extensionHashMap.get("appid");
            }

            if (extensionHashMap.containsKey("appkey")) {
                appkey = extensionHashMap.get("appkey");
            }
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
            sdkImpl.onResult(-10, "初始化时获取渠道信息失败");
            return false;
        }
    }

    @Override
    public void login() {
        // Results arrive in igpUserObsv, which switchLogin shares and which turns a success into
        // onLoginResult.
        mIGPApi.login(mActivity, igpUserObsv);

    }

    @Override
    public void loginCustom(String data){

    }

    @Override
    public void switchLogin() {
        LogUtil.i("channel switchLogin");
        // Unlike login, this passes the Application instead of the activity; the result goes to
        // the same igpUserObsv.
        mIGPApi.reLogin(mActivity.getApplication(), igpUserObsv);
    }

    @Override
    public void logout() {
        // The game is told of the logout right after the SDK call, without waiting for any SDK
        // callback.
        mIGPApi.logout();
        sdkImpl.onLogout();

    }

    @Override
    public void pay(PayParams payParams) {
        // Stored in the field so the asynchronous result handler can pass it to onPayNotify.
        mOrderId = payParams.getOrderID();

        GPSDKGamePayment payParam = new GPSDKGamePayment();
        payParam.mItemName = payParams.getProductName();
        payParam.mPaymentDes = payParams.getProductDesc();

        // The price is passed on as PayParams returns it; the count is fixed at 1 and the rate at
        // 1.00, whatever PayParams holds.
        payParam.mItemPrice = payParams.getPrice();
        payParam.mItemCount = 1;
        payParam.mCurrentActivity = mActivity;
        // The order ID is sent twice, as the serial number and as the reserved field.
        payParam.mSerialNumber = mOrderId;
        payParam.mItemId = payParams.getProductID();
        payParam.mReserved = mOrderId;
        payParam.mPlayerId = payParams.getRoleID();
        payParam.mPlayerNickName = payParams.getRoleName();
        payParam.mServerId = payParams.getServerID();
        payParam.mServerName = payParams.getServerName();
        payParam.mRate = 1.00f;

        // Result handling: a null result and most error codes report -50 with the result text;
        // code 0 calls onPayResult and then onPayNotify with the stored order ID; code 4 reports
        // 60; codes 1, 2, 3, 6, 7 and 8 only write a log line and report nothing to sdkImpl.
        mIGPApi.buy(payParam, new IGPPayObsv() {
            @Override
            public void onPayFinish(GPPayResult gpPayResult) {
                // A null result has no mErrCode to switch on, so it is reported as a plain
                // failure.
                if (gpPayResult == null) {
                    sdkImpl.onResult(-50 ,"pay fail");
                    return;
                } else {
                    switch (gpPayResult.mErrCode) {
                        case -1:// 未登陆
                            writeLog("支付回调:无登陆");
                            sdkImpl.onResult(-50, gpPayResult.toString());
                            break;
                        case -2:// 参数错误
                            writeLog("支付回调:参数错误");
                            sdkImpl.onResult(-50, gpPayResult.toString());
                            break;
                        case 0:// 购买成功
                            writeLog("支付回调:购买成功");
                            // onPayResult runs before onPayNotify, and mOrderId is read now, at
                            // callback time, not when pay was called.
                            sdkImpl.onPayResult();
                            sdkImpl.onPayNotify(mOrderId);
                            break;
                        case 1:// 用户被限制
                            writeLog("支付回调:用户被限制");
                            break;
                        case 2:// 余额不足
                            writeLog("支付回调:余额不足");
                            break;
                        case 3:// 订单已经完成
                            writeLog("支付回调:该订单已经完成");
                            break;
                        case 4:// 用户取消
                            writeLog("支付回调:用户取消");
                            // The only positive code this method passes to onResult.
                            sdkImpl.onResult(60, gpPayResult.toString());
                            break;
                        case 5:// 服务器内部错误
                            writeLog("支付回调:服务器错误");
                            sdkImpl.onResult(-50, gpPayResult.toString());
                            break;
                        case 6:// 后台正在循环购买
                            writeLog("支付回调:后台正在轮循购买");
                            break;
                        case 7:// 后台购买成功
                            writeLog("支付回调:后台购买成功");
                            break;
                        case 8:// 后台购买超时
                            writeLog("支付回调:后台购买超时");
                            break;
                        case 9:// 登录态失效
                            writeLog("支付回调:登录态失效");
                            sdkImpl.onResult(-50, gpPayResult.toString());
                            break;
                        case 1000:// 其他错误
                            writeLog("支付回调:其他错误");
                            sdkImpl.onResult(-50, gpPayResult.toString());
                            break;
                        default:
                            writeLog("支付回调:未知错误 " + gpPayResult.toString());
                            sdkImpl.onResult(-50, gpPayResult.toString());
                            break;
                    }
                }
            }
        });
    }

    private void submitExtendData() {

    }


    @Override
    public void submitExtendData(UserExtraData userExtraData) {
        GPSDKPlayerInfo info = new GPSDKPlayerInfo();
        int dataType = userExtraData.getDataType();

        // map the data type to the player info type; other types are not uploaded
        switch (dataType) {

            // Data type 2 maps to 102, 3 to 100, 4 to 101 and 5 to 103; e.g. a type 1 event
            // reaches default and nothing is sent.
            case 2:
                info.mType = 102;
                break;
            case 3:
                info.mType = 100;
                break;
            case 4:
                info.mType = 101;
                break;
            case 5:
                info.mType = 103;
                break;
            default:

                return;
        }

        // The server ID is turned into a string by concatenating it with an empty string.
        info.mGameLevel = userExtraData.getRoleLevel();
        info.mPlayerId = userExtraData.getRoleID();
        info.mPlayerNickName = userExtraData.getRoleName();
        info.mServerId = userExtraData.getServerID() + "";
        info.mServerName = userExtraData.getServerName();
        // The callback logs the same message for every result and makes no sdkImpl call.
        mIGPApi.uploadPlayerInfo(info, new IGPUploadPlayerInfoObsv() {
            @Override
            public void onUploadFinish(GPUploadPlayerInfoResult gpUploadPlayerInfoResult) {
                LogUtil.i("upload success");

            }
        });

    }

    @Override
    public void showAccountCenter() {


    }

    @Override
    public void postGiftCode(String code){

    }

    @Override
    public void share(ShareParams shareParams) {

    }

    @Override
    public void realNameRegister() {

    }

    @Override
    public void queryAntiAddiction() {

    }

    @Override
    public void exit() {
        // Only result code 1 calls sdkImpl.onExit and then ends the process; every other code
        // leaves the game running with no callback.
        mIGPApi.exit(new IGPExitObsv() {
            @Override
            public void onExitFinish(GPExitResult gpExitResult) {
                switch (gpExitResult.mResultCode) {
                    case 1:
                        sdkImpl.onExit();
                        // Runs after onExit because System.exit does not return.
                        System.exit(0);
                        break;
                    default:
                        break;
                }
            }
        });


    }

    /**
     * Thin wrapper over LogUtil.i, used by the pay callback for its per-code log lines.
     */
    private void writeLog(String log) {
        LogUtil.i(log);
    }

    /**
     * Shared by login and switchLogin. Code 0 builds {"uid":...,"token":...} from the API's
     * current login and passes it as a string to onLoginResult; code 1 reports -30 with the code;
     * any other code is ignored.
     */
    private IGPUserObsv igpUserObsv = new IGPUserObsv() {
        @Override
        public void onFinish(GPUserResult gpUserResult) {
            LogUtil.i("guopan login finish");
            switch (gpUserResult.mErrCode) {
                case 0: {
                    JSONObject loginData = new JSONObject();
                    // If a put throws, the exception is printed and the JSON, possibly missing a
                    // field, is still sent.
                    try {
                        loginData.put("uid", mIGPApi.getLoginUin());
                        loginData.put("token", mIGPApi.getLoginToken());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    sdkImpl.onLoginResult(loginData.toString());
                    break;
                }
                case 1:

                    sdkImpl.onResult(-30,"login fail "+gpUserResult.mErrCode);

                    break;
                default:

                    break;
            }
        }
    };

    /**
     * Registered with sdkImpl in init; each hook only calls the adapter's own default, plus a log
     * line in onCreate(Activity) and onNewIntent.
     */
    ActivityCallbackAdapter mActivityCallbackAdapter = new ActivityCallbackAdapter() {

        @Override
        public void onCreate() {
            super.onCreate();
        }

        @Override
        public void onCreate(Activity activity) {
            // This overload calls the no-argument super.onCreate(), not super.onCreate(activity).
            super.onCreate();

            LogUtil.d("onCreate");

        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
        }

        @Override
        public void onPause() {
            super.onPause();

        }

        @Override
        public void onResume() {
            super.onResume();
        }

        @Override
        public void onStop() {
            super.onStop();
        }

        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
        }

        @Override
        public void onRestart() {
            super.onRestart();
        }

        @Override
        public void onNewIntent(Intent intent) {
            super.onNewIntent(intent);
            // mActivity is null here if init has not run.
            LogUtil.d("onNewIntent..." + mActivity);

        }

        @Override
        public void onConfigurationChanged(Configuration newConfig) {
            super.onConfigurationChanged(newConfig);
        }



    };
}
