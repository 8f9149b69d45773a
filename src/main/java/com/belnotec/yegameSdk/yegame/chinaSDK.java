/*
 * Central singleton that the game calls to initialize the channel SDK, log in, pay, share and
 * report role data. It forwards each request to the plugin singletons plgUser, plgPay and
 * plgShare, and passes their results back to the registered IListener. Setup runs in order:
 * onAppAttachBaseContext loads the channel params, init stores the Activity and reads manifest
 * flags, initSDK optionally fetches the OAID, and channelInit queries channel info before initPlg
 * starts the user and pay plugins on the main thread. The isInited flag is set true only in
 * onInit, and most public actions show the retry dialog while it is false. When SWInterflow
 * reports the cloud environment, login and pay go through cloud calls; the experience environment
 * instead registers listeners that let the cloud trigger local pay and role-data reporting.
 */
package com.belnotec.yegameSdk.yegame;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;
import com.belnotec.yegameSdk.yegame.log.LogUtil;
import com.belnotec.yegameSdk.yegame.param.OrderParams;
import com.belnotec.yegameSdk.yegame.param.PayParams;
import com.belnotec.yegameSdk.yegame.param.SDKParams;
import com.belnotec.yegameSdk.yegame.param.ShareParams;
import com.belnotec.yegameSdk.yegame.param.UserExtraData;
import com.belnotec.yegameSdk.yegame.plugin.plgAnalytics;
import com.belnotec.yegameSdk.yegame.plugin.plgPay;
import com.belnotec.yegameSdk.yegame.plugin.plgShare;
import com.belnotec.yegameSdk.yegame.plugin.plgUser;
import com.belnotec.yegameSdk.yegame.verify.SDKToken;
import com.belnotec.yegameSdk.yegame.verify.SDKVerify;
import com.google.gson.Gson;
import com.caldalor.interflowsdk.CloudLoginCallback;
import com.caldalor.interflowsdk.CloudPayCallback;
import com.caldalor.interflowsdk.OnCloudCustomListener;
import com.caldalor.interflowsdk.OnCloudPayListener;
import com.caldalor.interflowsdk.OnNativeCustomListener;
import com.caldalor.interflowsdk.SWEnvironment;
import com.caldalor.interflowsdk.SWInterflow;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 核心控制类 用于调用插件功能
 */
public class chinaSDK{
    /**
     * Created lazily by getInstance, which does no locking.
     */
    private static chinaSDK instance;
    /**
     * Channel parameters filled by onAppAttachBaseContext; while null, the getters below fall back
     * to defaults.
     */
    private SDKParams developInfo;
    private Bundle metaData;
    /**
     * Game Activity stored by init and used for dialogs, toasts, preferences and runOnUiThread, so
     * methods that reach it need init to have run first.
     */
    private Activity mContext;
    //媒体配置的数据
    private String mergeAppId;
    private String mergeAppKey;
    private String mergeChannel;
    /**
     * Both IDs start as "0" and are replaced from the token after cloud login or onAuthResult;
     * getOrderParams parses userID with Integer.parseInt, so it has to stay numeric.
     */
    private String sdkUserID = "0";//SDK用户ID
    private String userID = "0";//SDK用户ID
    /**
     * Null until a login succeeds; submitExtraData and switchPay read from it.
     */
    private SDKToken tokenData = null;
    private String orderID = null;
    /**
     * Order ID returned by the most recent successful server order in pay; onPayResult reports
     * this value, not the game's own order ID.
     */
    private String orderID_bg = "";
    /**
     * These three are filled from the token extension by getUserInfo.
     */
    private String appid = "";
    private String cpLoginKey = "";
    private String cpPayKey = "";
    
    /**
     * Set true only by onInit and cleared by init failure (-10), onExit and onDestroy; false makes
     * the gated actions show the retry dialog.
     */
    private boolean isInited = false;
    /**
     * Set by a successful cloud login or onAuthResult and cleared by onLogout, onExit and
     * onDestroy; login() replays the cached token while it is true.
     */
    private boolean isLogined = false;
    private boolean DEBUG = false;
    /**
     * Raw channel-info JSON kept as received, before getSdkChannelID rewrites its escaping.
     */
    private String channelInfo;
    private int sdkChannelID = 0;//分包渠道号
    /**
     * When "1", login() only logs instead of logging in; doLogin and onLogout reset it to "0".
     */
    private String isCheckAccountPwd = "0";//是否开启密码设置 1：开启 0：不开启
    private String isBanSimulator = "0";//是否屏蔽模拟器 1：屏蔽 0：不屏蔽
    /**
     * errMsg and errcode are overwritten by isSuccess from the response's state object;
     * channelInit maps errcode -1 to result -11 and any other failure to -10.
     */
    String errMsg = "初始化错误";
    int errcode = 0;
    /**
     * Set to 1 when a non-empty gameUrl appears in channel info or the token extension;
     * getOrderParams sends it as the isH5game text.
     */
    private int mH5Type = 0;//0非H5; 1H5
    public boolean emulatorNotAccess = false; // true表示不接入加固的模拟器
    /**
     * When true, initSDK skips the OAID lookup and runs channelInit directly on a new thread.
     */
    public boolean mOAID_NOT_INIT = false;

