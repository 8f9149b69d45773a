/*
 * Static entry point of the SDK. init runs once: it caches the application context, detects the
 * environment and starts EventReporter. Only in the cloud environment does it also register a
 * broadcast receiver, which then holds the login, pay and native-message callbacks. The cloud
 * calls log and return outside the cloud environment, which also covers any call before init,
 * since environment starts at 0, the default code. Bridge calls such as sendPayResultToCloud go
 * straight to cloudBridge with no environment check, and release disconnects the bridge and
 * unregisters the receiver.
 */
package com.caldalor.interflowsdk;

import android.content.Context;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.Log;

import com.caldalor.interflowsdk.stat.EventReporter;
import com.caldalor.interflowsdk.stat.EventReporter.EventType;

public class SWInterflow {
    public static final String LOG_TAG = "SWInterflow";

    /**
     * 缓存上下文对象，切到云手机模式由于需要注册广播前提下使用
     */
    public static Context appContext;
    /**
     * Set once by init; stays 0, ENVIRONMENT_DEFAULT, until then.
     */
    public static int environment;

    /**
     * Non-null only between registerCloudReceiver and unregisterCloudReceiver, so the callback
     * setters silently skip while it is absent.
     */
    public static CloudEventReceiver cloudReceiver;
    public static String nativeChannelInfo;
    /**
     * Created when the class loads, so the bridge methods work before or without init.
     */
    public static RemoteBridge cloudBridge = new RemoteBridge();
    /**
     * Set before any other init work and never reset, so release does not allow a second init.
     */
    public static boolean initialized = false;

    /**
     * 在下列方法调用前需调用：SWInterflow.init(Context)初始化SDK
     * 设置Native渠道信息
     */
    public static void setNativeChannelInfo(String channelInfo) {
        // Only stores the value for getNativeChannelInfo; sendNativeChannelInfoToCloud passes its
        // own argument to the bridge and neither reads nor updates this field.
        nativeChannelInfo = channelInfo;
        Log.i(LOG_TAG, "native channelInfo : " + channelInfo);
    }

    public static void unregisterCloudReceiver(Context context) {
        if (cloudReceiver != null && context != null) {
            // The receiver is released and the field cleared so a later registerCloudReceiver can
            // create a fresh one.
            context.unregisterReceiver(cloudReceiver);
            cloudReceiver.release();
            cloudReceiver = null;
        }
    }


    /**
     * 在下列方法调用前需调用：SWInterflow.init(Context)初始化SDK
     * <p>
     * 清除当前还未处理的支付回调内容
     */
    public static void clearCloudPayCallback() {
        if (environment != SWEnvironment.ENVIRONMENT_CLOUD) {
            Log.e(LOG_TAG, "cloudPay ignore: environment is " + environment);
            return;
        }
        // Clears the pay callback that cloudPay stored on the receiver.
        if (cloudReceiver != null) cloudReceiver.setCloudPayCallback(null);
    }

    /**
     * 统一自定义消息处理
     *
     * @param customInfo 自定义信息
     */
    public static void cloudCustom(String customInfo) {
        if (environment != SWEnvironment.ENVIRONMENT_CLOUD) {
            Log.w(LOG_TAG, "cloudPay ignore: environment is " + environment);
            return;
        }
        SdkLogger.debug("cloudCustom customInfo: " + customInfo);
        AppMessageSender.sendCustom(appContext, customInfo);
        EventReporter.getInstance().reportWithEncoding(EventType.INTERFLOW_CLOUD_SEND_CUSTOM_MSG, customInfo, "", true);
    }

    /**
     * 在下列方法调用前需调用：SWInterflow.init(Context)初始化SDK
     * 云手机登陆
     */
    public static void cloudLogin(final CloudLoginCallback callback) {
        if (environment != SWEnvironment.ENVIRONMENT_CLOUD) {
            Log.e(LOG_TAG, "cloudLogin ignore: environment is " + environment);
            return;
        }
        Log.i(LOG_TAG, "cloudLogin");

        // A cached non-empty login result goes to the callback synchronously; otherwise a login
        // request is sent and the callback is handed to the receiver, replacing any earlier one.
        if (TextUtils.isEmpty(AppMessageSender.getLoginResult())) {
            AppMessageSender.sendLogin(appContext);
            if (cloudReceiver != null) cloudReceiver.setCloudLoginCallback(callback);
        } else {
            if (callback != null) {
                callback.onCloudLoginResult(AppMessageSender.getLoginResult());
            }
        }
        // The login event is reported on both paths.
        EventReporter.getInstance().report(EventType.INTERFLOW_CLOUD_CALL_LOGIN, "", "");
    }

