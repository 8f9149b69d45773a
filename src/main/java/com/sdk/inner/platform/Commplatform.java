/*
 * Exposes the SDK's public entry points to the game as an abstract base class. Each wd-prefixed
 * method and each activity lifecycle hook forwards its arguments unchanged to the ControlCenter
 * singleton, which holds the state and does the work. exit is the one method handled locally: it
 * shows an exit dialog bound to the given activity and callback. Initialization through wdInital
 * must come first, because the login, pay, data report and ID verification paths in ControlCenter
 * stop early until the SDK has been marked as initialized.
 */
package com.sdk.inner.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.sdk.ChannelListener;
import com.sdk.inner.callback.ZwExitCallback;
import com.sdk.inner.log.LogUtil;
import com.sdk.inner.ui.dialog.ZWExitDialog;

/**
 * SDK平台接口
 * 
 * 
 */
public abstract class Commplatform {
    /**
     * 退出接口,显示退出对话框
     */
    public void exit(Activity activity, ZwExitCallback exitCallback) {
        LogUtil.d("退出");
        // No SDK state is touched here; the outcome is left to the dialog and the callback passed
        // into it.
        new ZWExitDialog(activity, exitCallback).show();
    }

    /*********************************************SDK接口******************************************/

    /**
     * 初始化
     */
    public void wdInital(final Context context,String appId,String appKey) {
        Log.i("gameSDK", "init");
        // The context must be an Activity, because ControlCenter.init casts it to one.
        ControlCenter.getInstance().init(context,appId,appKey);
    }
    public void wdIDVerification(){
    	// The ID verification screen opens only when the user is logged in, the server's real-name
    	// switch is on and no verification is on record. In every other case the call just
    	// returns, showing a toast only when the SDK is not initialized or no account is logged
    	// in.
    	ControlCenter.getInstance().IDVerification(ControlUI.LOGIN_TYPE.ID_VERIFICATION);
    }

    /**
     * 登录
     */
    public void wdLogin() {
    	ControlCenter.getInstance().login();
    }

    /**
     * 注销
     */
    public void wdLogout() {
        ControlCenter.getInstance().logout();
    }

    /**
     * 充值
     */
    public void wdPay(String price, String serverName, String serverId,
            String roleName, String roleId, String roleLevel,
            String productName, String productID, String cpOrder,String callbackInformation) {
        // Parameter names change between the two layers: callbackInformation here arrives in
        // ControlCenter as its extendstr parameter, which is stored in the PayParam.
        ControlCenter.getInstance().pay(price,
        		serverName,serverId,roleName,roleId,
        		roleLevel,productName,productID,cpOrder,callbackInformation);
    }

    /**
     * 数据上报
     * 
     * @param type
     *            上报类型（ExtraData.TYPE_*）
     * @param serverId
     *            服务器ID
     * @param serverName
     *            服务器名
     */
    public void wdSubExtraData(String type, String serverId,
            String serverName, String roleId, String roleName,
            String roleLevel, String rechargeLevel, String extendstr,
            String roleCreateTime, String roleZsLevel) {
        ControlCenter.getInstance().enterGame(type, serverId, serverName, roleId, roleName, roleLevel,
                rechargeLevel,extendstr,roleCreateTime,roleZsLevel);
    }
    public void wdSubExtraData(String type, String serverId,
            String serverName, String roleId,String roleName,
            String roleLevel, String rechargeLevel,String extendstr) {
        // The shorter overload sends "0" for both the role's creation time and its rebirth level.
        ControlCenter.getInstance().enterGame(type, serverId, serverName, roleId, roleName, roleLevel,
                rechargeLevel,extendstr,"0","0");
    }
    public void wdSetFloatMenu(int state){
    	// State 1 shows, 2 hides and 3 restores the floating menu; any other value is ignored
    	// without error.
    	switch (state) {
    		case 1://显示
    			ControlCenter.getInstance().showMenu();
    			break;
    		case 2://隐藏
    			ControlCenter.getInstance().hideMenu();
    			break;
    		case 3://恢复
    			ControlCenter.getInstance().normalizeMenu();
    			break;
    		default:
    			break;
    	}
    }
    
    public void wdRunOnMainThread(Runnable run){
    	// While ControlCenter's main-thread handler is present, the runnable is queued rather than
    	// run inline, even if the caller is already on the main thread.
    	ControlCenter.getInstance().runOnMainThread(run);
    }
    
    public void wdSetListener(ChannelListener listener){
    	// Only the first listener is kept: ControlCenter ignores null and ignores this call while
    	// a listener is already registered.
    	ControlCenter.getInstance().setListener(listener);
    }
    
    /**
     * activity onPause()
     */
    public void onActivityPause() {
        ControlCenter.getInstance().onActivityPause();
    }

    /**
     * activity onResume()
     */
    public void onActivityResume() {
        ControlCenter.getInstance().onActivityResume();
    }

    /**
     * activity onDestroy()
     */
    public void onActivityDestroy() {
        ControlCenter.getInstance().onActivityDestroy();
    }


    /**
     * onActivityResult()
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        ControlCenter.getInstance().onActivityResult(requestCode, resultCode,
                data);
    }


}