    /**
     * OAID from the identifier callback when one was found; getUUID falls back to SDKTools when it
     * is empty.
     */
    private String mUUID;
    public String mChannel_real_appid = "";

    /**
     * Bound to the main looper at construction, so runOnMainThread can be called from any thread.
     */
    private Handler mainThreadHandler = new Handler(Looper.getMainLooper());

    /**
     * Holds at most one listener, because setSDKListener adds only into an empty list.
     */
    private List<IListener> listeners = new ArrayList<IListener>();  //监听器
    /**
     * Holds at most one callback, for the same reason as listeners.
     */
    private List<IActivityCallback> activityCallbacks = new ArrayList(1);//onCreate onDestroy 等周期

    private chinaSDK() {
    }

    public static chinaSDK getInstance() {
        if (instance == null) {
            instance = new chinaSDK();
        }
        return instance;
    }


    public SDKParams getSDKParams(){
        return developInfo;
    }

    public boolean isDebug() {
        return DEBUG;
    }
    //CP传出来的订单数据
    public String getOrderID() {
        return orderID;
    }

    public Bundle getMetaData() {
        return metaData;
    }

    public String getMergeAppId() {
        return mergeAppId;
    }

    public String getMergeAppKey() {
        return mergeAppKey;
    }

    public String getMergeChannel() {
        return mergeChannel;
    }

    public int getSdkChannelID() {
        return sdkChannelID;
    }

    /**
     * Returns the cached OAID when present; otherwise asks SDKTools for a UUID on every call
     * without storing the result in mUUID.
     */
    public String getUUID() {
        if (!TextUtils.isEmpty(mUUID)) {
            return mUUID;
        }
        return SDKTools.createUUID(mContext);
    }

    public void setUUID(String UUID) {
        this.mUUID = UUID;
    }

    /**
     * Stores the merge credentials and takes the channel from MERGE_CHANNEL, defaulting to "2"
     * when the params are not loaded or the key is absent.
     */
    public void setMergeParams(String mergeAppId, String mergeAppKey) {
        this.mergeAppId = mergeAppId;
        this.mergeAppKey = mergeAppKey;
        this.mergeChannel = developInfo!=null&&developInfo.contains("MERGE_CHANNEL") ? developInfo.getString("MERGE_CHANNEL"):"2";
    }

    /**
     * 获取当前打包渠道的版本号
     * @return 包版本
     */
    public String getSDKVersionCode(){
        // Empty string when the params are not loaded or the key is missing.
        return developInfo!=null&&developInfo.contains("SDK_VERSION_CODE")?developInfo.getString("SDK_VERSION_CODE"):"";
    }

    /**
     * 获取当前SDK的版本号
     * @return 版本号
     */
    public String getSDKVersionLocal(){
        return "2";
    }

    /**
     * True only when SDK_SHOW_SPLASH equals "true" ignoring case; a missing key or unloaded params
     * give false.
     */
    public boolean isSDKShowSplash(){
        return developInfo!=null&&developInfo.contains("SDK_SHOW_SPLASH")?"true".equalsIgnoreCase(developInfo.getString("SDK_SHOW_SPLASH")):false;
    }

    /**
     * 添加SDK事件监听器
     * @param listener 事件监听器
     */
    public void setSDKListener(IListener listener) {
        // Null and an already-present listener are ignored, and a listener is added only while the
        // list is empty, so the first non-null listener stays and later calls have no effect.
        if (listeners.contains(listener)) return;
        if (listeners.size() == 0 && listener != null) {
            listeners.add(listener);
        }
    }

    /**
     * @param activityCallback 事件监听器
     */
    public void setActivityCallback(IActivityCallback activityCallback) {
        // Same rule as setSDKListener: the first non-null callback is kept and any later one is
        // ignored.
        if (activityCallbacks.contains(activityCallback)) return;
        if (activityCallbacks.size() == 0 && activityCallback != null) {
            activityCallbacks.add(activityCallback);
        }
    }
    public String getSDKUserID() {
        return sdkUserID;
    }

