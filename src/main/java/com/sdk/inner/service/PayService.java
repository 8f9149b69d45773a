/*
 * Seven of these methods send one request each to the same SDK server address, covering order
 * creation, balance lookups, payment queries and payment state, and pay() drives a WebView. Each
 * request follows the same path. Shared values come from the BaseInfo held by ControlCenter, a
 * JSONObject body is filled and signed, and a form map is posted with service, appid, androidId,
 * data and sign. The reply is parsed for its "state" and "data" objects. getWeChatOrder,
 * getOrderInfo and pay read baseInfo.payParam rather than an argument, so that field must be set
 * before they are called. Failures inside each try block are printed and swallowed, and the caller
 * gets an empty or partial result instead.
 */
package com.sdk.inner.service;

import android.util.Log;
import android.webkit.WebView;

import com.sdk.inner.base.BaseInfo;
import com.sdk.inner.base.ExtraData;
import com.sdk.inner.base.InitInfo;
import com.sdk.inner.base.PayParam;
import com.sdk.inner.bean.YouBiBalanceBean;
import com.sdk.inner.log.LogUtil;
import com.sdk.inner.net.HttpConnectionUtil;
import com.sdk.inner.net.HttpResultData;
import com.sdk.inner.net.HttpUtility;
import com.sdk.inner.platform.ControlCenter;
import com.sdk.inner.utils.CommonFunctionUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Has no fields of its own. Every method reads fresh values from the ControlCenter and InitInfo
 * singletons on each call, so a change to BaseInfo shows up in the next request.
 */
public class PayService extends HttpUtility{


