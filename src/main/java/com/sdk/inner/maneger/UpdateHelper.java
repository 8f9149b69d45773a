/*
 * Asks the server whether a newer build must or may be installed and, if so, opens an update
 * dialog. checkUpdate sends a signed request with device, channel and SDK details and stores the
 * returned download URL and force level on the shared singleton. It posts the dialog to the
 * activity's UI thread when the level is not NO_UPDATE and the URL is non-empty.
 */
package com.sdk.inner.maneger;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.sdk.inner.base.BaseInfo;
import com.sdk.inner.base.InitInfo;
import com.sdk.inner.download.view.UpdateDialog;
import com.sdk.inner.net.HttpConnectionUtil;
import com.sdk.inner.platform.ControlCenter;
import com.sdk.inner.platform.ControlUI;
import com.sdk.inner.utils.CommonFunctionUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UpdateHelper {

	public static UpdateHelper singleInstance;
    public Activity   mActivity;
	public String mDownloadUrl="";
	/**
	 * Force level from the last successful check, compared against the constants below; it is 0
	 * until then.
	 */
	public    int mForceLevel =0;
	
	public static  final  int  FORCE_UPDATE=2;  // 强制更新
	public static  final  int  NO_FORCE_UPDATE=1;  // 非强制更新
	public static  final  int  NO_UPDATE=0;   // 不需要更新

	public static UpdateHelper getInstance() {
		if (singleInstance == null) {
			singleInstance = new UpdateHelper();
		}
		return singleInstance;
	}


	
	public void  checkUpdate(Activity activity) {
		// Kept so that the UI-thread task can build the dialog on this activity.
		mActivity = activity;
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
			jsonObject.put("uid", uid);
			jsonObject.put("sdkVersion", ControlUI.SDK_VERSION);
			// This second put replaces the InitInfo string under androidVersion with the integer
			// API level, which is what gets signed and sent.
			jsonObject.put("androidVersion", Build.VERSION.SDK_INT);

			String sign =  CommonFunctionUtils.getSignString("sdk.info.forceUpdate",appId, appKey, jsonObject);

			Map<String, String> params = new HashMap<String, String>();
			params.put("service", "sdk.info.forceUpdate");
			params.put("appid", appId);
			params.put("androidId",baseInfo.androidId);
			params.put("data", jsonObject.toString());
			params.put("sign", sign);

			String content = HttpConnectionUtil.getHttp().postRequest("https://mp.gamesdk.example/",params);

			JSONObject jsonContent = new JSONObject(content);
			JSONObject state = jsonContent.optJSONObject("state");
			JSONObject data = jsonContent.optJSONObject("data");
			Log.i("gameSDK:","getCenterUrl:" + data);
			// A reply without a state object throws here and is only printed, so no dialog opens.
			int code = state.optInt("code", 0);

			if(code == 1){
				mDownloadUrl  = data.optString("apk_url");
				// optInt gives 0 for a missing level, which counts as NO_UPDATE.
				mForceLevel   = data.optInt("force_level");
				// With a non-empty URL, any level other than 0, whether 1, 2 or an unexpected
				// value, is passed to the dialog as is.
				if(mForceLevel ==NO_UPDATE||TextUtils.isEmpty(mDownloadUrl))
				  return;
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The runnable reads both fields when it runs, so a later check that
						// changes them first decides what the dialog shows.
						UpdateDialog updateDialog = new UpdateDialog(mActivity, mForceLevel,mDownloadUrl);
						updateDialog.show();
					}
				});

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
}