    public String getUserID(){
        return userID;
    }

    public void setSdkUserID(String sdkUserID) {
        this.sdkUserID = sdkUserID;
    }

    public SDKToken getUToken(){
        return tokenData;
    }

    /**
     * Fills developInfo and metaData from PluginFactory; until this runs, getSDKParams and
     * getMetaData return null and the parameter-based getters return their defaults.
     */
    public void onAppAttachBaseContext(Context context){
        PluginFactory.getInstance().loadPluginInfo(context);
        developInfo = PluginFactory.getInstance().getSDKParams(context);
        metaData = PluginFactory.getInstance().getMetaData(context);
    }

    /**
     * @param context
     * @param isLog 是否开始Log
     */
    public void init(Activity context,Boolean isLog){
        // A different Activity stored earlier is finished before being replaced, so only the
        // newest game Activity stays attached.
        if (mContext != null && !mContext.equals(context)){
            Log.d("MergeSDK", "Warning!Reduplicate game activity was detected.Activity will finish immediately!");
            mContext.finish();
        }
        mContext = context;
        // Forwards to the activity callbacks; because onCreate posts to the main thread, the
        // callbacks run after this call returns when init runs on the main thread.
        onCreate(mContext);
        // A LOG_DEBUG meta-data value overrides the isLog argument; Boolean.parseBoolean yields
        // true only for "true" ignoring case, so any other text turns logging off.
        String logDebug = SDKTools.getMetaData(context,"LOG_DEBUG");
        // A missing EmulatorAccess value parses as false.
        emulatorNotAccess = Boolean.parseBoolean(SDKTools.getMetaData(mContext, "EmulatorAccess"));
        // OAID_NOT_INIT is applied only when non-empty, so otherwise the flag keeps its earlier
        // value.
        if (!TextUtils.isEmpty(SDKTools.getMetaData(mContext, "OAID_NOT_INIT"))) {
            mOAID_NOT_INIT = Boolean.parseBoolean(SDKTools.getMetaData(mContext, "OAID_NOT_INIT"));
        }
        if (logDebug != null){
            isLog = Boolean.parseBoolean(logDebug);
        }
        Log.e("MergeSDK", "" + isLog);
        DEBUG = isLog;
        // Without network the init request is not attempted; errMsg is set and the retry dialog
        // shown, whose retry button calls initSDK again.
        if (SDKTools.isNetworkAvailable(context)) {
            initSDK();
        }else{
            errMsg = "网络连接失败";
            reInit();
        }
        // Runs in both branches, so the interflow listeners are registered even when offline.
        registerListener(context);
    }

    /**
     * 注册 监听器
     */
    private void registerListener(Context context) {
        //注册云端发支付消息监听器
        if(SWInterflow.getEnvironment() == SWEnvironment.ENVIRONMENT_EXPERIENCE) {
            //注册与云端自定义消息通信监听器
            registerCloudCustomMsgListener();
            // In the experience environment both the custom-message and pay listeners are
            // registered; the cloud environment registers only the native message listener, and
            // any other environment registers none.
            registerCloudPayListener(context);
        }else if (SWInterflow.getEnvironment() == SWEnvironment.ENVIRONMENT_CLOUD) {
            //注册与本地自定义消息通信监听器
            registerNativeCustomMsgListener();
        }
    }

    /**
     * Pay requests sent from the cloud arrive as JSON that Gson maps onto PayParams, then go
     * through pay with isNeedOrder true so a server order is created before the pay plugin runs.
     */
    private void registerCloudPayListener(final Context context) {
        // 本地监听器  接受云端的支付请求
        SWInterflow.setOnPayListener(new OnCloudPayListener() {
            @Override
            public void onCloudPay(String orderInfo) {
                //云端发起的支付相关信息
                PayParams payParams = new Gson().fromJson(orderInfo,PayParams.class);
                pay(payParams,true);
            }
        });
    }

    /**
     * 本地设置接收云端消息监听器回调，收到上报角色数据的消息时提交扩展数据
     */
    private void registerCloudCustomMsgListener() {
        // Any message containing "submitExtraData" is treated as role data: the text from index 16
        // onward is parsed as UserExtraData JSON and reported through submitExtraData; other
        // messages are only logged.
        SWInterflow.setOnCustomListener(new OnCloudCustomListener() {
            @Override
            public void onCloudCustom(String customInfo) {
                LogUtil.i("setOnCustomListener:我在本地，收到云端的兄弟发来的消息：customInfo : " + customInfo);
                if(customInfo.contains("submitExtraData")){
                    LogUtil.i("setOnCustomListener:我在本地，收到云端的兄弟发来的消息：customInfo : " + customInfo.substring(11));
                    LogUtil.i("setOnCustomListener:我在本地，收到云端的兄弟发来的消息：customInfo : " + customInfo.substring(12));
                    LogUtil.i("setOnCustomListener:我在本地，收到云端的兄弟发来的消息：customInfo : " + customInfo.substring(13));

                    UserExtraData userExtraData = new Gson().fromJson(customInfo.substring(16),UserExtraData.class);
                    submitExtraData(userExtraData);
                }
            }
        });

    }

