/*
 * Declares the Retrofit calls for a play session and for event logging. connect opens a session
 * and returns its play data, and keepAlive and disconnect then refer to that session by its
 * playId. The two JSON posts send a prebuilt request body, either to the logs path with an appkey
 * query or to whatever URL the caller passes.
 */
package app.api;

import com.rennotix.zennorio.model.PlayData;
import com.rennotix.zennorio.model.SwResult;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

import okhttp3.RequestBody;

public interface CloudPlayApi {

    /**
     * Sent as a form body, so an interceptor that rewrites form bodies can replace these fields
     * with its own JSON payload.
     */
    @FormUrlEncoded
    @POST("connect")
    Call<SwResult<PlayData>> connect(@Field("appId") String appId, @Field("playTotalTime") int totalTime, @Field("playTimeType") int timeType);

    @FormUrlEncoded
    @POST("keepalive")
    Call<SwResult<String>> keepAlive(@Field("playId") String playId);

    @FormUrlEncoded
    @POST("disconnect")
    Call<SwResult<String>> disconnect(@Field("playId") String playId, @Field("sessionId") String sessionId);


    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("logs/events")
    Call<SwResult<String>> postEvent(@Query("appkey") String appkey, @Body RequestBody body);


    /**
     * The url argument is resolved against the base URL, so passing an absolute address bypasses
     * it for this call.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST()
    Call<SwResult<String>> postToUrl(@Url String url, @Body RequestBody body);

}
