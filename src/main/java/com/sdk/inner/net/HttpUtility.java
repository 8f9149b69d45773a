package com.sdk.inner.net;

import com.sdk.inner.base.BaseInfo;
import com.sdk.inner.base.InitInfo;
import com.sdk.inner.platform.ControlCenter;
import com.sdk.inner.utils.CommonFunctionUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The account requests of the channel SDK (login, register, SMS code, phone binding, password):
 * the service's data with the device and channel fields, signed, posted as a form.
 */
public class HttpUtility {

    public HttpResultData getResult(String username, String password, String phone, String code,
            String service, String url, String arg1, String arg2, String arg3) {
        // The same request with no extra fields.
        return getResult(username, password, phone, code, service, url, arg1, arg2, arg3, null);
    }

    /**
     * Posts {@code service} with data username, password, mobile, code (and {@code extra}). The
     * trailing three strings are empty at every call. sdk.user.updatePwd is called with
     * (old password, new password) for the logged-in account. Never returns null: on a network
     * or parse error the result's state is null.
     */
    public HttpResultData getResult(String username, String password, String phone, String code,
            String service, String url, String arg1, String arg2, String arg3, HashMap<String, Object> extra) {
        BaseInfo base = ControlCenter.getInstance().getBaseInfo();
        JSONObject data = baseData(base);
        try {
            if ("sdk.user.updatePwd".equals(service)) {
                // For a password change, the username comes from the logged-in account and the
                // first argument is sent as the old password.
                data.put("username", base.login.getU());
                data.put("oldPassword", username);
            } else {
                data.put("username", username);
            }
            // put with a null value removes the key, so null arguments are left out of data.
            data.put("password", password);
            data.put("mobile", phone);
            data.put("code", code);
            if (extra != null) {
                for (Map.Entry<String, Object> entry : extra.entrySet()) {
                    // Extra entries are put last, so an entry named username, password, mobile or
                    // code replaces the value set above.
                    data.put(entry.getKey(), entry.getValue());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return post(service, url, data);
    }

    /** sdk.user.updatePwdByMobile, called with (phone, new password, SMS code). */
    public HttpResultData resetPwdByPhone(String phone, String newPassword, String code, String service,
            String arg1, String url, String arg2, String arg3) {
        JSONObject data = baseData(ControlCenter.getInstance().getBaseInfo());
        try {
            data.put("mobile", phone);
            data.put("password", newPassword);
            data.put("code", code);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return post(service, url, data);
    }

    /** The device and channel fields every account request carries. */
    protected JSONObject baseData(BaseInfo base) {
        JSONObject data = new JSONObject();
        try {
            InitInfo initInfo = InitInfo.getInstance();
            String channelID = initInfo.getChannel_ID();
            // A null channel ID is sent as an empty string; the other null fields are left out.
            data.put("decryptChannel", channelID == null ? "" : channelID);
            data.put("unDecryptChannel", initInfo.getLogicChannel());
            data.put("androidVersion", initInfo.getAndroidVersion());
            data.put("manufacturer", initInfo.getManufacturer());
            data.put("phoneModel", initInfo.getModel());
            data.put("oldChannel", initInfo.getU8OldChannel());
            data.put("channel", base.gChannel);
            data.put("udid", base.UUID);
            data.put("packageName", base.packageName);
            data.put("sid", base.gSessionId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Any failure (network, non-200 status, unparseable reply) leaves state and data null instead
     * of throwing.
     */
    protected HttpResultData post(String service, String url, JSONObject data) {
        BaseInfo base = ControlCenter.getInstance().getBaseInfo();
        HttpResultData result = new HttpResultData();
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("service", service);
            params.put("appid", base.gAppId);
            params.put("androidId", base.androidId);
            params.put("data", data.toString());
            // The signature covers the same data object whose text is sent, so every field must be
            // added before this line.
            params.put("sign", CommonFunctionUtils.getSignString(service, base.gAppId, base.gAppKey, data));
            // Blocks the calling thread. On the main thread, HttpConnectionUtil posts from a
            // worker and waits.
            JSONObject reply = new JSONObject(HttpConnectionUtil.getHttp().postRequest(url, params));
            result.state = reply.optJSONObject("state");
            result.data = reply.optJSONObject("data");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