    /**
     * 在云端注册接收本地主程序自定义消息的监听器
     */
    private static void registerNativeCustomMsgListener() {
        // Static because it touches no instance state; received messages are only logged.
        SWInterflow.setOnNativeCustomListener(new OnNativeCustomListener() {
            @Override
            public void onNativeCustomMsg(String nativeCustomMsg) {
                LogUtil.i("我在云端，收到本地的兄弟发来的消息：nativeCustomMsg : " + nativeCustomMsg);
            }
        });
    }

    /**
     * Does nothing once initialized. Otherwise it either runs channelInit on a new thread, or
     * first requests the OAID, whose callback then calls channelInit.
     */
    @SuppressLint("StaticFieldLeak")
    public void initSDK() {
        if (!isInited) {
            if (mOAID_NOT_INIT) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        channelInit();
                    }
                }).start();
            } else {
                getOAID();
            }
        }
    }

    private void getOAID() {
        // channelInit is called from the callback whether or not an OAID was found, so init
        // continues on devices without one; only a non-empty OAID replaces mUUID.
        MdidSdkHelper.InitSdk(mContext, true, new IIdentifierListener() {
            @Override
            public void OnSupport(boolean supported, IdSupplier idSupplier) {
                if (!TextUtils.isEmpty(idSupplier.getOAID())) {
                    mUUID = idSupplier.getOAID();
                }
                LogUtil.i("the uuid is " + mUUID);

                channelInit();
            }
        });
    }

    /**
     * Fetches channel info through SDKVerify. Failures report -11 when the server code was -1 and
     * -10 otherwise. Success stores the raw JSON, parses the channel ID and flags, and posts
     * plugin init to the main thread; isInited stays false until onInit is called.
     */
    private void channelInit() {
        String result = SDKVerify.channelInfo();
        if (!isSuccess(result)) {
            LogUtil.e("init faile." + errMsg);
            isInited = false;
            if (errcode == -1) {
                onResult(-11, errMsg);
            } else {
                onResult(-10, errMsg);
            }
        } else {
            channelInfo = result;
            sdkChannelID = getSdkChannelID(result);
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    initPlg(sdkChannelID);
                }
            });
        }
    }

    /**
     * True only for a non-empty response whose state.code is 1, and it copies state.code and
     * state.msg into errcode and errMsg for channelInit. For example
     * {"state":{"code":-1,"msg":"x"}} returns false with errcode -1, so channelInit reports -11.
     * Malformed JSON returns false and leaves errcode unchanged.
     */
    private boolean isSuccess(String json) {
        boolean isSuccess = false;
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject obj = new JSONObject(json);
                JSONObject state = obj.optJSONObject("state");
                errcode = state.optInt("code",0);
                errMsg = state.optString("msg");
                if (errcode != 1) {
                    return false;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return false;
            }
            isSuccess = true;
        }
        return isSuccess;
    }


    /**
     * Strips every backslash, then turns "{ into { and }" into }, so a data field sent as an
     * escaped JSON string parses as a nested object. For example "data":"{\"sdkChannelID\":5}"
     * becomes "data":{"sdkChannelID":5}, giving 5. Only code 1 updates the channel ID, the
     * password and simulator flags and the H5 type; other codes and parse errors return the
     * previous sdkChannelID.
     */
    private int getSdkChannelID(String channelInfo) {
        channelInfo = channelInfo.replaceAll("\\\\", "");
        channelInfo = channelInfo.replaceAll("\"\\{", "\\{").replaceAll("\\}\"", "\\}");
        try {
            JSONObject obj = new JSONObject(channelInfo);
            JSONObject state = obj.optJSONObject("state");
            int code = state.optInt("code",0);
            if (code == 1) {
                JSONObject data = obj.optJSONObject("data");
                sdkChannelID = data.optInt("sdkChannelID", 0);
                //密码判断
                isCheckAccountPwd = data.optString("isCheckAccountPwd", "0");
                //屏蔽模拟器
                isBanSimulator = data.optString("isBanSimulator", "0");
                JSONObject channelObject = data.optJSONObject("extension");
                String gameUrl = null;
                if (channelObject != null) {
                    gameUrl = channelObject.optString("gameUrl", "");
                }
                if (!TextUtils.isEmpty(gameUrl)) {
                    mH5Type = 1;
                } else {
                    mH5Type = 0;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sdkChannelID;
    }

    public String getSimulatorType() {
        return isBanSimulator;
    }

    /**
     * Shows a cancelable error dialog with errMsg. Retry calls initSDK, which does nothing once
     * initialized, and exit finishes the Activity and ends the process. It builds the dialog on
     * mContext, so it needs init to have stored an Activity.
     */
    private void reInit() {
        LogUtil.e("context:" + mContext);
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("错误");
        builder.setMessage("未初始化成功:" + errMsg);
        builder.setCancelable(true);
        builder.setPositiveButton("重试", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                initSDK();
            }
        });
        builder.setNeutralButton("退出", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mContext.finish();
                System.exit(0);
            }
        });
        builder.show();
    }

    public String getChannelInfo() {
        return channelInfo;
    }

    /**
     * Both inits share one try block, so an exception from the user plugin also skips pay plugin
     * init; the exception is only printed.
     */
    private void initPlg(int channelID){
        try {
            plgUser.getInstance().init(channelID);
            plgPay.getInstance().init(channelID);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 让runnable在主线程当中执行.
     *
     * 若执行耗时操作需要放在子线程中执行的，则需要通过此方法调用。主要是为了保持与游戏的交互流程一致
     */
    public void runOnMainThread(Runnable runnable) {
        // Because the handler exists from construction, the runnable is posted to the main looper
        // and runs after the current message, even when called on the main thread.
        if(mainThreadHandler != null) {
            mainThreadHandler.post(runnable);
        } else if (mContext != null) {
            mContext.runOnUiThread(runnable);
        }
    }

    /**
     * cp调用接口，登录
     */
    public void login() {
        // Branch order: not initialized shows the retry dialog; already logged in replays the
        // cached token; password mode only logs; the cloud environment logs in through
        // SWInterflow; any other case uses the user plugin through doLogin.
        LogUtil.i("cp click login");
        if (!isInited) {
            reInit();
        } else {
            if (isLogined) {
                LogUtil.i("islogined");
                for (IListener listener : listeners) {
                    listener.onLoginResult(tokenData);
                }
            } else {
                if ("1".equals(isCheckAccountPwd)) {//切换到密码登录
                    LogUtil.d("showLoginDialog");
                } else {
                    LogUtil.i("SWInterflow.getEnvironment():"+SWInterflow.getEnvironment());
                    if (SWInterflow.getEnvironment() == SWEnvironment.ENVIRONMENT_CLOUD) {
                        SWInterflow.cloudLogin(new CloudLoginCallback() {
                            @Override
                            public void onCloudLoginResult(String userInfoJson) {
                                // An empty reply, or any exception while parsing or storing it
                                // below, is reported to listeners as -30 "login fail".
                                if(TextUtils.isEmpty(userInfoJson)) {  //json串不能为空，空则说是没登陆成功
                                    for (IListener listener : listeners) {
                                        listener.onResult(-30, "login fail");
                                    }
                                }else{ //判读json  存值
                                    try {
                                        LogUtil.i("cloud_login_result:" + userInfoJson);
                                        SDKToken token = new Gson().fromJson(userInfoJson,SDKToken.class);
                                        sdkUserID = token.getSdkUserID();
                                        userID = token.getUserID();
                                        tokenData = token;
                                        isLogined = true;
                                        // Here the extension is parsed before listeners are told,
                                        // whereas onAuthResult notifies listeners first.
                                        getUserInfo(tokenData);
                                        for (IListener listener : listeners) {
                                            listener.onLoginResult(token);
                                        }
                                    } catch (Exception e) {
                                        for (IListener listener : listeners) {
                                            listener.onResult(-30, "login fail");
                                        }
                                    }
                                }
                            }
                        });
                    } else {
                        doLogin();
                    }
                }
            }
        }
    }

    /**
     * 登录 自定义数据
     */
    public void login(final String customData) {
        // Unlike login(), this does nothing when already logged in and has no cloud branch.
        if (!isInited) {
            reInit();
        } else {
            if (!isLogined) {
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        plgUser.getInstance().login(customData);
                    }
                });
            }
        }
    }

    /**
     * 切换账号
     */
    public void switchLogin() {
        // Runs whether or not a user is logged in.
        if (!isInited) {
            reInit();
        } else {
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    plgUser.getInstance().switchLogin();
                }
            });
        }
    }

    /**
     * Reads the extension only when it contains "{", copying appid and the cp keys into fields,
     * saving non-empty user and pwd to shared preferences, and setting H5 for a non-empty gameUrl;
     * this method never sets mH5Type back to 0. Parse errors are printed and leave earlier values
     * in place.
     */
    private void getUserInfo(SDKToken token) {
        if (token != null) {
            String extension = token.getExtension();
            if (extension.contains("{")) {
                try {
                    JSONObject obj = new JSONObject(extension);
                    String user = obj.optString("user","");
                    String pwd = obj.optString("pwd","");
                    appid = obj.optString("appid", "");
                    cpLoginKey = obj.optString("cpLoginKey", "");
                    cpPayKey = obj.optString("cpPayKey", "");
                    String gameUrl = obj.optString("gameUrl", "");
                    if (!TextUtils.isEmpty(user)) {
                        SDKTools.setSharePreferences(mContext, "user", user);
                    }
                    if (!TextUtils.isEmpty(pwd)) {
                        SDKTools.setSharePreferences(mContext, "pwd", pwd);
                    }
                    if (!TextUtils.isEmpty(gameUrl)) {
                        mH5Type = 1;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Resets password mode so the plugin login runs on the main thread.
     */
    private void doLogin() {
        isCheckAccountPwd = "0";
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                plgUser.getInstance().login();
            }
        });
    }


    public void logout() {
        if (!isInited) {
            reInit();
        } else {
           // isLogined is not cleared here; that happens when the plugin calls onLogout.
           if(isLogined){
               runOnMainThread(new Runnable() {
                   @Override
                   public void run() {
                       plgUser.getInstance().logout();
                   }
               });
           }
        }
    }

    /**
     * In the cloud environment PayParams.toString() is sent to the cloud and whatever result
     * string comes back goes to listeners. Otherwise isNeedOrder false sends the params straight
     * to the pay plugin, and true first creates a server order on a background thread and handles
     * the reply on the UI thread.
     */
    public void pay(final PayParams payParams, final boolean isNeedOrder) { //当前订单信息
        if (!isInited) {
            reInit();
        } else {
            if (SWInterflow.getEnvironment() == SWEnvironment.ENVIRONMENT_CLOUD) {
                String paymentInfo =payParams.toString();
                SWInterflow.cloudPay(paymentInfo, new CloudPayCallback() {
                    @Override
                    public void onCloudPayResult(String paymentResult) {
                        Log.i("MergeSDK","我在云端，收到本地的兄弟发来的支付结果 paymentResult："+paymentResult);
                        for (IListener listener : listeners) {
                            listener.onPayResult(paymentResult);
                        }
                    }
                });
            } else {
                if(!isNeedOrder){
                    switchPay(payParams);
                }else{
                    //请求数据创建订单
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Built and sent on the background thread, so the network call stays
                            // off the UI thread.
                            OrderParams orderParams = getOrderParams(payParams);
                            final String result = SDKVerify.order(orderParams);
                            mContext.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // A null reply or a state code other than 1 reaches listeners
                                    // as -50; the server's msg is only logged.
                                    if (result == null) {
                                        LogUtil.e("获取订单失败,result:" + result);
                                        // 通知cp 获取订单失败
                                        onResult(-50, "获取订单失败,result:" + result);
                                    } else {
                                        try {
                                            JSONObject jsonObj = new JSONObject(result);
                                            JSONObject stateObj = jsonObj.optJSONObject("state");
                                            JSONObject dataObj = jsonObj.optJSONObject("data");
                                            int state = stateObj.optInt("code", 0);
                                            if (state != 1) {
                                                String msg = stateObj.optString("msg", "获取订单失败");
                                                //通知cp 获取订单失败
                                                onResult(-50, "获取订单失败");
                                                LogUtil.e("获取订单失败. state = " + state + "; msg = " + msg);
                                            } else {
                                                LogUtil.e("获取订单成功,result:" + result);
                                                // The server's order ID replaces the game's order ID
                                                // in payParams and is kept in orderID_bg for
                                                // onPayResult.
                                                orderID_bg = dataObj.optString("orderID");
                                                String mExtension = dataObj.optString("extension");
                                                payParams.setOrderID(orderID_bg);
                                                payParams.setExtension(mExtension);
                                                switchPay(payParams);
                                            }
                                        } catch (JSONException e) {
                                            // A malformed reply is only logged; listeners get no
                                            // result for this order.
                                            LogUtil.e("获取订单异常,result:" + result);
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            });
                        }
                    }).start();
                }
            }
        }
    }

    /**
     * Refreshes appid, the cp keys and the H5 type from the current token before the plugin pays.
     */
    private void switchPay(PayParams payParams) {
            getUserInfo(tokenData);
            doPlgPay(payParams);
    }


    private void doPlgPay(final PayParams payParams) {
        LogUtil.i(payParams.toString());
        this.runOnMainThread(new Runnable() {
            @Override
            public void run() {

                LogUtil.d("payParams::"+String.valueOf(payParams));

                plgPay.getInstance().pay(payParams);
            }
        });
    }

    /**
     * Amounts are multiplied by 100: price 6 with buyNum 3 gives money 600 and total 1800.
     * isClientPay is fixed at "1", isH5game is mH5Type as text, and uid is userID parsed as an
     * int, so a non-numeric userID throws NumberFormatException on the order thread.
     */
    private OrderParams getOrderParams(PayParams payParams) {
        OrderParams orderParams = new OrderParams();
        //isH5game  0:非H5  1：H5
        orderParams.setIsH5game(mH5Type + "");
        orderParams.setIsClientPay("1");
        orderParams.setUid(Integer.parseInt(userID));
        orderParams.setNums(payParams.getBuyNum());
        orderParams.setMoney(payParams.getPrice() * 100);
        orderParams.setTotal(payParams.getPrice() * payParams.getBuyNum() * 100);
        orderParams.setGameOrder(payParams.getOrderID());
        orderParams.setProductID(payParams.getProductID());
        orderParams.setProductName(payParams.getProductName());
        orderParams.setRoleID(payParams.getRoleID());
        orderParams.setRoleName(payParams.getRoleName());
        orderParams.setRoleLevel(payParams.getRoleLevel());
        orderParams.setServerID(payParams.getServerID());
        orderParams.setServerName(payParams.getServerName());
        orderParams.setNotifyUrl(payParams.getPayNotifyUrl());
        orderParams.setExtension(payParams.getExtension());
        return orderParams;
    }


    /**
     * 实名制注册
     */
    public void realName() {
        if (!isInited) {
            reInit();
        } else {
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    plgUser.getInstance().realNameRegister();
                }
            });
        }
    }


    /**
     * 分享
     * @param params
     */
    public void share(final ShareParams params) {
        if (!isInited) {
            reInit();
        } else {
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    plgShare.getInstance().share(params);
                }
            });
        }
    }

    public Activity getContext() {
        return mContext;
    }

    /**
     * Code -10 also marks the SDK uninitialized and records the message; every code is forwarded
     * to listeners. Codes passed in from this class are -10 and -11 for init, -50 for order
     * creation and -60 for auth failure.
     */
    public void onResult(int code, String result) {
        if (code == -10) {
            isInited = false;
            errMsg = result;
            LogUtil.e("init faile!!!" + errMsg);
        }
        for (IListener listener : listeners) {
            listener.onResult(code, result);
        }
    }

    /**
     *上报角色相关数据
     * @param userData
     */
    public void submitExtraData(final UserExtraData userData) {
        userData.setUserID(tokenData.getUserID());
        userData.setUserName(tokenData.getSdkUsername());
        plgUser.getInstance().submitExtraData(userData);
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                SDKVerify.submitExtraData(userData);
            }
        }).start();
    }

    /**
     * Forwards the notify data to the server on a background thread; nothing is reported back.
     */
    public void onPayNotify(final String notifyParams)
    {
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                SDKVerify.payNotify(notifyParams);
            }
        }).start();
    }


    public void postGiftCode(final String code) {
        if (!isInited) {
            reInit();
        } else {
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    plgUser.getInstance().postGiftCode(code);
                }
            });
        }
    }

   public void queryAntiAddiction() {
        if (!isInited) {
            reInit();
        } else {
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    plgUser.getInstance().queryAntiAddiction();
                }
            });
        }
    }

    //用户登录信息二次验证
    public void onLoginResult(final String loginData) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final SDKToken token = SDKVerify.auth(loginData);
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onAuthResult(token);
                    }
                });
            }
        }).start();
    }

    /**
     * Success stores the IDs and token, sets isLogined, notifies listeners and then parses the
     * extension. Failure in password mode calls login() again, which only logs in that mode;
     * otherwise it reports -60 and shows a toast.
     */
    private void onAuthResult(SDKToken token) {
        if (token.isSuc()) {
            sdkUserID = token.getSdkUserID();
            userID = token.getUserID();
            tokenData = token;
            isLogined = true;
            for (IListener listener : listeners) {
                listener.onLoginResult(token);
            }
            getUserInfo(tokenData);
        } else {
            if ("1".equals(isCheckAccountPwd)) {
                login();
            } else {
                LogUtil.e("验证失败:" + token.getErrorMsg());
                onResult(-60, "msg:" + token.getErrorMsg());
                showToast("验证失败");
            }
        }
    }

    /**
     * 登出回调
     */
    public void onLogout() {
        // Listeners hear of the logout before the analytics plugin, and password mode returns to
        // "0" afterwards.
        LogUtil.d("onLogout");
        isLogined = false;
        for (IListener listener : listeners) {
            listener.onLogout();
        }
        plgAnalytics.getInstance().logout();
        isCheckAccountPwd = "0";//恢复默认状态
    }

    /**
     * 初始化成功
     */
    public void onInit() {
        // The empty block has no effect; "init success" is logged once per listener.
        if(!isInited){

        }
        isInited = true;
        for (IListener listener : listeners) {
            listener.onInit();
            LogUtil.e("init success!!!");
        }
    }

    /**
     * 支付成功回调
     */
    public void onPayResult() {
        // Listeners get the server order ID from the last created order; outside the cloud
        // environment the same ID is also sent to the cloud.
        for (IListener listener : listeners) {
            listener.onPayResult(orderID_bg);
        }
        if (SWInterflow.getEnvironment() != SWEnvironment.ENVIRONMENT_CLOUD) {
            SWInterflow.sendPayResultToCloud(orderID_bg);
        }
    }

    /**
     * 退出SDK的回调
     */
    public void onExit() {
        // Clears both flags, so the next gated call shows the retry dialog until init completes
        // again.
        isLogined = false;
        isInited = false;
        for (IListener listener : listeners) {
            listener.onExit();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (activityCallbacks != null) {
            for (IActivityCallback callback : activityCallbacks) {
                LogUtil.e("onActivityResult");
                callback.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * The callbacks run on the main thread through a post, not inline.
     */
    public void onCreate(final Activity activity) {
        Log.e("MergeSDK","onCreate" +activity);
        //必须主线程中调用
        this.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (activityCallbacks != null) {
                    for (IActivityCallback callback : activityCallbacks) {
                        LogUtil.e("onCreate");
                        callback.onCreate(activity);
                    }
                }
            }
        });
    }

    /**
     * Runs synchronously on the caller's thread and passes no Activity.
     */
    public void onCreate() {
        if (activityCallbacks != null) {
            for (IActivityCallback callback : activityCallbacks) {
                LogUtil.e("onCreate");
                callback.onCreate();
            }
        }
    }

    public void onStart() {
        // new Handler() binds to the calling thread's looper, so the caller needs one; callbacks
        // run 800 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (activityCallbacks != null) {
                    for (IActivityCallback callback : activityCallbacks) {
                        LogUtil.e("onStart");
                        callback.onStart();
                    }
                }
            }
        }, 800);
    }

    public void onPause() {
        if (activityCallbacks != null) {
            for (IActivityCallback callback : activityCallbacks) {
                LogUtil.e("onPause");
                callback.onPause();
            }
        }
    }

    public void onResume() {
        // Delayed 800 ms like onStart, so an onPause arriving within that time reaches callbacks
        // before this onResume does.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (activityCallbacks != null) {
                    for (IActivityCallback callback : activityCallbacks) {
                        LogUtil.e("onResume");
                        callback.onResume();
                    }
                }
            }
        }, 800);
    }

    public void onNewIntent(android.content.Intent newIntent) {
        if (activityCallbacks != null) {
            for (IActivityCallback callback : activityCallbacks) {
                LogUtil.e("onNewIntent");
                callback.onNewIntent(newIntent);
            }
        }
    }

    public void onStop() {
        if (activityCallbacks != null) {
            for (IActivityCallback callback : activityCallbacks) {
                LogUtil.e("onStop");
                callback.onStop();
            }
        }
    }

    /**
     * Clears both flags after the callbacks run, so the SDK must be initialized again before
     * further use.
     */
    public void onDestroy() {
        if (activityCallbacks != null) {
            for (IActivityCallback callback : activityCallbacks) {
                LogUtil.e("onDestroy");
                callback.onDestroy();
            }
        }
        isInited = false;
        isLogined = false;
    }

    public void onRestart() {
        if (activityCallbacks != null) {
            for (IActivityCallback callback : activityCallbacks) {
                LogUtil.e("onRestart");
                callback.onRestart();
            }
        }
    }



    /**
     * The message is always logged, but the toast is posted to the main thread only when an
     * Activity is stored.
     */
    public void showToast(final String msg) {
        LogUtil.e(msg + "");
        if (mContext != null) {
            this.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