    /*
    *得到用户支付订单id
    * */
    public HttpResultData getOrderId(PayParam payParam){
        HttpResultData hData = new HttpResultData();
        // These reads sit before the try block, so an exception raised here reaches the caller
        // instead of being swallowed.
        BaseInfo baseInfo = ControlCenter.getInstance().getBaseInfo();
        String channel = baseInfo.gChannel;
        String appKey =  baseInfo.gAppKey;
        String appId = baseInfo.gAppId;
        String udid = baseInfo.UUID;
        String session_id = baseInfo.gSessionId;
        JSONObject jsonBean = new JSONObject();
        try {
            // The goods and role values come from the payParam argument, not from
            // baseInfo.payParam. Unlike the order requests further down, this body carries no
            // price.
            jsonBean.put("username", payParam.getUserName());
            jsonBean.put("channel", channel);
            jsonBean.put("udid", udid);
            jsonBean.put("sid", session_id);
            jsonBean.put("goodsName", payParam.getGoodsName());
            jsonBean.put("goodsID", payParam.getGoodsID());
            jsonBean.put("role", payParam.getRoleID());
            jsonBean.put("extends", payParam.getExtendstr());
            // All body keys are put into jsonBean before it is passed to getSignString, and the
            // same object is then serialized as "data". A key added after this line would be sent
            // but never passed to the signer.
            String sign = CommonFunctionUtils.getSignString("sdk.pay.fororder", appId, appKey, jsonBean);
            LogUtil.i("SIGN:"+sign);
            Map<String, String> param = new HashMap<String, String>();
            param.put("service", "sdk.pay.fororder");
            param.put("appid", appId);
            // androidId is sent only as a top-level form field, outside the signed JSON body.
            param.put("androidId", baseInfo.androidId);
            param.put("data", jsonBean.toString());
            param.put("sign", sign);
            // Any failure, from a network error to a non-JSON reply, is logged here. The caller
            // then gets an HttpResultData whose state and data are both still unset.
            String resultStr = HttpConnectionUtil.getHttp().postRequest("https://mp.sdkserver.example/", param);
            LogUtil.i("getH5OrderId:================"+resultStr);
            JSONObject jo = new JSONObject(resultStr);
            // optJSONObject yields null when the key is absent or not a JSON object, so callers
            // must null-check state and data even when no exception occurred.
            hData.state = jo.optJSONObject("state");
            hData.data = jo.optJSONObject("data");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hData;
    }

    /*
   *获取钱包余额
    * */
    public String getWalletBalance(ExtraData extraInfo){
        HttpResultData hData = new HttpResultData();
        BaseInfo baseInfo = ControlCenter.getInstance().getBaseInfo();
        String appId = baseInfo.gAppId;
        String appKey = baseInfo.gAppKey;
        JSONObject jsonBean = new JSONObject();
        String resultStr = "";
        try {
            // baseInfo.login and extraInfo are dereferenced inside the try, so if either is null
            // the method returns "" instead of throwing.
            jsonBean.put("username",baseInfo.login.getU());
            jsonBean.put("udid",baseInfo.UUID);
            jsonBean.put("channel",baseInfo.gChannel);
            jsonBean.put("uid",baseInfo.gUid);
            jsonBean.put("roleid",extraInfo.getRoleID());
            jsonBean.put("serverid",extraInfo.getServerID());
            String sign = CommonFunctionUtils.getSignString("sdk.pay.getRewardBalance", appId, appKey, jsonBean);
            LogUtil.i("sign:"+sign);
            Map<String, String> param = new HashMap<String, String>();
            param.put("service", "sdk.pay.getRewardBalance");
            param.put("appid", appId);
            param.put("androidId", baseInfo.androidId);
            param.put("data", jsonBean.toString());
            param.put("sign", sign);
            // Unlike its neighbours, this method hands back the reply text without parsing it,
            // leaving the reading of state and data to the caller.
            resultStr = HttpConnectionUtil.getHttp().postRequest("https://mp.sdkserver.example/", param);
            LogUtil.i("getWalletBalance:"+resultStr);
            return resultStr;
        } catch (Exception e) {
            e.printStackTrace();
            // An empty string is the only failure signal. Callers should treat "" as no balance
            // available.
            return "";
        }
    }

    /*
    * 获取邮币余额
    * */
    public YouBiBalanceBean getYouBiBalance(){
        BaseInfo baseInfo = ControlCenter.getInstance().getBaseInfo();
        String appKey = baseInfo.gAppKey;
        String appId = baseInfo.gAppId;
        String channel = baseInfo.gChannel;
        String device_id = baseInfo.UUID;
        String package_name = baseInfo.packageName;
        String uid = baseInfo.gUid;

        JSONObject jsonBean = new JSONObject();
        // Stays null unless the success branch below runs, so null is what the caller sees for a
        // failed request or an exception thrown before the bean is created.
        YouBiBalanceBean youBibean = null;
        try {
            InitInfo initInfo = InitInfo.getInstance();
            String channelId = initInfo.getChannel_ID();
            String logicChannel = initInfo.getLogicChannel();
            String androidVersion = initInfo.getAndroidVersion();
            String manufacturer = initInfo.getManufacturer();
            String model = initInfo.getModel();
            String oldChannel = initInfo.getU8OldChannel();
            // Only the channel ID is replaced with "" when null. For the other InitInfo values,
            // org.json's put with a null value drops the key, so those fields can be missing from
            // both the body and the signed content.
            jsonBean.put("decryptChannel", channelId == null?"":channelId);
            jsonBean.put("unDecryptChannel", logicChannel);
            jsonBean.put("androidVersion", androidVersion);
            jsonBean.put("manufacturer", manufacturer);
            jsonBean.put("phoneModel", model);
            jsonBean.put("oldChannel", oldChannel);
            jsonBean.put("channel", channel);
            jsonBean.put("udid", device_id);
            jsonBean.put("packageName", package_name);
            // ver_id is filled from gChannel, the same value as "channel" above.
            jsonBean.put("ver_id",baseInfo.gChannel);
            jsonBean.put("uid",uid);
            String sign = CommonFunctionUtils.getSignString("sdk.info.getBoxBalance", appId, appKey, jsonBean);
            HttpResultData hData = new HttpResultData();
            Map<String, String> param = new HashMap<String, String>();
            param.put("service", "sdk.info.getBoxBalance");
            param.put("appid", appId);
            param.put("androidId", baseInfo.androidId);
            param.put("data", jsonBean.toString());
            param.put("sign", sign);
            String resultStr = HttpConnectionUtil.getHttp().postRequest("https://mp.sdkserver.example/", param);
            JSONObject jo = new JSONObject(resultStr);
            hData.state = jo.optJSONObject("state");
            JSONObject data = jo.optJSONObject("data");
            // data is only logged here, so a null data object does not fail until the success
            // branch reads it.
            Log.i("gameSDK:", "getBoxBalance:" + data);
            // Success is decided only by state.code. For example, {"state":{"code":1}, ...} builds
            // a bean, while a code of 0 or a missing code (optInt default 0) returns null. If
            // "state" itself is absent, hData.state is null, the NPE is caught, and the result is
            // again null.
            if(hData.state.optInt("code", 0) == 1){//请求正确
                youBibean = new YouBiBalanceBean();
                // getInt throws when the key is missing or not numeric, and the catch below then
                // swallows it.
                youBibean.setCoin(data.getInt("coin"));
                youBibean.setPoint(data.getInt("point"));
            }else{
                youBibean = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return youBibean;
    }

    /*
    * 获取微信订单
    * */
    public HttpResultData getWeChatOrder(String payChannel){
        HttpResultData hData = new HttpResultData();
        BaseInfo baseInfo = ControlCenter.getInstance().getBaseInfo();
        String appId = baseInfo.gAppId;
        String appKey = baseInfo.gAppKey;
        // Reads the shared payParam rather than taking one as an argument. If no PayParam has been
        // stored, the first getter call throws inside the try and an empty HttpResultData comes
        // back.
        PayParam payParam = baseInfo.payParam;
        JSONObject jsonBean = new JSONObject();
        try {
            jsonBean.put("username", payParam.getUserName());
            // udid here is payParam.getUid(), not the device UUID that getOrderId sends.
            jsonBean.put("udid", payParam.getUid());
            jsonBean.put("price", payParam.getPrice());
            jsonBean.put("channel", baseInfo.gChannel);
            jsonBean.put("payChannel", payChannel);
            jsonBean.put("serverName", payParam.getServerName());
            jsonBean.put("serverId", payParam.getServerId());
            jsonBean.put("roleName", payParam.getRoleName());
            jsonBean.put("roleID", payParam.getRoleID());
            jsonBean.put("roleLevel", payParam.getRoleLevel());
            jsonBean.put("goodsName", payParam.getGoodsName());
            jsonBean.put("goodsID", payParam.getGoodsID());
            jsonBean.put("cpOrder", payParam.getCpOrder());
            jsonBean.put("extends", payParam.getExtendstr());
            // This uses the same service as getOrderInfo and sends an identical body. The two
            // differ only in where payChannel comes from and in what they log.
            String sign = CommonFunctionUtils.getSignString("sdk.pay.getAppOrder", appId, appKey, jsonBean);
            Map<String, String> param = new HashMap<String, String>();
            param.put("service", "sdk.pay.getAppOrder");
            param.put("appid", appId);
            param.put("androidId", baseInfo.androidId);
            param.put("data", jsonBean.toString());
            param.put("sign", sign);
            String resultStr = HttpConnectionUtil.getHttp().postRequest("https://mp.sdkserver.example/", param);
            JSONObject jo = new JSONObject(resultStr);
            hData.state = jo.optJSONObject("state");
            hData.data = jo.optJSONObject("data");
            // Logging happens only after a successful parse, so a non-JSON reply leaves no trace
            // here apart from the printed stack trace.
            LogUtil.i("getWeChatInfo: "+jo.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hData;
    }

    /*
    * 获取校验支付结果
    * */
    public HttpResultData checkPayResult(String payType){
        HttpResultData hData = new HttpResultData();
        BaseInfo baseInfo = ControlCenter.getInstance().getBaseInfo();
        String appId = baseInfo.gAppId;
        String appKey = baseInfo.gAppKey;
        JSONObject jsonBean = new JSONObject();
        try {
            // The payType argument is sent as the "order_id" value, so callers must pass the order
            // identifier here.
            jsonBean.put("order_id", payType);
            jsonBean.put("channel", baseInfo.gChannel);
            String sign = CommonFunctionUtils.getSignString("sdk.pay.query", appId, appKey, jsonBean);
            Map<String, String> param = new HashMap<String, String>();
            param.put("service", "sdk.pay.query");
            param.put("appid", appId);
            param.put("androidId", baseInfo.androidId);
            param.put("data", jsonBean.toString());
            param.put("sign", sign);
            String resultStr = HttpConnectionUtil.getHttp().postRequest("https://mp.sdkserver.example/", param);
            JSONObject jo = new JSONObject(resultStr);
            hData.state = jo.optJSONObject("state");
            hData.data = jo.optJSONObject("data");
            LogUtil.i("checkPayResult: "+jo.toString());
            // Both paths return the same hData. If parsing fails, state and data stay unset. If
            // the JSON parses but lacks a key, that field alone is null.
            return hData;
        } catch (Exception e) {
            e.printStackTrace();
            return hData;
        }
    }



    /*
    *获取支付状态
    * */
    public HttpResultData getPayState(PayParam payParam){
        HttpResultData hData = new HttpResultData();
        BaseInfo baseInfo = ControlCenter.getInstance().getBaseInfo();
        String appId = baseInfo.gAppId;
        String appKey = baseInfo.gAppKey;
        JSONObject jsonBean = new JSONObject();
        try {
            jsonBean.put("username", payParam.getUserName());
            jsonBean.put("udid", payParam.getUid());
            jsonBean.put("channel", baseInfo.gChannel);
            // price goes into the signed body and is also repeated as a plain form field below.
            // That field is a String, since the param map holds only Strings.
            jsonBean.put("price",payParam.getPrice());
            String sign = CommonFunctionUtils.getSignString("sdk.pay.getPayState", appId, appKey, jsonBean);
            LogUtil.i("sign:"+sign);
            Map<String, String> param = new HashMap<String, String>();
            param.put("service", "sdk.pay.getPayState");
            param.put("appid", appId);
            param.put("androidId", baseInfo.androidId);
            param.put("price", payParam.getPrice());
            param.put("data", jsonBean.toString());
            param.put("sign", sign);
            String resultStr = HttpConnectionUtil.getHttp().postRequest("https://mp.sdkserver.example/", param);
            JSONObject jo = new JSONObject(resultStr);
            hData.state = jo.optJSONObject("state");
            hData.data = jo.optJSONObject("data");
            LogUtil.i("getPayState:"+jo.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hData;

    }

    /*
    * 获取订单信息
    * */
    public HttpResultData getOrderInfo(String payChannel){
        HttpResultData hData = new HttpResultData();
        BaseInfo baseInfo = ControlCenter.getInstance().getBaseInfo();
        // As in getWeChatOrder, baseInfo.payParam must already be set.
        PayParam payParam = baseInfo.payParam;
        String appId = baseInfo.gAppId;
        String appKey = baseInfo.gAppKey;
        JSONObject jsonBean = new JSONObject();
        try {
            jsonBean.put("username", payParam.getUserName());
            jsonBean.put("udid", payParam.getUid());
            jsonBean.put("price",payParam.getPrice());
            jsonBean.put("channel", baseInfo.gChannel);
            jsonBean.put("payChannel", payChannel);
            jsonBean.put("serverName", payParam.getServerName());
            jsonBean.put("serverId", payParam.getServerId());
            jsonBean.put("roleName", payParam.getRoleName());
            jsonBean.put("roleID", payParam.getRoleID());
            jsonBean.put("roleLevel", payParam.getRoleLevel());
            jsonBean.put("goodsName", payParam.getGoodsName());
            jsonBean.put("goodsID", payParam.getGoodsID());
            jsonBean.put("cpOrder", payParam.getCpOrder());
            jsonBean.put("extends", payParam.getExtendstr());
            String sign = CommonFunctionUtils.getSignString("sdk.pay.getAppOrder", appId, appKey, jsonBean);
            Map<String, String> param = new HashMap<String, String>();
            param.put("service", "sdk.pay.getAppOrder");
            param.put("appid", appId);
            param.put("androidId", baseInfo.androidId);
            param.put("data", jsonBean.toString());
            param.put("sign", sign);
            String resultStr = HttpConnectionUtil.getHttp().postRequest("https://mp.sdkserver.example/", param);
            // The raw reply is logged before parsing, so a reply that is not JSON still shows up
            // in the log before the exception is printed.
            LogUtil.i("getOrderInfo:"+resultStr);
            JSONObject jo = new JSONObject(resultStr);
            hData.state = jo.optJSONObject("state");
            hData.data = jo.optJSONObject("data");
            return hData;
        } catch (Exception e) {
            e.printStackTrace();
            return hData;
        }
    }

    public void pay(WebView payWebview) {
        try {
            // Any failure, including a null payParam or an invalid URL, is caught and only
            // printed, so the WebView simply does not load anything.
            BaseInfo baseInfo = ControlCenter.getInstance().getBaseInfo();
            // getPrice returns a String, so this resolves to String.valueOf(Object). A price of
            // "6.00" passes through unchanged, and a null price becomes the text "null".
            String money = String.valueOf(baseInfo.payParam.getPrice());
            String url = baseInfo.payParam.getPayUrl();
            // With a price of "6.00", the body is "&money=6.00", a leading ampersand followed by
            // the single money field.
            String postData = "&money="+ money;

            // getBytes uses the platform default charset. Like every WebView call, this must run
            // on the thread that owns payWebview.
            payWebview.postUrl(url, postData.getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
