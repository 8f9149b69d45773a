/*
 * Builds signed requests to the SDK server and posts them, covering device initialization, channel
 * lookup, login and registration, phone binding, SMS codes, password reset and real-name identity
 * checks. The hand-built requests read app and device identity from the shared BaseInfo held by
 * ControlCenter and from InitInfo, and put the request fields into a JSON data object. They sign
 * that object with CommonFunctionUtils.getSignString using the service name, app id and app key,
 * then post service, appid, androidId, data and sign as form parameters. The simpler account calls
 * pass their fields to the inherited getResult instead. initChannel and notifyInitSDK write what
 * the server returns back into BaseInfo. Most methods catch exceptions, so callers get null, an
 * empty string or a partly filled result rather than a throw.
 */
package com.sdk.inner.service;

import android.text.TextUtils;
import android.util.Log;

import com.sdk.inner.base.BaseInfo;
import com.sdk.inner.base.InitInfo;
import com.sdk.inner.base.LoginInfo;
import com.sdk.inner.log.LogUtil;
import com.sdk.inner.net.HttpConnectionUtil;
import com.sdk.inner.net.HttpResultData;
import com.sdk.inner.net.HttpUtility;
import com.sdk.inner.platform.ControlCenter;
import com.sdk.inner.utils.CommonFunctionUtils;
import com.sdk.inner.utils.MD5;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class LoginService extends HttpUtility {

	/**
	 * Sends the user name, real name and ID card number to service sdk.user.setFcmInfo, together
	 * with the device and channel fields, and returns the raw response body. Any exception,
	 * including a failed post, returns "" and logs nothing.
	 */
	public String IDVerification(String userName, String trueName, String card) {
		BaseInfo base = ControlCenter.getInstance().getBaseInfo();
		String key = base.gAppKey;
		String appid = base.gAppId;
		String channel = base.gChannel;
		String udid = base.UUID;

		JSONObject data = new JSONObject();
		try {
			InitInfo initInfo = InitInfo.getInstance();
			String channelID = initInfo.getChannel_ID();
			String logicChannel = initInfo.getLogicChannel();
			String androidVersion = initInfo.getAndroidVersion();
			String manufacturer = initInfo.getManufacturer();
			String phoneModel = initInfo.getModel();
			String oldChannel = initInfo.getU8OldChannel();
			// A null channel id becomes "" because org.json's put with a null value removes the
			// key. The other InitInfo values have no such guard, so a null one is simply left out
			// of data.
			if (channelID == null) {
				channelID = "";
			}
			data.put("decryptChannel", channelID);
			data.put("unDecryptChannel", logicChannel);
			data.put("androidVersion", androidVersion);
			data.put("manufacturer", manufacturer);
			data.put("phoneModel", phoneModel);
			data.put("oldChannel", oldChannel);
			data.put("channel", channel);
			data.put("udid", udid);
			data.put("username", userName);
			data.put("truename", trueName);
			data.put("idcard", card);
			// The sign is computed from data as it stands here, so every data field must be put
			// before this call.
			String sign = CommonFunctionUtils.getSignString("sdk.user.setFcmInfo", appid, key, data);
			String url = "https://api.gamesdk.example/";
			Map<String, String> params = new HashMap<>();
			params.put("service", "sdk.user.setFcmInfo");
			params.put("appid", appid);
			params.put("androidId", base.androidId);
			// data travels as its JSON text in a single form field. The app key is not among the
			// parameters, only the sign derived from it.
			params.put("data", data.toString());
			params.put("sign", sign);

			String rsp = HttpConnectionUtil.getHttp().postRequest(url, params);
			Log.i("gameSDK:", "idverification:" + rsp);
			return rsp;
		} catch (Exception e) {

		}
		return "";
	}

	/**
	 * Sends the phone and SMS code under sdk.user.bindMobile through the inherited getResult, with
	 * an empty password. Returns null if getResult throws.
	 */
	public HttpResultData bindingPhone(String username, String phone, String code) {
		HttpResultData httpResultData = null;
		try {
			httpResultData = getResult(username, "", phone, code, "sdk.user.bindMobile", "https://api.gamesdk.example/", "", "",
					"");
			LogUtil.e("bindingPhone:" + httpResultData);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return httpResultData;
	}

	/**
	 * Uses the same argument layout as bindingPhone, but under service
	 * sdk.user.checkUserMobileCode.
	 */
	public HttpResultData checkAuthMsg(String username, String phone, String code) {
		HttpResultData httpResultData = null;
		try {
			httpResultData = getResult(username, "", phone, code, "sdk.user.checkUserMobileCode", "https://api.gamesdk.example/",
					"", "", "");
			LogUtil.e("checkAuthMsg:" + httpResultData);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return httpResultData;
	}

	/**
	 * Reports the package, oaid, user agent and SDK version along with the device fields, under
	 * sdk.game.init. The parsed response stays in a local object that is only logged, so nothing
	 * is returned or stored.
	 */
	public void init() {
		BaseInfo base = ControlCenter.getInstance().getBaseInfo();
		String key = base.gAppKey;
		String appid = base.gAppId;
		String channel = base.gChannel;
		String udid = base.UUID;
		String packageName = base.packageName;

		// The http.agent property may be null, and then the "ua" key is left out of data.
		String userAgent = System.getProperty("http.agent");
		JSONObject data = new JSONObject();
		try {
			InitInfo initInfo = InitInfo.getInstance();
			String channelID = initInfo.getChannel_ID();
			String logicChannel = initInfo.getLogicChannel();
			String androidVersion = initInfo.getAndroidVersion();
			String manufacturer = initInfo.getManufacturer();
			String phoneModel = initInfo.getModel();
			String oldChannel = initInfo.getU8OldChannel();
			if (channelID == null) {
				channelID = "";
			}
			data.put("decryptChannel", channelID);
			data.put("unDecryptChannel", logicChannel);
			data.put("androidVersion", androidVersion);
			data.put("manufacturer", manufacturer);
			data.put("phoneModel", phoneModel);
			data.put("oldChannel", oldChannel);
			data.put("channel", channel);
			data.put("udid", udid);
			data.put("packageName", packageName);
			data.put("oaid", base.oaId);
			// The "imei" field carries gIMSI1, the same value loginMobile sends as imei1.
			data.put("imei", base.gIMSI1);
			data.put("sdkVersion", base.sdkVersion);
			data.put("ua", userAgent);
			String sign = CommonFunctionUtils.getSignString("sdk.game.init", appid, key, data);
			String url = "https://api.gamesdk.example/";
			HttpResultData response = new HttpResultData();
			Map<String, String> params = new HashMap<>();
			params.put("service", "sdk.game.init");
			params.put("appid", appid);
			params.put("androidId", base.androidId);
			params.put("data", data.toString());
			params.put("sign", sign);

			String rsp = HttpConnectionUtil.getHttp().postRequest(url, params);
			// A body that is not JSON throws here and ends in the catch, which only prints the
			// stack trace.
			JSONObject jsonObject = new JSONObject(rsp);
			response.state = jsonObject.optJSONObject("state");
			response.data = jsonObject.optJSONObject("data");
			Log.i("gameSDK:", "init:" + rsp);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends the same device fields as init, without the package and identifier extras, under
	 * sdk.game.initchannel. It then stores the response's "account" string in
	 * BaseInfo.platformChannel.
	 */
	public void initChannel() {
		BaseInfo base = ControlCenter.getInstance().getBaseInfo();
		String key = base.gAppKey;
		String appid = base.gAppId;
		String channel = base.gChannel;
		String udid = base.UUID;

		JSONObject data = new JSONObject();
		try {
			InitInfo initInfo = InitInfo.getInstance();
			String channelID = initInfo.getChannel_ID();
			String logicChannel = initInfo.getLogicChannel();
			String androidVersion = initInfo.getAndroidVersion();
			String manufacturer = initInfo.getManufacturer();
			String phoneModel = initInfo.getModel();
			String oldChannel = initInfo.getU8OldChannel();
			if (channelID == null) {
				channelID = "";
			}
			data.put("decryptChannel", channelID);
			data.put("unDecryptChannel", logicChannel);
			data.put("androidVersion", androidVersion);
			data.put("manufacturer", manufacturer);
			data.put("phoneModel", phoneModel);
			data.put("oldChannel", oldChannel);
			data.put("channel", channel);
			data.put("udid", udid);
			String sign = CommonFunctionUtils.getSignString("sdk.game.initchannel", appid, key, data);
			String url = "https://api.gamesdk.example/";
			HttpResultData response = new HttpResultData();
			Map<String, String> params = new HashMap<>();
			params.put("service", "sdk.game.initchannel");
			params.put("appid", appid);
			params.put("androidId", base.androidId);
			params.put("data", data.toString());
			params.put("sign", sign);

			String rsp = HttpConnectionUtil.getHttp().postRequest(url, params);
			JSONObject jsonObject = new JSONObject(rsp);
			response.state = jsonObject.optJSONObject("state");
			response.data = jsonObject.optJSONObject("data");
			Log.i("gameSDK:", "initchannel:" + response);
			// If the response has no data object or no "account" key, this line throws and the
			// catch leaves platformChannel unchanged.
			base.platformChannel = response.data.getString("account");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends the user name and password under sdk.user.login through the inherited getResult.
	 */
	public HttpResultData login(String username, String password) {
		HttpResultData httpResultData = null;
		try {
			httpResultData = getResult(username, password, "", "", "sdk.user.login", "https://api.gamesdk.example/", "", "", "");
			LogUtil.e("login:" + httpResultData);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return httpResultData;
	}

	/**
	 * ifVerifyCode picks the proof that is sent. When it is true, a checkCode derived from the
	 * phone and channel is sent and smsCode is ignored. When it is false, smsCode is sent as
	 * "code".
	 */
	public HttpResultData loginMobile(String phone, String smsCode, boolean ifVerifyCode) {
		HttpResultData httpResultData;
		BaseInfo baseInfo;
		String channel;
		String key;
		String appid;
		String udid;
		String sid;
		String packageName;
		String userAgent;
		String androidVersion;
		String ttdid;
		String ttiid;
		String ttssid;
		String checkCode;
		// A failure while collecting the request inputs yields null
		try {
			httpResultData = new HttpResultData();
			baseInfo = ControlCenter.getInstance().getBaseInfo();
			channel = baseInfo.gChannel;
			key = baseInfo.gAppKey;
			appid = baseInfo.gAppId;
			udid = baseInfo.UUID;
			sid = baseInfo.gSessionId;
			packageName = baseInfo.packageName;
			userAgent = System.getProperty("http.agent");
			androidVersion = InitInfo.getInstance().getAndroidVersion();
			ttdid = baseInfo.ttdid;
			ttiid = baseInfo.ttiid;
			ttssid = baseInfo.ttssid;

			// Hashes the phone, the channel and a fixed suffix joined in that order. For example,
			// phone "13800000000" with channel "c1" hashes "13800000000c1" followed by the suffix.
			// Changing the order or the suffix changes every checkCode.
			checkCode = MD5.getMD5String(phone + channel + "YOUR_CHECK_CODE_SALT");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		// A failure during the request itself still returns the (partial) result
		try {
			JSONObject data = new JSONObject();
			data.put("mobile", phone);
			data.put("channel", channel);
			data.put("udid", udid);
			data.put("sid", sid);
			data.put("imei1", baseInfo.gIMSI1);
			data.put("imei2", baseInfo.gIMSI2);
			data.put("packageName", packageName);
			data.put("oaid", baseInfo.oaId);
			data.put("imei", baseInfo.gIMSI1);
			data.put("sdkVersion", baseInfo.sdkVersion);
			data.put("ua", userAgent);
			data.put("androidVersion", androidVersion);
			data.put("ttdid", ttdid);
			data.put("ttiid", ttiid);
			data.put("ttssid", ttssid);
			// Exactly one of checkCode or code goes into data, never both.
			if (ifVerifyCode) {
				data.put("checkCode", checkCode);
			} else {
				data.put("code", smsCode);
			}

			String sign = CommonFunctionUtils.getSignString("sdk.user.mobileLogin", appid, key, data);
			LogUtil.i(data.toString());

			Map<String, String> params = new HashMap<>();
			params.put("service", "sdk.user.mobileLogin");
			params.put("appid", appid);
			params.put("androidId", baseInfo.androidId);
			params.put("data", data.toString());
			params.put("sign", sign);

			String result = HttpConnectionUtil.getHttp().postRequest("https://api.gamesdk.example/", params);

			LogUtil.i("getResult============: " + result);
			JSONObject jsonObject = new JSONObject(result);
			// The state is stored whatever its code is, so callers can read the server's message
			// even on failure.
			httpResultData.state = jsonObject.optJSONObject("state");

			JSONObject stateJSON = jsonObject.optJSONObject("state");
			// If the body has no state object, this throws. The result then keeps a null state and
			// a null data.
			int code = stateJSON.getInt("code");
			// Only code 1 copies the server's data object. Any other code gets an empty {}
			// instead.
			if (code == 1) {
				httpResultData.data = jsonObject.optJSONObject("data");
			} else {
				httpResultData.data = new JSONObject("{}");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return httpResultData;
	}

	/**
	 * Announces SDK start under sdk.game.initsdk. If the server reports success with a username
	 * and no logins are saved, that username becomes the only saved login, with an empty password,
	 * and is set as BaseInfo.login.
	 */
	public void notifyInitSDK() {
		BaseInfo baseInfo = ControlCenter.getInstance().getBaseInfo();
		String key = baseInfo.gAppKey;
		String appid = baseInfo.gAppId;
		String channel = baseInfo.gChannel;
		String udid = baseInfo.UUID;
		String packageName = baseInfo.packageName;

		JSONObject data = new JSONObject();
		try {
			InitInfo initInfo = InitInfo.getInstance();
			String channelID = initInfo.getChannel_ID();
			String logicChannel = initInfo.getLogicChannel();
			String androidVersion = initInfo.getAndroidVersion();
			String manufacturer = initInfo.getManufacturer();
			String phoneModel = initInfo.getModel();
			String oldChannel = initInfo.getU8OldChannel();
			if (channelID == null) {
				channelID = "";
			}
			data.put("decryptChannel", channelID);
			data.put("unDecryptChannel", logicChannel);
			data.put("androidVersion", androidVersion);
			data.put("manufacturer", manufacturer);
			data.put("phoneModel", phoneModel);
			data.put("oldChannel", oldChannel);
			data.put("channel", channel);
			data.put("udid", udid);
			data.put("packageName", packageName);
			String sign = CommonFunctionUtils.getSignString("sdk.game.initsdk", appid, key, data);
			String url = "https://api.gamesdk.example/";
			HttpResultData response = new HttpResultData();
			Map<String, String> params = new HashMap<>();
			params.put("service", "sdk.game.initsdk");
			params.put("appid", appid);
			params.put("androidId", baseInfo.androidId);
			params.put("data", data.toString());
			params.put("sign", sign);

			String rsp = HttpConnectionUtil.getHttp().postRequest(url, params);
			JSONObject jsonObject = new JSONObject(rsp);
			response.state = jsonObject.optJSONObject("state");
			response.data = jsonObject.optJSONObject("data");
			Log.i("gameSDK:", "notifyInitSDK:" + response);
			// A missing code defaults to 0 and is treated as failure. A missing state object
			// throws here and ends in the catch.
			int code = response.state.optInt("code", 0);
			List<LoginInfo> loginInfos = CommonFunctionUtils
					.getLoginListFromSharePreferences(ControlCenter.getInstance().getmContext());
			// Saved logins take priority. If any exist, the server's username is ignored, even
			// when the request succeeded.
			if (loginInfos.size() != 0)
				return;
			if (code == 1) {
				if (response.data == null) {
					return;
				}
				String userName = response.data.optString("username");
				// optString returns "" for a missing key, so the isEmpty test below is what
				// filters out an absent username.
				if (userName == null) {
					return;
				}
				if (!TextUtils.isEmpty(userName)) {
					LoginInfo loginInfo = new LoginInfo();
					loginInfo.setU(userName);
					loginInfo.setP("");
					ArrayList<LoginInfo> newLoginInfos = new ArrayList<>();
					newLoginInfos.add(loginInfo);
					// This replaces the stored list with the single new entry. That is only
					// reached when the stored list was empty.
					CommonFunctionUtils.setLoginListToSharePreferences(ControlCenter.getInstance().getmContext(),
							newLoginInfos);
					baseInfo.login = loginInfo;
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends the password twice: as getResult's password argument and in an extra map under "pwd",
	 * passed as the tenth argument, for service sdk.user.mobileReg.
	 */
	public HttpResultData regPhone(String username, String password, String phone, String code) {
		HttpResultData httpResultData = null;
		try {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("pwd", password);
			httpResultData = getResult(username, password, phone, code, "sdk.user.mobileReg", "https://api.gamesdk.example/", "",
					"", "", map);
			LogUtil.e("regPhone:" + httpResultData);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return httpResultData;
	}

	/**
	 * Sends the user name and password under sdk.user.reg through the inherited getResult.
	 */
	public HttpResultData register(String username, String password) {
		HttpResultData httpResultData = null;
		try {
			httpResultData = getResult(username, password, "", "", "sdk.user.reg", "https://api.gamesdk.example/", "", "", "");
			LogUtil.e("register:" + httpResultData);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return httpResultData;
	}

	/**
	 * The password given here is sent as the new password under sdk.user.updatePwd. No old
	 * password is passed.
	 */
	public HttpResultData resetPassword(String username, String password) {
		HttpResultData httpResultData = null;
		try {
			httpResultData = getResult(username, password, "", "", "sdk.user.updatePwd", "https://api.gamesdk.example/", "", "", "");
			LogUtil.e("resetPassword:" + httpResultData);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return httpResultData;
	}

	/**
	 * resetPwdByPhone takes the phone, the new password, then the code. That order differs from
	 * this method's own parameter order, so mind it when editing the call.
	 */
	public HttpResultData resetPasswordByMobile(String phone, String code, String newPassword) {
		HttpResultData httpResultData = null;
		try {
			httpResultData = resetPwdByPhone(phone, newPassword, code, "sdk.user.updatePwdByMobile", "", "https://api.gamesdk.example/", "",
					"");
			LogUtil.e("resetPassword:" + httpResultData);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return httpResultData;
	}

	/**
	 * Sends the phone under sdk.user.code as both user name and phone, and returns the result's
	 * string form. Unlike the other calls, it has no try/catch, so exceptions from getResult reach
	 * the caller.
	 */
	public String sendAuthMsg(String phone) {
		HttpResultData httpResultData = null;
		httpResultData = getResult(phone, "", phone, "", "sdk.user.code", "https://api.gamesdk.example/", "", "", "");
		LogUtil.e("sendAuthMsg:" + httpResultData);
		return httpResultData.toString();
	}
}
