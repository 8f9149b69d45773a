/*
 * Singleton adapter that implements ISDK on top of ChannelSDK. init registers a listener that
 * turns channel callbacks into chinaSDK calls. It also hooks activity pause, resume and destroy,
 * reads appid and cpLoginKey from chinaSDK's channel info, and only then starts the channel SDK.
 * The other ISDK methods map login, logout, pay, role data submission and identity verification
 * onto the matching wd* calls, so init must run first; exit also needs the context that init
 * stores.
 */
package com.belnotec.yegameSdk.yegame.impl;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.Log;

import com.belnotec.yegameSdk.yegame.ActivityCallbackAdapter;
import com.belnotec.yegameSdk.yegame.ISDK;
import com.belnotec.yegameSdk.yegame.chinaSDK;
import com.belnotec.yegameSdk.yegame.log.LogUtil;
import com.belnotec.yegameSdk.yegame.param.PayParams;
import com.belnotec.yegameSdk.yegame.param.ShareParams;
import com.belnotec.yegameSdk.yegame.param.UserExtraData;
import com.sdk.ChannelListener;
import com.sdk.ChannelSDK;
import com.sdk.inner.base.LoginResult;
import com.sdk.inner.platform.ControlCenter;
import com.sdk.inner.platform.RegListener;
import com.sdk.inner.ui.floatmenu.MenuItem;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Channel_gameSDK implements ISDK {
    private PayParams mPayParams;
    private Context ctx;
    private static Channel_gameSDK instance = null;
    /**
     * These stay empty strings if the channel info lacks appid or cpLoginKey.
     */
    private String mAppid = "";
    private String mAppKey = "";
    /**
     * Field initialisers run in declaration order when getInstance builds the singleton, so sdk
     * and sdkImpl both exist before init uses them.
     */
    private ChannelSDK sdk = ChannelSDK.getInstance();
    /**
     * Filled from each login result and not cleared on logout.
     */
    private String mUid;
    private String mUsername;
    private boolean isInit = false;

    private Channel_gameSDK() {
    }

    public static Channel_gameSDK getInstance() {
        if (instance == null) {
            instance = new Channel_gameSDK();
        }
        return instance;
    }

    /**
     * Only pause, resume and destroy are forwarded to the channel SDK; the other callbacks just
     * run the base behaviour.
     */
    ActivityCallbackAdapter mActivityCallbackAdapter = new ActivityCallbackAdapter() {

        public void onCreate() {
            super.onCreate();
        }
        public void onCreate(Activity activity) {
            super.onCreate();
            LogUtil.d("onCreate");
        }
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
        }
        public void onPause() {
            super.onPause();
            sdk.onActivityPause();
        }
        public void onResume() {
            super.onResume();
            sdk.onActivityResume();
        }
        public void onStop() {
            super.onStop();
        }
        public void onStart() {
            super.onStart();
        }
        public void onDestroy() {
            super.onDestroy();
            sdk.onActivityDestroy();
        }
        public void onRestart() {
            super.onRestart();
        }
        public void onNewIntent(Intent newIntent) {
            super.onNewIntent(newIntent);
        }
        public void onConfigurationChanged(Configuration newConfig) {
            super.onConfigurationChanged(newConfig);
        }

    };
    //获取SDK接口实例
    private chinaSDK sdkImpl = chinaSDK.getInstance();
    /**
     * 初始化接口
     */
    @Override
    public void init(Context context) {
        LogUtil.i("channel platform init");
        this.ctx = context;

        // The listener is set before wdInital so callbacks raised during channel start-up already
        // reach chinaSDK.
        sdk.wdSetListener(new ChannelListener() {
            @Override
            public void onResult(int code, String msg) {
                // Channel codes -1 to -4 become -10, -30, -50 and -70; any other code passes
                // through unchanged. Example: -3 reaches chinaSDK as -50, while 0 stays 0.
                switch (code) {
                    case -4:
                        sdkImpl.onResult(-70, msg);
                        break;
                    case -3:
                        sdkImpl.onResult(-50, msg);
                        break;
                    case -2:
                        sdkImpl.onResult(-30, msg);
                        break;
                    case -1:
                        sdkImpl.onResult(-10, msg);
                        break;
                    default:
                        sdkImpl.onResult(code, msg);
                }
            }

            public void onInit() {
                sdkImpl.onInit();
                // isInit turns true only after chinaSDK has been told about the init.
                isInit = true;
            }

            public void onLoginResult(LoginResult loginResult) {
                LogUtil.i("Channel_gameSDK:onLoginResult");
                // The uid and username are kept here, while only the extension string is forwarded
                // to chinaSDK.
                mUid = loginResult.getUuid();
                mUsername = loginResult.getUsername();
                sdkImpl.onLoginResult(loginResult.getExtension());
            }

            @Override
            public void onLogout() {
                sdkImpl.onLogout();
            }

            @Override
            public void onPayResult(String payof) {
                // Both pay callbacks fire for each result, and the second carries the channel's
                // payload string.
                sdkImpl.onPayResult();
                sdkImpl.onPayNotify(payof);
            }

            @Override
            public void onEnterGameResult() { }

            @Override
            public void onIDVerification() {
                LogUtil.e("onIDVerification......");
            }
        });

        ControlCenter.getInstance().setRegListener(new RegListener() {

            @Override
            public void onRegResult() {
                Log.i("gameSDK", "onRegResult");
            }

            @Override
            public void onFloatMenuClick(MenuItem.TYPE type) {

                if (type == MenuItem.TYPE.SERVICE) {

                }
            }

        });

        //设置渠道SDK 监听Activity生命周期
        sdkImpl.setActivityCallback(mActivityCallbackAdapter);

        //解析渠道sdk所需参数
        if (!parseChannelInfo()) {
            // Reached after parseChannelInfo has already reported -10; the listeners and activity
            // hooks stay registered, but wdInital is skipped.
            return;
        }
        //初始化渠道sdk
        sdk.wdInital(context, mAppid, mAppKey);
    }

    @Override
    public void login() {
        sdk.wdLogin();
    }

    @Override
    public void loginCustom(String loginType) {
    }

    @Override
    public void logout() {
        LogUtil.i("logout");
        sdk.wdLogout();
    }

    @Override
    public void pay(PayParams payParams) {
        LogUtil.i("channel pay");
        // The amount is the text of buy count times unit price.
        String money = "" + payParams.getBuyNum() * payParams.getPrice(); // 金额
        String body = payParams.getServerName(); // 服名
        String attach = "" + payParams.getServerID(); // 服id
        String roleName = payParams.getRoleName(); // 角名
        String roleId = payParams.getRoleID(); // 角ID
        String level = "" + payParams.getRoleLevel(); // 角色等级
        String subject = payParams.getProductName(); // 道具名
        String itemid = payParams.getProductID(); // 道具id
        String cpOrder = payParams.getOrderID(); // 订单号
        // The order ID is passed both as the order number and as the last wdPay argument.
        String callBackUrl = payParams.getOrderID();
        mPayParams = payParams;

        sdk.wdPay(money, body, attach, roleName, roleId, level, subject, itemid, cpOrder, callBackUrl);
    }

    @Override
    public void submitExtendData(UserExtraData extraData) {
        // 渠道方的扩展字段
        String action = "" + extraData.getDataType(); // 角色信息的类型
        String serverId = "" + extraData.getServerID(); // 服id
        String serverName = extraData.getServerName(); // 服名
        String roleId = extraData.getRoleID(); // 用户角色id
        String roleName = extraData.getRoleName(); // 用户角色名
        String roleLevel = extraData.getRoleLevel(); // 角色等级
        // balance takes the pay level, and time takes the extension field of the extra data.
        String balance = extraData.getPayLevel();
        String time = extraData.getExtension();

        sdk.wdSubExtraData(action, serverId, serverName, roleId, roleName, roleLevel, balance, time);
    }

    @Override
    public void showAccountCenter() {
    }

    @Override
    public void postGiftCode(String giftCode) {
    }

    @Override
    public void switchLogin() {
        // Switching account only calls the channel logout.
        sdk.wdLogout();
    }

    @Override
    public void share(ShareParams shareParams) {
        Log.e("share", "分享功能未开放");
    }

    @Override
    public void realNameRegister() {
        LogUtil.i("channel realNameRegister");
        sdk.wdIDVerification();
    }

    @Override
    public void queryAntiAddiction() {
    }

    /**
     * 玩家离开游戏界面接口
     */
    @Override
    public void exit() {
        // ctx is whatever init received, so init must have run, and ctx must be able to host a
        // dialog window.
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setTitle("退出确认");
        builder.setMessage("现在还早，要不要再玩一会？");
        // Cancelling or pressing the positive button only closes the dialog; only the neutral
        // button reports the exit to chinaSDK.
        builder.setCancelable(true);
        builder.setPositiveButton("好吧", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });
        builder.setNeutralButton("一会再玩", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                //通知SDK游戏退出
                sdkImpl.onExit();
            }
        });
        builder.show();
    }

    /**
     * 解析渠道sdk所需要的参数，放到map里。
     */
    private boolean parseChannelInfo() {
        // Expected shape: a JSON object with state.code, state.msg and data.extension, where code
        // 1 means success.
        String channelInfo = sdkImpl.getChannelInfo();
        if (TextUtils.isEmpty(channelInfo)) {
            sdkImpl.onResult(-10, "初始化时获取渠道信息失败");
            return false;//由于没有渠道信息，直接返回
        }

        //解析渠道信息，放到map里
        try {
            JSONObject response = new JSONObject(channelInfo);
            JSONObject responseState = response.getJSONObject("state");
            int stateCode = responseState.getInt("code");

            if (stateCode != 1) {
                sdkImpl.onResult(-10, "初始化时获取渠道信息失败,MSG:" + responseState.getString("msg"));
                return false;//渠道信息获取失败，直接返回
            }

            JSONObject responseData = response.getJSONObject("data");
            String channelExtension = responseData.getString("extension");

            Map<String, String> channelMap = new HashMap<String, String>();
            // This drops the first and last characters, removes quotes, then splits on commas and
            // splits each entry on colons. Example: extension {"appid":"123","cpLoginKey":"abc"}
            // becomes appid:123,cpLoginKey:abc, giving two map entries. A value holding a comma or
            // colon is cut at that character.
            String[] channelInfos = (channelExtension.substring(1, channelExtension.length() - 1)).replaceAll("\"", "").split(",");
            for (String info : channelInfos) {
                String[] keyAndValue = info.split(":");
                // An entry without ':' (or an empty extension) is skipped.
                if (keyAndValue.length > 1) {
                    channelMap.put(keyAndValue[0], keyAndValue[1]);
                }
            }

            // Missing keys leave the previous values, empty by default, and parsing still returns
            // true.
            if (channelMap.containsKey("appid")) {
                mAppid = channelMap.get("appid");
            }
            if (channelMap.containsKey("cpLoginKey")) {
                mAppKey = channelMap.get("cpLoginKey");
            }
            return true;
        } catch (JSONException e) {
            // Malformed JSON or a missing key gives the same -10 report as empty channel info.
            e.printStackTrace();
            sdkImpl.onResult(-10, "初始化时获取渠道信息失败");
            return false;
        }
    }

}
