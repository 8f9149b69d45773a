/*
 * Asks the server whether the logged-in player's session has timed out, then acts on the answer.
 * checkTimeOut gathers device, channel and account details into a signed request and posts it. On
 * a success code it keeps the returned timeout flag and message on the shared singleton. A
 * non-empty message closes any open timeout tips dialog and shows a centred toast on the main
 * thread. A timeout flag of 1 schedules a forced logout 1500 ms later on the control center's
 * check handler. showMyToast repeats a toast on a Timer for a given time.
 */
package com.sdk.inner.maneger;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.sdk.ChannelSDK;
import com.sdk.inner.base.BaseInfo;
import com.sdk.inner.base.InitInfo;
import com.sdk.inner.net.HttpConnectionUtil;
import com.sdk.inner.platform.ControlCenter;
import com.sdk.inner.platform.ControlUI;
import com.sdk.inner.ui.dialog.ZwIDVerifyForceDialog;
import com.sdk.inner.utils.CommonFunctionUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class CheckTimeOutHelper {

	/**
	 * getInstance creates this on its first call and then shares it, so each check writes its
	 * results into this one object.
	 */
	public static CheckTimeOutHelper singleInstance;

	public Context mContext;
	public String  message;
	/**
	 * Timeout flag from the last successful check; 1 triggers the forced logout, and any other
	 * value leaves the session alone.
	 */
	public int timeout;

	public static CheckTimeOutHelper getInstance() {
		if (singleInstance == null) {
			singleInstance = new CheckTimeOutHelper();
		}
		return singleInstance;
	}


	public String getMessage() {
		return message;
	}


	public void setMessage(String message) {
		this.message = message;
	}


	public int getTimeout() {
		return timeout;
	}


	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	public void checkTimeOut(Activity context){
		// Kept in a field because the toast and the ID dialog are posted for later and read it
		// when they run.
		mContext=context;
		BaseInfo baseInfo = ControlCenter.getInstance().getBaseInfo();
		String appKey = baseInfo.gAppKey;
		String appId = baseInfo.gAppId;
		String channel = baseInfo.gChannel;
		String UUID = baseInfo.UUID;
		String packageName = baseInfo.packageName;
		String uid = baseInfo.gUid;

        JSONObject jsonObject = new JSONObject();

        try {
			InitInfo initInfo = InitInfo.getInstance();

			String decryptChannel = initInfo.getChannel_ID();
			String unDecryptChannel = initInfo.getLogicChannel();
			String androidVersion = initInfo.getAndroidVersion();
			String manufacturer = initInfo.getManufacturer();
			String phoneModel = initInfo.getModel();
			String oldChannel = initInfo.getU8OldChannel();
			jsonObject.put("decryptChannel", decryptChannel == null ? "" : decryptChannel);
			jsonObject.put("unDecryptChannel", unDecryptChannel);
			jsonObject.put("androidVersion", androidVersion);
			jsonObject.put("manufacturer", manufacturer);
			jsonObject.put("phoneModel", phoneModel);
			jsonObject.put("oldChannel", oldChannel);
	        jsonObject.put("channel",   channel);
	        jsonObject.put("udid", UUID);
	        jsonObject.put("packageName", packageName);
	        jsonObject.put("ver_id",  baseInfo.gChannel);
	        jsonObject.put("uid", uid);
	        jsonObject.put("sdkVersion", ControlUI.SDK_VERSION);
	        jsonObject.put("username", baseInfo.loginResult.getUsername());
	        jsonObject.put("imei", UUID);
 
	        // The sign is computed from the finished object, so every data field has to be put
	        // before this line.
	        String sign =  CommonFunctionUtils.getSignString("h5.userH5.checkTimeout",appId, appKey, jsonObject);

        	Map<String, String> params = new HashMap<String, String>();
        	params.put("service", "h5.userH5.checkTimeout");
			params.put("appid", appId);
			params.put("androidId",baseInfo.androidId);
			params.put("data", jsonObject.toString());
			params.put("sign", sign);
			
			String content = HttpConnectionUtil.getHttp().postRequest("https://mp.gamesdk.example/",params);
			
		    Log.i("gameSDK:","heart beat:" + content);
		    JSONObject jsonContent = new JSONObject(content);
			JSONObject state = jsonContent.optJSONObject("state");
			JSONObject data = jsonContent.optJSONObject("data");
			// A reply without a state object makes this throw, and the catch below only prints it,
			// so no field changes.
			int code = state.optInt("code", 0);
			if(code == 1){
				timeout = data.optInt("timeout");
				message = data.optString("message");

				if(!TextUtils.isEmpty(message)){
					// The lambda reads the message and mContext fields when it runs, not when it
					// is posted, so a later check that overwrites them first decides what is
					// shown.
					ControlCenter.getInstance().runOnMainThread(() -> {
						if(ControlUI.getInstance().mZWCheckTimeoutTipsDialog != null && ControlUI.getInstance().mZWCheckTimeoutTipsDialog.isShowing()){
							ControlUI.getInstance().mZWCheckTimeoutTipsDialog.dismiss();
						}
						// Toast.makeText needs a Looper thread: this runs on the main one.
						Toast toast = Toast.makeText(mContext, message, Toast.LENGTH_LONG);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					});
				}
				
				if(timeout == 1){

					ControlCenter.getInstance().mCheckTimeHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							ChannelSDK.getInstance().wdLogout();
							ControlUI.getInstance().closeSDKUI();
							// Removes every callback and message still queued on this handler,
							// including a further logout posted by a repeated check.
							ControlCenter.getInstance().mCheckTimeHandler.removeCallbacksAndMessages(null);
							// The force-verify dialog, opened with mode 2, appears only when
							// isTrueName() is false for the current login result.
							if (!baseInfo.loginResult.isTrueName()) {
								ZwIDVerifyForceDialog idVerifyForceDialog=new ZwIDVerifyForceDialog(mContext,2);
								idVerifyForceDialog.show();
							}
						}
					},1500);
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		} 
      
	}
	
	/**
	 * Shows the toast again every 3000 ms until cnt ms have passed, then cancels the toast and the
	 * Timer.
	 */
	public void showMyToast(final Toast toast, final int cnt) { 
	    final Timer timer = new Timer();
	    // Example: with cnt 7000 the toast is shown at 0, 3000 and 6000 ms, and at 7000 the second
	    // task cancels the toast and the Timer, which stops the repeat. Both tasks run on the
	    // Timer's single background thread.
	    timer.schedule(new TimerTask() {
	            @Override
	            public void run() {
	                toast.show();
	            }
	    }, 0, 3000);
	    timer.schedule(new TimerTask() {
	            @Override
	            public void run() {
	                toast.cancel();
	                timer.cancel();
	            }
	    }, cnt );
	}
}
