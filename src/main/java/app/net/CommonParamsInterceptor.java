/*
 * Rewrites outgoing POST requests for the server. It adds the configured extra headers, or a JSON
 * content type when there are none, then appends the appkey query parameter and replaces form
 * bodies with an encrypted JSON envelope. The envelope is built in order: buildCommonParams
 * supplies the device and app fields, toJsonObject turns the header and body maps into JSON,
 * TimedCipher.encrypt applies the secret key and a timestamp, and wrapMessage stores that same
 * timestamp next to the cipher text. Requests other than POST go on unchanged, because the rebuilt
 * request is only used inside the POST branch.
 */
package app.net;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import app.helper.ApkUtil;
import app.helper.ImeiUtil;
import app.helper.FileLogger;
import app.helper.TimedCipher;

import com.caldalor.player.coreview.SWPlayEngine;
import com.rennotix.zennorio.util.Device;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class CommonParamsInterceptor implements Interceptor {
    public Context context;
    public String appKey;
    public String secretKey;
    /**
     * Headers added to each POST request; while this map is non-empty, the default JSON
     * Content-Type is not added.
     */
    public HashMap<String, String> extraHeaders = new HashMap<>();

    public CommonParamsInterceptor(Context context, String appKey, String secretKey) {
        this.context = context;
        this.appKey = appKey;
        this.secretKey = secretKey;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder requestBuilder = request.newBuilder();

        Headers headers = request.headers();
        Headers.Builder headBuilder = headers.newBuilder();
        // headBuilder.add appends rather than replaces, so an extra header whose name already
        // exists on the request ends up with two values.
        if (extraHeaders.size() > 0) {
            for (Map.Entry<String, String> entry : extraHeaders.entrySet()) {
                headBuilder.add(entry.getKey(), entry.getValue());
            }
            requestBuilder.headers(headBuilder.build());
        } else {
            // Without extra headers, a POST gets a JSON Content-Type added alongside any
            // Content-Type it already carries.
            if (request.method().equalsIgnoreCase("POST")) {
                headBuilder.add("Content-Type", "application/json;charset=UTF-8");
            }
            requestBuilder.headers(headBuilder.build());
        }
        HttpUrl httpUrl = request.url();
        // Only POST requests enter this branch.
        if (!request.method().equalsIgnoreCase("GET") && request.method().equalsIgnoreCase("POST")) {

            HttpUrl.Builder httpUrlBuilder = httpUrl.newBuilder();
            httpUrlBuilder.addQueryParameter("appkey", appKey);
            httpUrl = httpUrlBuilder.build();

            requestBuilder.url(httpUrl);
            // The request is built here so rebuildRequest can inspect its body; the builder still
            // holds the new URL and headers, and rebuildRequest's final build keeps them.
            request = requestBuilder.build();
            request = rebuildRequest(request, requestBuilder);
        }
        return chain.proceed(request);
    }

    public final Request rebuildRequest(Request request, Request.Builder requestBuilder) throws IOException {
        // Only form bodies are converted; any other body is rebuilt unchanged with the new URL and
        // headers.
        if (request.body() instanceof FormBody) {
            FormBody formBody = (FormBody) request.body();
            HashMap<String, Object> bodyParams = new HashMap<>();
            for (int i = 0; i < formBody.size(); i++) {
                // A repeated form field keeps only its last value, because the map key is
                // overwritten.
                bodyParams.put(formBody.name(i), formBody.value(i));
            }
            FileLogger.logInfo("request params0:" + bodyParams.keySet());
            HashMap<String, Object> headParams = buildCommonParams(context);
            String bodyStr = buildEncryptedPayload(headParams, bodyParams);
            // Failed encryption aborts the call with an IOException instead of sending the plain
            // fields.
            if (bodyStr == null) {
                throw new IOException("request params could not be encrypted");
            }
            FileLogger.logInfo("request params1:" + bodyStr);
            requestBuilder.post(RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), bodyStr));
        }
        request = requestBuilder.build();
        return request;
    }


    /**
     * 构建公共参数部分
     */
    public final HashMap<String, Object> buildCommonParams(Context context) {
        // An exception stops filling at the failing entry, but the fields put before it are still
        // returned, so the header can be partial.
        HashMap<String, Object> params = new HashMap<>();
        try {
            params.put("uuid", Device.getUuid(context));
            // ticks is the current time in milliseconds, stored as a string.
            params.put("ticks", "" + System.currentTimeMillis());
            params.put("appPackageName", "com.asjd.tx");
            params.put("appVersionCode", 1);
            params.put("appVersionName", "V1.2.0.prd_b");
            params.put("appChannel", "partner_channel_demo");
            params.put("playPackageName", "com.asjd.tx");
            params.put("playSdkVersion", SWPlayEngine.versionName());
            params.put("playSdkVersionCode", "" + SWPlayEngine.versionCode());
            params.put("playSdkPlatform", "android");
            params.put("osVersionCode", Build.VERSION.SDK_INT);
            params.put("osVersionName", Build.VERSION.RELEASE);
            params.put("deviceManufacturer", Build.MANUFACTURER);
            params.put("deviceBrand", Build.BRAND);
            params.put("deviceModel", Build.MODEL);
            params.put("deviceResolution", Device.getScreenResolution(context));
            params.put("deviceImei", ImeiUtil.getImei(context));
            params.put("deviceSerial", Build.SERIAL);
            params.put("deviceAndroidId", Device.getAndroidId(context));
            params.put("deviceNetMac", Device.getMacAddress(context));
            params.put("deviceNetType", Device.getNetworkType(context).getName());
            params.put("deviceOperator", Device.getSimOperator(context));
            params.put("location", "");
            params.put("apkSign", ApkUtil.getPackageSignature(context, "com.asjd.tx"));
            params.put("adSdkVersionCode", 1);
        } catch (Exception e) {
            FileLogger.logInfo(e.toString());
        }
        FileLogger.logInfo("request params fixed:" + params.toString());
        return params;
    }

    /**
     * 构建body部分
     */
    public final String buildEncryptedPayload(HashMap<String, Object> head, HashMap<String, Object> body) {
        // Returns null when JSON building or encryption throws, and rebuildRequest turns that null
        // into an IOException.
        try {

            JSONObject headerJson = toJsonObject(head);
            JSONObject bodyJson = toJsonObject(body);
            JSONObject top = new JSONObject();
            top.put("header", headerJson);
            top.put("body", bodyJson);

            String finalResult = top.toString();
            if (!TextUtils.isEmpty(finalResult)) {
                long currTime = System.currentTimeMillis();
                // The same currTime goes to the cipher and to wrapMessage, so the envelope carries
                // the timestamp used for encryption.
                finalResult = TimedCipher.encrypt(secretKey, currTime, finalResult);
                finalResult = wrapMessage(finalResult, currTime);
                return finalResult;
            }
        } catch (Exception e) {
            FileLogger.logInfo(e.toString());
        }
        return null;
    }

    public final JSONObject toJsonObject(HashMap<String, Object> map) {
        JSONObject jsonObject = new JSONObject();
        if (map != null) {
            try {
                // A failing put stops the loop and returns the entries added so far.
                for (String key : map.keySet()) {
                    jsonObject.put(key, map.get(key));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return jsonObject;
    }

    public final String wrapMessage(String message, long currTime) {
        // Produces {"msg": cipher text, "createTime": millis}; an exception leaves the object
        // partly filled.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("msg", message);
            jsonObject.put("createTime", currTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

}
