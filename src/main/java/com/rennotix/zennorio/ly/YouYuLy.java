/*
 * Implements the channel layer on top of the channel SDK and the streaming plugin. init builds the
 * plugin, sets its common params and registers the SDK listener. onActivityCreated then starts the
 * SDK init, whose onInit callback sets isInitSuccess. login polls that flag every 200 ms on the
 * handler before calling sdkLogin. Login results, failures and logout come back through the
 * listener to the stored LyLoginListener, and the streaming methods forward to mSWInterflowPlugin.
 */
package com.rennotix.zennorio.ly;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.belnotec.yegameSdk.BelnoTecListener;
import com.belnotec.yegameSdk.BelnoTecSDK;
import com.belnotec.yegameSdk.yegame.chinaSDK;
import com.belnotec.yegameSdk.yegame.log.LogUtil;
import com.belnotec.yegameSdk.yegame.verify.SDKToken;
import com.google.gson.Gson;
import com.caldalor.interflowsdk.SWInterflow;
import com.mplan.bggameSdk.R;
import com.rennotix.zennorio.ly.sdkinterface.LyInitListener;
import com.rennotix.zennorio.ly.sdkinterface.LyInterface;
import com.rennotix.zennorio.ly.sdkinterface.LyLoginListener;
import com.rennotix.zennorio.ly.sdkinterface.LyLoginResult;
import com.rennotix.zennorio.ly.sdkinterface.onSendMessageListener;

/**
 * 有余SDK例子(根据啊  渠道修改这里)
 */
public class YouYuLy implements LyInterface {

    public final String TAG = "YouYuLy";
    /**
     * Replaced on every login call; the SDK callbacks report to whichever listener was set last.
     */
    public LyLoginListener mLyLoginListener;
    public LyInitListener mLyInitListener;
    public BelnoTecSDK sdk = BelnoTecSDK.getInstance();
    /**
     * Only the onInit callback sets this to true; onActivityCreated and an init failure set it
     * back to false.
     */
    public boolean isInitSuccess = false;
    /**
     * The no-argument Handler binds to the Looper of the constructing thread, so the login polling
     * runs on that thread.
     */
    public Handler handler = new Handler();
    public SWInterflowPlugin mSWInterflowPlugin;//串流SDK

    @Override
    public String getLyChannelCode(Activity activity) {
        return chinaSDK.getInstance().getMergeChannel();//有余包名渠道SDK
    }

    @Override
    public void init(Application application, String commonParams, LyInitListener lyInitListener) {
        // The plugin must exist before the next two calls, because updateInterflowCommonParams
        // skips the update while it is null.
        mSWInterflowPlugin = new SWInterflowPlugin();

        SWInterflow.init(application);

        updateInterflowCommonParams(application, commonParams);

        mSWInterflowPlugin.initPluginSdk(application);
        this.mLyInitListener = lyInitListener;
        // isInitSuccess is set only by this listener's onInit, so without it login would keep
        // polling.
        setListener();
    }

    @Override
    public void login(Activity activity, LyLoginListener lyLoginListener) {

        this.mLyLoginListener = lyLoginListener;
        // If init finishes 450 ms after login, the runnable checks at 200 and 400 ms, then calls
        // sdkLogin at 600 ms.
        if (!isInitSuccess) {
            handler.postDelayed(this.loginRunnable, 200L);
        } else {
            this.sdk.sdkLogin();
        }

    }

    @Override
    public void onActivityCreated(Activity activity) {
        // Reset so a login waits for this activity's init rather than an earlier one.
        isInitSuccess = false;
        String appId = activity.getResources().getString(R.string.mergeAppId);
        String appKey = activity.getResources().getString(R.string.mergeAppKey);
        Log.i(TAG, "appId:" + appId);
        sdk.sdkInit(activity, true, appId, appKey);
    }

    @Override
    public void quit(Activity activity) {
        Log.i(TAG, "quit");

    }

    @Override
    public void switchAccount(Activity activity, LyLoginListener listener) {
        // The listener argument is unused; the outcome arrives through the SDK listener and goes
        // to mLyLoginListener.
        this.sdk.sdkSwitch();
    }

    @Override
    public void updateInterflowCommonParams(Context context, String commonParams) {
        //串流SDK通用参数设置------------------------->begin
        if (mSWInterflowPlugin != null) {
            mSWInterflowPlugin.updateCommonParams(context, commonParams);
        }

        //串流SDK通用参数设置-------------------------->end
    }


    @Override //设备连接
    public void onDeviceConnected(Context context, String gamePackage, onSendMessageListener listener) {
        //串流SDK调用------------------------->begin
       mSWInterflowPlugin.onConnected(gamePackage, new SWInterflowPlugin.PlayEventCallback() {
            @Override
            public void sendAppBroadcast(String action, String packageName, String data) {
                if (listener != null) {
                    listener.sendAppBroadcastToCloud(action, packageName, data);
                }
            }
        });

        //串流SDK调用-------------------------->end
    }