    /**
     * 在下列方法调用前需调用：SWInterflow.init(Context)初始化SDK
     * 云手机支付
     *
     * @param orderInfo 订单信息
     * @param callback  支付回调
     */
    public static void cloudPay(String orderInfo, CloudPayCallback callback) {
        if (environment != SWEnvironment.ENVIRONMENT_CLOUD) {
            Log.e(LOG_TAG, "cloudPay ignore: environment is " + environment);
            return;
        }
        SdkLogger.debug(LOG_TAG, "cloudPay orderInfo: " + orderInfo);
        AppMessageSender.sendCloudPay(appContext, orderInfo);

        // The callback replaces any earlier pay callback; without a receiver it is dropped while
        // the request is still sent.
        if (cloudReceiver != null) cloudReceiver.setCloudPayCallback(callback);
        EventReporter.getInstance().reportWithEncoding(EventType.INTERFLOW_CLOUD_SEND_START_PAY, orderInfo, "", true);
    }

    /**
     * 在下列方法调用前需调用：SWInterflow.init(Context)初始化SDK
     * 获取当前云手机后台环境信息
     */
    public static int getEnvironment() {
        SdkLogger.info(LOG_TAG, "getEnvironment: " + environment);
        return environment;
    }

    /**
     * 在下列方法调用前需调用：SWInterflow.init(Context)初始化SDK
     * 获取Native渠道信息
     */
    public static String getNativeChannelInfo() {
        return nativeChannelInfo;
    }

    /**
     * Sdk初始化
     */
    public static void init(Context context) {
        // Repeated calls and a null context are ignored, because initialized is set before any
        // detection work.
        if (initialized || context == null) {
            return;
        }
        initialized = true;
        // The caller's context is kept when getApplicationContext returns null.
        appContext = context.getApplicationContext() == null ? context : context.getApplicationContext();
        environment = SWEnvironment.detectEnvironment(context);
        // EventReporter must be initialized before the init events below are reported.
        EventReporter.init(appContext);
        // Only the cloud environment registers the receiver; each environment reports its own init
        // event.
        if (environment == SWEnvironment.ENVIRONMENT_CLOUD) {
            registerCloudReceiver(appContext);
            EventReporter.getInstance().report(EventType.INTERFLOW_CLOUD_INIT, "", "");
        } else if (environment == SWEnvironment.ENVIRONMENT_DEFAULT) {
            EventReporter.getInstance().report(EventType.INTERFLOW_GAME_INIT, "", "");
        } else if (environment == SWEnvironment.ENVIRONMENT_EXPERIENCE) {
            EventReporter.getInstance().report(EventType.INTERFLOW_DOCK_INIT, "", "");
        }
        Log.i(LOG_TAG, "init -> initEnvironment: " + environment);
    }

    public static void release() {
        Log.w(LOG_TAG, "release");
        // Runs in any environment; unregisterCloudReceiver does nothing when no receiver was
        // registered.
        cloudBridge.disconnect();
        unregisterCloudReceiver(appContext);
    }

    public static void sendCustomResultToCloud(String customMsg) {
        cloudBridge.sendCustomMessage(customMsg);
    }

    public static void sendNativeChannelInfoToCloud(String nativeChannelInfo) {
        cloudBridge.setNativeChannelInfo(nativeChannelInfo);
    }

    public static void sendPayResultToCloud(String payResult) {
        cloudBridge.sendPayResult(payResult);
    }

    /**
     * 收到云手机自定义消息的监听
     */
    public static void setOnCustomListener(OnCloudCustomListener customListener) {
        cloudBridge.setCustomListener(customListener);
        SdkLogger.info(LOG_TAG, "interflow: setOnCustomListener " + customListener);
    }

    public static void setOnNativeCustomListener(OnNativeCustomListener customListener) {
        // Outside the cloud environment the listener is not stored anywhere.
        if (environment != SWEnvironment.ENVIRONMENT_CLOUD) {
            Log.e(LOG_TAG, "cloudPay ignore: environment is " + environment);
            return;
        }
        if (cloudReceiver != null) {
            cloudReceiver.setOnNativeCustomListener(customListener);
            Log.i(LOG_TAG, "interflow: setOnNativeCustomListener " + customListener);
        }
    }

    /**
     * 设置支付监听
     *
     * @param listener 支付回调
     */
    public static void setOnPayListener(OnCloudPayListener listener) {
        cloudBridge.setPayListener(listener);
        SdkLogger.info(LOG_TAG, "interflow: setOnPayListener " + listener);
    }

    public static void registerCloudReceiver(Context context) {
        // Registers at most one receiver, which listens for the single interflow message action.
        if (cloudReceiver == null && context != null) {
            cloudReceiver = new CloudEventReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(CloudEventReceiver.ACTION_INTERFLOW_MESSAGE);
            context.registerReceiver(cloudReceiver, filter);
        }
    }
}
