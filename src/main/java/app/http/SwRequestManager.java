/*
 * Static entry points for the CloudPlayApi HTTP service, sharing base URLs, app credentials and a
 * main-thread Handler, with each request building its own API through SwApiRequestBuilder.
 * connect, disconnect and keepAlive run a blocking call on the WorkExecutor pool. postRequest,
 * login and updateDistrictConfig build the API on the calling thread and enqueue the call with
 * Retrofit. Whenever a ResultCallback is invoked it goes through mainHandler, so callback code
 * runs on the main thread. appKey and appSecret are read each time an interceptor is created, so
 * they must be set before the first request.
 */
package app.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import app.api.CloudPlayApi;
import app.callback.ResultCallback;
import app.helper.FileLogger;
import app.helper.WorkExecutor;
import app.net.CommonParamsInterceptor;
import app.net.EncryptInterceptor;
import app.net.ErrorCallAdapterFactory;
import app.net.GsonConverterFactory;
import app.net.HeaderInterceptor;

import com.rennotix.zennorio.model.DistrictRequestInfo;
import com.rennotix.zennorio.model.LoginRequestInfo;
import com.rennotix.zennorio.model.LoginResultInfo;
import com.rennotix.zennorio.model.PlayData;
import com.rennotix.zennorio.model.RequestInfo;
import com.rennotix.zennorio.model.SwResult;
import com.rennotix.zennorio.network.ResponseThrowable;

