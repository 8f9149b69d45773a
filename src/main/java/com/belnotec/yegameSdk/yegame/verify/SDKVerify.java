/*
 * Builds signed form posts to a single endpoint for the SDK's server calls: channel info, login
 * checks, user data upload, order creation and payment checks. Each public method reads the app
 * ID, channel IDs and app key from the chinaSDK singleton and wraps its payload in a JSON
 * extension object. It then signs a fixed concatenation of fields with lowercase MD5 and posts the
 * map through HttpUtils. Login responses go through parseAuthResult into an SDKToken, while the
 * other calls return the raw response text or drop it. Request building and posting sit inside try
 * blocks, so failures become a fallback value or are only printed.
 */
package com.belnotec.yegameSdk.yegame.verify;

import android.os.Build;
import android.text.TextUtils;

import com.belnotec.yegameSdk.yegame.chinaSDK;
import com.belnotec.yegameSdk.yegame.log.LogUtil;
import com.belnotec.yegameSdk.yegame.param.OrderParams;
import com.belnotec.yegameSdk.yegame.param.UserExtraData;
import com.belnotec.yegameSdk.yegame.utils.EncryptUtils;
import com.belnotec.yegameSdk.yegame.utils.HttpUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKVerify {
    /**
     * Every request goes to this one URL; the service field in the posted map selects the
     * operation on the server side.
     */
    private static final String AUTH_URL = "https://sdk.example/";

    /**
     * The service names are sent as the service field and are also the first value in each
     * signature string, so the two must stay identical.
     */
    private static final String LOGIN_SERVICE = "us.login.check";
    private static final String LOGIN_CHANNEL_SERVICE = "us.login.channel";
    private static final String CHANNEL_INFO_SERVICE = "us.info.channel";
    private static final String ORDER_SERVICE = "cp.pay.create";
    private static final String CHECKPAY_SERVICE = "us.pay.checkPay";
    private static final String EXTRA_DATA_SERVICE = "us.info.user";

    private static String userID = "";

    /**
     * 渠道号/游戏code接口
     */
    public static String channelInfo() {
        // Stays null only when the post itself returns null; any exception makes the method return
        // null early instead.
        String resultStr = null;
        try {
            // The extension here carries only the device udid.
            JSONObject extension = new JSONObject();
            extension.put("udid",chinaSDK.getInstance().getUUID());
            Map<String, String> infoParams = new HashMap<>();
            infoParams.put("service", SDKVerify.CHANNEL_INFO_SERVICE);
            infoParams.put("appID", chinaSDK.getInstance().getMergeAppId());
            infoParams.put("channelID", chinaSDK.getInstance().getMergeChannel() +"");
            infoParams.put("extension", extension.toString());
            infoParams.put("sdkVersionCode",  chinaSDK.getInstance().getSDKVersionCode());
            // The emulator flag is sent as "1" or "0" but is not part of the signature.
            infoParams.put("emulator", chinaSDK.getInstance().emulatorNotAccess ? "1" : "0");
            LogUtil.d("123123:" + extension.toString() + "'''" + chinaSDK.getInstance().getSDKVersionCode());


            //参数签名
            StringBuilder signBuilder = new StringBuilder();
            // The signature text joins the fields with no separators and appends the app key last.
            // With appID 100 and channel 5, it reads
            // service=us.info.channelappID=100channelID=5extension={"udid":...} followed by the
            // key. sdkVersionCode and emulator are posted but not signed, so changing them does
            // not change the sign.
            signBuilder.append("service=").append(SDKVerify.CHANNEL_INFO_SERVICE)
                    .append("appID=").append(chinaSDK.getInstance().getMergeAppId() + "")
                    .append("channelID=").append(chinaSDK.getInstance().getMergeChannel())
                    .append("extension=").append(extension)
                    .append(chinaSDK.getInstance().getMergeAppKey());
            // The server must rebuild exactly this string, so field order, the missing separators
            // and the lowercase hex all matter.
            String sign = EncryptUtils.md5(signBuilder.toString()).toLowerCase();
            infoParams.put("sign", sign);

            LogUtil.e("appId:" + chinaSDK.getInstance().getMergeAppId());
            LogUtil.e("infoParams:" + infoParams);
            // The raw response body is returned unparsed; callers must read the JSON themselves.
            resultStr = HttpUtils.httpPost(SDKVerify.AUTH_URL, infoParams);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return resultStr;
    }

    /**
     * 登录验证
     */

    public static SDKToken auth(String params) {
        SDKToken token;
        try {
            // params must be JSON object text; anything else throws JSONException, which the catch
            // below turns into a no-argument SDKToken.
            JSONObject extension = new JSONObject(params);
            extension.put("udid",chinaSDK.getInstance().getUUID());
            Map<String, String> authParams = new HashMap<>();
            authParams.put("service", SDKVerify.LOGIN_SERVICE);
            authParams.put("appID", chinaSDK.getInstance().getMergeAppId());
            //传回服务器的channelID和平台获得的channelID角色对调。
            if(chinaSDK.getInstance().getSdkChannelID() ==2){
                authParams.put("channelID", chinaSDK.getInstance().getSdkChannelID() + "");
                authParams.put("sdkChannelID", chinaSDK.getInstance().getMergeChannel()  + "");
            }else {
                authParams.put("channelID", chinaSDK.getInstance().getMergeChannel() + "");
                authParams.put("sdkChannelID", chinaSDK.getInstance().getSdkChannelID()  + "");
            }
            authParams.put("uuid", chinaSDK.getInstance().getUUID() + "");
            authParams.put("model", Build.MODEL);
            authParams.put("manufacturer", Build.MANUFACTURER);
            authParams.put("extension", extension.toString());
            authParams.put("sdkVersionCode", chinaSDK.getInstance().getSDKVersionCode());

            //参数签名
            StringBuilder signBuilder = new StringBuilder();
            // The signed channelID must be the same value placed in the channelID field above, so
            // this branch repeats the same test of getSdkChannelID() == 2.
            if(chinaSDK.getInstance().getSdkChannelID() ==2){
                signBuilder.append("service=").append(SDKVerify.LOGIN_SERVICE)
                        .append("appID=").append(chinaSDK.getInstance().getMergeAppId() + "")
                        .append("channelID=").append(chinaSDK.getInstance().getSdkChannelID())
                        .append("extension=").append(extension)
                        .append(chinaSDK.getInstance().getMergeAppKey());
            }else {
                signBuilder.append("service=").append(SDKVerify.LOGIN_SERVICE)
                        .append("appID=").append(chinaSDK.getInstance().getMergeAppId() + "")
                        .append("channelID=").append(chinaSDK.getInstance().getMergeChannel())
                        .append("extension=").append(extension)
                        .append(chinaSDK.getInstance().getMergeAppKey());
            }

            // Appending the JSONObject uses its toString(), the same text posted as extension, so
            // the signature covers exactly the body the server receives.
            String sign = EncryptUtils.md5(signBuilder.toString()).toLowerCase();
            authParams.put("sign", sign);

            LogUtil.e("authParams:" + authParams.keySet());
            String authResult = HttpUtils.httpPost(SDKVerify.AUTH_URL, authParams);
            // parseAuthResult never returns null; an empty or failed response still yields an
            // SDKToken.
            token = parseAuthResult(authResult);
        } catch (Exception e) {
            e.printStackTrace();
            token = new SDKToken();
        }

        return token;
    }


    /**
     * 渠道登陆认证
     */

    public static SDKToken authGame(String params) {
        SDKToken token;
        try {
            // Same flow as auth, but it sends LOGIN_CHANNEL_SERVICE in both the posted map and the
            // signature.
            JSONObject extension = new JSONObject(params);
            extension.put("udid",chinaSDK.getInstance().getUUID());
            Map<String, String> authParams = new HashMap<>();
            authParams.put("service", SDKVerify.LOGIN_CHANNEL_SERVICE);
            authParams.put("appID", chinaSDK.getInstance().getMergeAppId());
            // Same channel swap as auth: SDK channel ID 2 puts the SDK channel in channelID.
            if(chinaSDK.getInstance().getSdkChannelID() ==2){
                authParams.put("channelID", chinaSDK.getInstance().getSdkChannelID() + "");
                authParams.put("sdkChannelID", chinaSDK.getInstance().getMergeChannel()  + "");
            }else {
                authParams.put("channelID", chinaSDK.getInstance().getMergeChannel() + "");
                authParams.put("sdkChannelID", chinaSDK.getInstance().getSdkChannelID()  + "");
            }
            authParams.put("uuid", chinaSDK.getInstance().getUUID() + "");
            authParams.put("model", Build.MODEL);
            authParams.put("manufacturer", Build.MANUFACTURER);
            authParams.put("extension", extension.toString());
            authParams.put("sdkVersionCode", chinaSDK.getInstance().getSDKVersionCode());

            //参数签名
            StringBuilder signBuilder = new StringBuilder();
            // The signed channelID follows the same branch, so the signature matches the posted
            // field.
            if(chinaSDK.getInstance().getSdkChannelID() ==2){
                signBuilder.append("service=").append(SDKVerify.LOGIN_CHANNEL_SERVICE)
                        .append("appID=").append(chinaSDK.getInstance().getMergeAppId() + "")
                        .append("channelID=").append(chinaSDK.getInstance().getSdkChannelID())
                        .append("extension=").append(extension)
                        .append(chinaSDK.getInstance().getMergeAppKey());
            }else {
                signBuilder.append("service=").append(SDKVerify.LOGIN_CHANNEL_SERVICE)
                        .append("appID=").append(chinaSDK.getInstance().getMergeAppId() + "")
                        .append("channelID=").append(chinaSDK.getInstance().getMergeChannel())
                        .append("extension=").append(extension)
                        .append(chinaSDK.getInstance().getMergeAppKey());
            }

            String sign = EncryptUtils.md5(signBuilder.toString()).toLowerCase();
            authParams.put("sign", sign);

            LogUtil.e("authParams:" + authParams.keySet());
            String authResult = HttpUtils.httpPost(SDKVerify.AUTH_URL, authParams);
            token = parseAuthResult(authResult);
        } catch (Exception e) {
            e.printStackTrace();
            token = new SDKToken();
        }

        return token;
    }


    /**
     * 提交用户数据
     */
    public static void submitExtraData(UserExtraData data) {
        // This runs before the try block, so a null data argument throws out of the method. The
        // user ID is set first so it appears in the serialized extension.
        data.setUserID(chinaSDK.getInstance().getUserID());
        try {
            // data.toString() must yield JSON object text; otherwise the JSONException is caught
            // and nothing is sent.
            JSONObject extension = new JSONObject(data.toString());
            extension.put("udid",chinaSDK.getInstance().getUUID());
            Map<String, String> params = new HashMap<>();
            params.put("service", SDKVerify.EXTRA_DATA_SERVICE);
            params.put("appID", chinaSDK.getInstance().getMergeAppId());

            // Same channel swap as the login calls, applied to both the posted fields and the
            // signature below.
            if(chinaSDK.getInstance().getSdkChannelID() ==2){
                params.put("channelID", chinaSDK.getInstance().getSdkChannelID() + "");
                params.put("sdkChannelID", chinaSDK.getInstance().getMergeChannel()+ "");
            }else {
                params.put("channelID", chinaSDK.getInstance().getMergeChannel() + "");
                params.put("sdkChannelID", chinaSDK.getInstance().getSdkChannelID() + "");
            }
            params.put("extension", extension.toString());

            StringBuilder signBuilder = new StringBuilder();
            if(chinaSDK.getInstance().getSdkChannelID() ==2){
                signBuilder.append("service=").append(SDKVerify.EXTRA_DATA_SERVICE)
                        .append("appID=").append(chinaSDK.getInstance().getMergeAppId() + "")
                        .append("channelID=").append(chinaSDK.getInstance().getSdkChannelID())
                        .append("extension=").append(extension)
                        .append(chinaSDK.getInstance().getMergeAppKey());
            }else {
                signBuilder.append("service=").append(SDKVerify.EXTRA_DATA_SERVICE)
                        .append("appID=").append(chinaSDK.getInstance().getMergeAppId() + "")
                        .append("channelID=").append(chinaSDK.getInstance().getMergeChannel())
                        .append("extension=").append(extension)
                        .append(chinaSDK.getInstance().getMergeAppKey());
            }

            String sign = EncryptUtils.md5(signBuilder.toString()).toLowerCase();
            params.put("sign", sign);

            LogUtil.e("submitParams:" + params);

            // The response is ignored, so a rejected upload goes unnoticed by the caller.
            HttpUtils.httpPost(SDKVerify.AUTH_URL, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 下订单接口
     */
    public static String order(OrderParams params) {
        LogUtil.e("orderParams:" + params);
        String resultMsg;
        try {


            // OrderParams.toString() must be JSON object text. A parse failure returns the
            // fallback message below, which the caller cannot tell apart from a server reply by
            // type.
            JSONObject extension = new JSONObject(params.toString());
            extension.put("udid",chinaSDK.getInstance().getUUID());

            //参数签名
            StringBuilder signBuilders = new StringBuilder();
                // Order requests send no channelID, so the signature covers only service, appID
                // and extension plus the key.
                signBuilders.append("service=").append(SDKVerify.ORDER_SERVICE)
                        .append("appID=").append(chinaSDK.getInstance().getMergeAppId() + "")
                        .append("extension=").append(extension.toString())
                        .append(chinaSDK.getInstance().getMergeAppKey());

            String sign = EncryptUtils.md5(signBuilders.toString()).toLowerCase();
            Map<String, String> orderParams = new HashMap<>();

            orderParams.put("service", SDKVerify.ORDER_SERVICE);
            orderParams.put("appID", chinaSDK.getInstance().getMergeAppId());
            orderParams.put("extension", extension.toString());
            orderParams.put("sign", sign);
            // h5type is posted but not included in the signature.
            orderParams.put("h5type",params.getIsH5game());
            String orderResult = HttpUtils.httpPost(SDKVerify.AUTH_URL, orderParams);
            // The raw response is returned without parsing; any order ID inside it is left for the
            // caller to extract.
            resultMsg = orderResult;
        } catch (Exception e) {
            e.printStackTrace();
            resultMsg = "下单失败..";
        }
        return resultMsg;
    }

    /**
     * 订单支付校验的接口
     *
     */
    public static void payNotify(String orderId) {
        try {
            JSONObject extension = new JSONObject();
            // The extension carries only orderID, with no udid, unlike the other requests.
            extension.put("orderID",orderId);
            StringBuilder signBuilder = new StringBuilder();
            Map<String, String> payNotifyParams = new HashMap<>();
            payNotifyParams.put("service", SDKVerify.CHECKPAY_SERVICE);
            payNotifyParams.put("appID", chinaSDK.getInstance().getMergeAppId());
            payNotifyParams.put("channelID", chinaSDK.getInstance().getMergeChannel()  + "");
            payNotifyParams.put("extension", extension.toString());

            signBuilder.append("service=").append(SDKVerify.CHECKPAY_SERVICE)
                    .append("appID=").append(chinaSDK.getInstance().getMergeAppId() + "")
                    .append("channelID=").append(chinaSDK.getInstance().getMergeChannel())
                    .append("extension=").append(extension)
                    .append(chinaSDK.getInstance().getMergeAppKey());
            String sign = EncryptUtils.md5(signBuilder.toString()).toLowerCase();
            payNotifyParams.put("sign", sign);

            LogUtil.e("payNotifyParams:" + payNotifyParams);
            // The response is discarded; this call only notifies the server and reports nothing
            // back.
            HttpUtils.httpPost(SDKVerify.AUTH_URL, payNotifyParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps a login response to an SDKToken and never returns null. A null or empty result gives
     * the no-argument token. A state code other than 1 gives a token holding the server message,
     * with "验证异常" as the default. Code 1 copies the data fields.
     */
    private static SDKToken parseAuthResult(String result) {
        SDKToken token = null;
        if (result == null || TextUtils.isEmpty(result)) {
            token = new SDKToken();
        } else {
            try {
                JSONObject jsonObject = new JSONObject(result);
                // A response without a state object makes the optInt call below throw
                // NullPointerException, which escapes this method; auth and authGame catch it and
                // return a no-argument token.
                JSONObject jsonState = jsonObject.optJSONObject("state");
                // A missing code defaults to 0 and counts as failure.
                int state = jsonState.optInt("code", 0);
                if (state != 1) {
                    String msg = jsonState.optString("msg", "验证异常");
                    LogUtil.e("auth failed. state = " + state + "; msg = " + msg);
                    token = new SDKToken(msg);
                } else {
                    JSONObject jsonData = jsonObject.optJSONObject("data");
                    // Missing IDs default to "0" and other fields to "". For example, data
                    // {"userID":"42"} gives userID 42, sdkUserID 0 and empty names, token and
                    // extension.
                    String userID = jsonData.optString("userID", "0");
                    String sdkUserID = jsonData.optString("sdkUserID", "0");
                    String username = jsonData.optString("username", "");
                    String sdkUserName = jsonData.optString("sdkUserName", "");
                    String sdkToken = jsonData.optString("token", "");
                    String extension = jsonData.optString("extension", "");
                    token = new SDKToken(userID, sdkUserID, username, sdkUserName, sdkToken, extension);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                token = new SDKToken();
            }
        }
        return token;
    }

    /**
     * Returns the order ID on state code 1, the server message (or a default text) on any other
     * code, and "获取订单失败" for a null or empty result. The initial value remains only when the JSON
     * fails to parse.
     */
    private static String parseOrderResult(String result) {
        String resultMsg = "下单失败...";
        if (result == null || TextUtils.isEmpty(result)) {
            resultMsg = "获取订单失败";
        } else {
            try {
                JSONObject jsonObject = new JSONObject(result);
                JSONObject jsonState = jsonObject.optJSONObject("state");
                int state = jsonState.optInt("code", 0);
                if (state != 1) {
                    String msg = jsonState.optString("msg", "获取订单失败");
                    LogUtil.e("order failed. state = " + state + "; msg = " + msg);
                    resultMsg = msg;
                } else {
                    JSONObject jsonData = jsonObject.optJSONObject("data");
                    // optString with no default returns an empty string when orderID is missing,
                    // so success can still yield "".
                    resultMsg = jsonData.optString("orderID");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return resultMsg;
    }
}