    @Override
    public void onPlayError(String msg) {
        //串流SDK调用------------------------->begin
        mSWInterflowPlugin.onError(msg);
        //串流SDK调用-------------------------->end

    }

    @Override
    public void onRemoteMessage(String msg) {
        //串流SDK调用------------------------->begin
        mSWInterflowPlugin.onRemoteMessage(msg);
        //串流SDK调用-------------------------->end
    }

    @Override
    public void setDistrictServerConfig(String extInfo) {
        //串流SDK调用-----------------------begin
        mSWInterflowPlugin.setDistrictServerConfig(extInfo);
        //串流SDK调用-----------------------end
    }

    @Override
    public String getThirdLyType() {
        // Also sent as the message of initSuccess, and used by the application's init reports.
        return "YouYu";
    }

    @Override
    public boolean isSupportSwitchAccount() {
        return false;
    }

    @Override
    public boolean isNeedInit() {
        return true;
    }

    @Override
    public boolean isSupportQuit() {
        return false;
    }

    @Override
    public boolean isSamePackageName() {
        return true;
    }


    /**
     * Re-posts itself every 200 ms until init succeeds, then logs in once.
     */
    public Runnable loginRunnable = new Runnable() {
        @Override
        public void run() {
            if (YouYuLy.this.isInitSuccess) {
                // Calling login twice before init queues this same Runnable twice, so the other
                // pending copy is removed and sdkLogin runs only once.
                YouYuLy.this.handler.removeCallbacks(YouYuLy.this.loginRunnable);
                YouYuLy.this.sdk.sdkLogin();
            } else {
                YouYuLy.this.handler.postDelayed(this, 200L);
            }

        }
    };

    private void setListener() {
        // Catches only failures while registering the listener; exceptions thrown later inside the
        // callbacks do not pass through here.
        try {
            sdk.setSdkListener(new BelnoTecListener() {

                @Override
                //初始化成功回调
                public void onInit() {
                    Log.i(TAG, "onInit success");
                    if (mLyInitListener != null) {
                        mLyInitListener.initSuccess(getThirdLyType());

                    }
                    // Set after notifying, so a polling login picks it up on its next 200 ms
                    // check.
                    isInitSuccess = true;
                }

                @Override
                //结果码回调：登录失败、初始化失败、登录取消
                public void onResult(int code, String msg) {
                    Log.i(TAG, "code:" + code + " msg:" + msg);
                    switch (code) {
                        // The SDK reports failures and cancellation here, not through separate
                        // callbacks: -30 is login failure, -60 a login the merge server refused,
                        // -10 is init failure, 40 is cancel. Any other code is only logged.
                        case -30:
                        case -60:
                            if (mLyLoginListener != null) {
                                mLyLoginListener.onLoginFailed();
                            }

                            break;
                        case -10:
                            if (mLyInitListener != null) {
                                mLyInitListener.initFail(code, msg);

                            }
                            // Keeps any pending login polling until a later onInit succeeds.
                            isInitSuccess = false;
                            break;

                        case 40:
                            if (mLyLoginListener != null) {
                                mLyLoginListener.onLoginCancel();
                            }
                            break;
                    }

                }

                @Override
                //登出回调
                public void onLogout() {
                    Log.i(TAG, "onLogout");
                    // The SDK logout runs before the app listener hears about it.
                    sdk.sdkLogout();
                    if (mLyLoginListener != null) {
                        mLyLoginListener.onLoginOut();
                    }
                }

                @Override
                //退出游戏回调
                public void onExit() {
                    Log.i(TAG, "onExit");

                }

                @Override
                //登录结果回调
                public void onLoginResult(SDKToken token) {
                    String userId = token.getUserID();
                    String sdkUsername = token.getSdkUsername();
                    String result = token.getToken_bg();
                    LogUtil.i("onLoginResult");
                    // The whole token is serialized with Gson for the streaming plugin, while only
                    // selected fields go into the login result.
                    String loginResult = new Gson().toJson(token);
                    Log.i(TAG, "loginResult");
                    mSWInterflowPlugin.setLoginToken(loginResult);
                    LyLoginResult lyLoginResult = new LyLoginResult();
                    lyLoginResult.setUid(userId);
                    lyLoginResult.setNickName(sdkUsername);
                    // The nickname and user name both come from sdkUsername, and the result
                    // carries token_bg.
                    lyLoginResult.setUserName(sdkUsername);
                    lyLoginResult.setResult(result);
                    mLyLoginListener.onLoginSuccess(lyLoginResult);

                }

                @Override
                //充值结果回调
                public void onPayResult(String result) {
                    Log.i(TAG, "onPayResult:" + result);

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