import com.blankj.utilcode.util.GsonUtils;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SwRequestManager {

    /**
     * Base URLs are mutable statics read when each request builds its API, so changing one affects
     * only later requests.
     */
    public static String sdkBaseUrl = "https://api.cloudservice.example/sdk/v2/";
    public static String apiBaseUrl = "https://api.cloudservice.example/api/";
    public static String logBaseUrl = "https://logs.cloudservice.example/api/";

    /**
     * Credentials handed to CommonParamsInterceptor on every request; they stay null until the
     * caller sets them.
     */
    public static String appKey;
    public static String appSecret;
    public static String appId;

    /**
     * Bound to the main looper; every callback in this class is posted through it.
     */
    public static Handler mainHandler = new Handler(Looper.getMainLooper());

    public static String getSdkBaseUrl() {
        return sdkBaseUrl;
    }

    public static Handler getMainHandler() {
        return mainHandler;
    }

    /**
     * Takes the same path as postResult: on the main thread, non-null data goes to onSuccess and
     * anything else to onError with request code -1.
     */
    public static void dispatchResult(Object data, int errorCode, String msg, ResultCallback callback) {
        postResult(data, errorCode, msg, callback);
    }

    /**
     * A null context or an empty gameId returns at once without calling the callback, so the
     * caller gets no result at all in that case.
     */
    public static void connect(Context context, String gameId, int playTime, int channelId, ResultCallback<PlayData> resultCallback) {
        if (context == null || TextUtils.isEmpty(gameId)) {
            return;
        }

        // execute() blocks the worker thread, not the caller, so connect returns before the
        // response arrives.
        WorkExecutor.getExecutor().execute(() -> {
            try {
              CloudPlayApi api = new SwApiRequestBuilder()
                    .setUrl(sdkBaseUrl)
                    .addInterceptor(new CommonParamsInterceptor(context, appKey, appSecret))
                    .addConverterFactory(GsonConverterFactory.create())
                    .createApi();
                // Retrofit leaves body() null for a non-2xx HTTP status, which is reported below
                // as -1 "request failed".
                SwResult<PlayData> playDataSwResult = api.connect(gameId, playTime, channelId).execute().body();
                FileLogger.logInfoWithTag("SwRequestManager", "connect --> result =>" + playDataSwResult);
                // There are three outcomes: an ok status passes the data, a non-ok status passes
                // the server status and message, and no body passes -1.
                if (playDataSwResult != null) {
                    if (playDataSwResult.isOk()) {
                        FileLogger.logInfoWithTag("SwRequestManager", "connect result is ok");
                        // postResult chooses by data, not by status, so an ok result whose data is
                        // null still reaches onError with error code 0 and an empty message.
                        postResult(playDataSwResult.getData(), 0, "", resultCallback);
                    } else {
                        postResult(null, playDataSwResult.getStatus(), playDataSwResult.getMsg(), resultCallback);
                    }
                } else {
                    postResult(null, -1, "request failed", resultCallback);
                }
            } catch (Exception e) {
                // Network, parsing and build failures all end here as code -1 with the exception
                // message appended.
                e.printStackTrace();
                postResult(null, -1, "request failed, Exception : " + e.getMessage(), resultCallback);
            }
        });
    }

    /**
     * Follows the same rules as connect: a null context or an empty token or sessionId returns
     * silently, and the request runs on the worker pool.
     */
    public static void disconnect(Context context, String token, String sessionId, ResultCallback<String> callback) {
        if (context == null || TextUtils.isEmpty(token) || TextUtils.isEmpty(sessionId)) {
            return;
        }
        FileLogger.logInfoWithTag("SwRequestManager", "start disconnect: sessionId = " + sessionId);
        WorkExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    CloudPlayApi api = new SwApiRequestBuilder()
                            .setUrl(getSdkBaseUrl())
                            .addInterceptor(new CommonParamsInterceptor(context, appKey, appSecret))
                            .addConverterFactory(GsonConverterFactory.create())
                            .createApi();
                    SwResult<String> result = api.disconnect(token, sessionId).execute().body();
                    if (result != null) {
                        if (result.isOk()) {
                            FileLogger.logInfoWithTag("SwRequestManager", "disconnect result is ok");
                            // dispatchResult forwards to postResult, so a null data field turns
                            // this success into onError(-1, 0, "").
                            dispatchResult(result.getData(), 0, "", callback);
                        } else {
                            dispatchResult(null, result.getStatus(), result.getMsg(), callback);
                        }
                    } else {
                        dispatchResult(null, -1, "request failed", callback);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    dispatchResult(null, -1, "request failed, Exception : " + e.getMessage(), callback);
                }
            }
        });
    }

    /**
     * Runs on the caller's thread up to enqueue. The response reaches onResult as the raw
     * SwResult, and requestCode is passed back unchanged so one callback can tell requests apart.
     */
    public static void postRequest(final int requestCode, final String url, Context context, String gameId, String token, String playId, String lyChannel, ResultCallback callback) {
        // The secret and the token are masked in this log line.
        FileLogger.logInfoWithTag("SwRequestManager", "post->\nurl = " + url + "\nAPP_KEY = " + SwRequestManager.appKey + "\nAPP_SECRET = ***" + "\ngameId = " + gameId + "\ntoken = ***" + "\nlyChannel = " + lyChannel + "\nplayId = " + playId);
        try {
            // Interceptors are added in this order, which is the order OkHttp runs them: common
            // parameters, then headers, then EncryptInterceptor.
            CloudPlayApi apiService = new SwApiRequestBuilder()
                    .setUrl(apiBaseUrl)
                    .addInterceptor(new CommonParamsInterceptor(context, SwRequestManager.appKey, SwRequestManager.appSecret))
                    .addInterceptor(new HeaderInterceptor())
                    .addInterceptor(new EncryptInterceptor())
                    .addCallAdapterFactory(new ErrorCallAdapterFactory())
                    .addConverterFactory(GsonConverterFactory.create())
                    .createApi();

            // The body is the JSON form of a RequestInfo built from the context and the given
            // identifiers, sent as UTF-8 application/json.
            final String postContent = GsonUtils.toJson(new RequestInfo(context, gameId, token, playId, lyChannel));
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), postContent);

            apiService.postToUrl(url, requestBody).enqueue(new Callback<SwResult<String>>() {
                @Override
                public void onResponse(Call<SwResult<String>> call, Response<SwResult<String>> response) {
                    // body may be null, and onResult is called with it anyway, so callers must
                    // handle a null SwResult.
                    SwResult<String> body = response.body();

                    FileLogger.logInfoWithTag("SwRequestManager", "post to:"+ url +"\n--> body =>" + body);
                    if (callback != null) {
                        getMainHandler().post(() -> callback.onResult(requestCode, body));
                    }
                }

                @Override
                public void onFailure(Call<SwResult<String>> call, Throwable t) {
                    if (callback != null) {
                        // ExceptionMapper turns the Throwable into the code and message pair
                        // passed to onError.
                        ResponseThrowable throwable = ExceptionMapper.INSTANCE.toResponseThrowable(t);
                        getMainHandler().post(() -> callback.onError(requestCode, throwable.getCode(), throwable.getErrMsg()));
                    }
                }
            });
        } catch (Exception e) {
            // Catches failures raised before the call is queued, such as an invalid base URL in
            // build(), and reports them through the same mapping.
            e.printStackTrace();
            if (callback != null) {
                ResponseThrowable throwable = ExceptionMapper.INSTANCE.toResponseThrowable(e);
                mainHandler.post(() -> callback.onError(requestCode, throwable.getCode(), throwable.getErrMsg()));
            }
        }
    }


    /**
     * Same flow as postRequest, but the body is a LoginRequestInfo; account is sent in the body
     * but left out of the log line.
     */
    public static void login(final int requestCode, String url, Context context, int loginType, String account, String thirdUid, String thirdUserName, ResultCallback callback) {
        try {
            FileLogger.logInfoWithTag("SwRequestManager", "post-> login\nurl = " + url + "\nloginType = " + loginType + "\nthirdUid = " + thirdUid + "\nthirdUserName = " + thirdUserName);
            CloudPlayApi apiService = new SwApiRequestBuilder()
                    .setUrl(apiBaseUrl)
                    .addInterceptor(new CommonParamsInterceptor(context, SwRequestManager.appKey, SwRequestManager.appSecret))
                    .addInterceptor(new HeaderInterceptor())
                    .addInterceptor(new EncryptInterceptor())
                    .addCallAdapterFactory(new ErrorCallAdapterFactory())
                    .addConverterFactory(GsonConverterFactory.create())
                    .createApi();

            final String postContent = GsonUtils.toJson(new LoginRequestInfo(context, loginType, account, thirdUid, thirdUserName));
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), postContent);

            apiService.postToUrl(url, requestBody).enqueue(new Callback<SwResult<String>>() {
                @Override
                public void onResponse(Call<SwResult<String>> call, Response<SwResult<String>> response) {
                    SwResult<String> body = response.body();

                    FileLogger.logInfoWithTag("SwRequestManager", "post to:"+ url +"\n--> body =>" + body);
                    if (callback != null) {
                        getMainHandler().post(() -> callback.onResult(requestCode, body));
                    }
                }

                @Override
                public void onFailure(Call<SwResult<String>> call, Throwable t) {
                    if (callback != null) {
                        ResponseThrowable throwable = ExceptionMapper.INSTANCE.toResponseThrowable(t);
                        getMainHandler().post(() -> callback.onError(requestCode, throwable.getCode(), throwable.getErrMsg()));
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                ResponseThrowable throwable = ExceptionMapper.INSTANCE.toResponseThrowable(e);
                mainHandler.post(() -> callback.onError(requestCode, throwable.getCode(), throwable.getErrMsg()));
            }
        }
    }

    /**
     * A null callback means there is nothing to report. t decides the branch: non-null data goes
     * to onSuccess, and null data goes to onError with request code -1 whatever errorCode says, so
     * postResult(null, 0, "", cb) still calls onError(-1, 0, "").
     */
    public static <T> void postResult(T t, int errorCode, String msg, ResultCallback<T> callback) {
        if (callback == null) {
            return;
        }

        mainHandler.post(() -> {
            if (t != null) {
                callback.onSuccess(t);
            } else {
                callback.onError(-1, errorCode, msg);
            }
        });
    }

    /**
     * Posts a DistrictRequestInfo to a fixed path and unwraps the result itself, so the callback
     * gets onSuccess or onError rather than onResult; the request code reported in every error
     * path is -1.
     */
    public static void updateDistrictConfig(Context context, LoginResultInfo.DistrictServerConfig serverConfig, String token, ResultCallback<String> callback) {
        try {
            CloudPlayApi apiService = new SwApiRequestBuilder()
                    .setUrl(apiBaseUrl)
                    .addInterceptor(new CommonParamsInterceptor(context, SwRequestManager.appKey, SwRequestManager.appSecret))
                    .addInterceptor(new HeaderInterceptor())
                    .addInterceptor(new EncryptInterceptor())
                    .addCallAdapterFactory(new ErrorCallAdapterFactory())
                    .addConverterFactory(GsonConverterFactory.create())
                    .createApi();

            final String postContent = GsonUtils.toJson(new DistrictRequestInfo(context, serverConfig, token));
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), postContent);

            apiService.postToUrl("app/updateDistrictServiceData", requestBody).enqueue(new Callback<SwResult<String>>() {
                @Override
                public void onResponse(Call<SwResult<String>> call, Response<SwResult<String>> response) {
                    SwResult<String> body = response.body();
                    if (callback != null) {
                        // A null body or a non-ok status reaches onError; only an ok result is a success.
                        if (body != null && body.isOk()) {
                            // onSuccess receives getData() even when it is null, whereas
                            // postResult would send null data to onError.
                            getMainHandler().post(() -> callback.onSuccess(body.getData()));
                        } else {
                            // A null body gives onError(-1, -1, "request failed"); a body with a
                            // non-ok status gives that status and its message.
                            getMainHandler().post(() -> callback.onError(-1, body != null ? body.getStatus() : -1, body != null ? body.getMsg() : "request failed"));
                        }
                    }
                }

                @Override
                public void onFailure(Call<SwResult<String>> call, Throwable t) {
                    if (callback != null) {
                        ResponseThrowable throwable = ExceptionMapper.INSTANCE.toResponseThrowable(t);
                        getMainHandler().post(() -> callback.onError(-1, throwable.getCode(), throwable.getErrMsg()));
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                ResponseThrowable throwable = ExceptionMapper.INSTANCE.toResponseThrowable(e);
                mainHandler.post(() -> callback.onError(-1, throwable.getCode(), throwable.getErrMsg()));
            }
        }
    }

    /**
     * Same worker-pool flow as connect, against the keepAlive endpoint; a null context or an empty
     * gameId returns without calling back.
     */
    public static void keepAlive(Context context, String gameId, ResultCallback<String> callback) {
        if (context == null || TextUtils.isEmpty(gameId)) {
            return;
        }

        FileLogger.logInfoWithTag("SwRequestManager", "keepalive start。。。");
        WorkExecutor.getExecutor().execute(() -> {
            try {
                CloudPlayApi api = new SwApiRequestBuilder()
                        .setUrl(sdkBaseUrl)
                        .addInterceptor(new CommonParamsInterceptor(context, appKey, appSecret))
                        .addConverterFactory(GsonConverterFactory.create())
                        .createApi();
                SwResult<String> result = api.keepAlive(gameId).execute().body();
                if (result != null) {
                    if (result.isOk()) {
                        FileLogger.logInfoWithTag("SwRequestManager", "keepalive result is ok");
                        SwRequestManager.postResult(result.getData(), 0, "", callback);
                    } else {
                        SwRequestManager.postResult(null, result.getStatus(), result.getMsg(), callback);
                    }
                } else {
                    SwRequestManager.postResult(null, -1, "request failed", callback);
                }
            } catch (Exception e) {
                e.printStackTrace();
                SwRequestManager.postResult(null, -1, "request failed, Exception : " + e.getMessage(), callback);
            }
        });

    }
}
