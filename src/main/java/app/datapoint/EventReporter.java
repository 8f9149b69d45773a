/*
 * Builds analytics events and posts them to a logging endpoint. Each public report method queues
 * work on the shared WorkExecutor. That work builds a map of event fields and hands it to
 * sendEvent. sendEvent adds the user, game and channel ids, optional session statistics, and the
 * device and network fields from StatsCollector, then serializes the map with Gson and sends it
 * synchronously. One shared instance is reached through getInstance, and its userId, gameId,
 * channelId and statisInfo fields are read on every send.
 */
package app.datapoint;

import android.text.TextUtils;

import app.helper.FileLogger;
import app.helper.WorkExecutor;
import app.http.SwApiRequestBuilder;
import app.http.SwRequestManager;
import app.net.ErrorCallAdapterFactory;
import app.net.EncryptInterceptor;
import app.net.GsonConverterFactory;
import app.net.HeaderInterceptor;
import com.rennotix.zennorio.datapoint.DownLoadStopSourceEnum;
import com.rennotix.zennorio.datapoint.DownloadStartSourceEnum;
import com.rennotix.zennorio.datapoint.StaticEnum;
import com.rennotix.zennorio.model.StatisInfo;
import com.rennotix.zennorio.model.SwResult;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.Utils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class EventReporter {
    /**
     * Log tag, equal to the simple class name.
     */
    public final String TAG = EventReporter.class.getSimpleName();

    /**
     * Session statistics, merged into each event while non-null; reset clears them and
     * getStatisInfo creates them lazily.
     */
    public StatisInfo statisInfo;

    public static class SingletonHolder {
        /**
         * Built when SingletonHolder is first initialized, which happens on the first getInstance
         * call.
         */
        public static EventReporter INSTANCE = new EventReporter();

        public static EventReporter getInstance() {
            return INSTANCE;
        }
    }

    public static EventReporter getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * Identity fields added to every event when non-empty; channelId is sent under the key
     * "lyChannel".
     */
    public String userId, gameId, channelId;


    public void reset() {
        // After this, sendEvent stops merging statistics fields until getStatisInfo is called
        // again.
        statisInfo = null;
    }

    public StatisInfo getStatisInfo() {
        // Creates an empty StatisInfo on first use; from then on it is merged into every event
        // that lacks play_sessionId.
        if (statisInfo == null) {
            statisInfo = new StatisInfo();
        }
        return statisInfo;
    }

    public void reportEvent(StaticEnum typeEnum, String msg, String extMsg) {
        // Plain events reuse the stop path with progress -1 and no stop source, so only a
        // non-empty msg and extMsg reach the payload.
        reportDownloadStop(typeEnum, msg, extMsg, -1, null);
    }

    /**
     * 下载app开始
     */
    public void reportDownloadStart(StaticEnum typeEnum, DownloadStartSourceEnum sourceEnum) {
        // Runs on the worker executor because sendEvent blocks on the network call.
        WorkExecutor.getExecutor().execute(() -> {
            Map<String, Object> extDataMap = new HashMap<>();
            if (sourceEnum != null) {
                // Puts 1 when isAutoDownLoad() is true, otherwise 0; a null source sends only the
                // common fields that sendEvent adds.
                extDataMap.put("isAutoDownload", sourceEnum.isAutoDownLoad() ? 1 : 0);
                extDataMap.put("msg", String.valueOf(sourceEnum.getIndex()));
                extDataMap.put("extMsg", sourceEnum.getType());
            }
            sendEvent(typeEnum, extDataMap);
        });
    }

    /**
     * @param progress       为 -1 时不上报
     * @param stopSourceEnum {@link DownLoadStopSourceEnum}
     */
    public void reportDownloadStop(StaticEnum typeEnum, String msg, String extMsg, int progress, DownLoadStopSourceEnum stopSourceEnum) {
        WorkExecutor.getExecutor().execute(() -> {
            Map<String, Object> extDataMap = new HashMap<>();
            if (!TextUtils.isEmpty(msg)) {
                extDataMap.put("msg", msg);
            }

            if (!TextUtils.isEmpty(extMsg)) {
                extDataMap.put("extMsg", extMsg);
            }

            // -1 means "no progress" and drops the key; reportEvent always passes it.
            if (progress != -1) {
                extDataMap.put("progress", progress);
            }

            if (stopSourceEnum != null) {
                // The stop source is sent as its index, in string form, under "otherMsg".
                extDataMap.put("otherMsg", String.valueOf(stopSourceEnum.getIndex()));
            }

            sendEvent(typeEnum, extDataMap);
        });
    }

    /**
     * Runs on the calling thread and blocks until the response arrives; the report methods above
     * call it from the worker executor. A null type or an empty event name drops the event
     * silently. The passed map is filled in place. Any exception while building or sending is
     * printed and swallowed, so the caller never sees a failure.
     */
    public final void sendEvent(StaticEnum typeEnum, Map<String, Object> extDataMap) {
        try {
            if (typeEnum == null || TextUtils.isEmpty(typeEnum.getEventName())) {
                return;
            }
            extDataMap.put("eventName", typeEnum.getEventName());
            if (!TextUtils.isEmpty(userId)) {
                extDataMap.put("userId", userId);
            }
            if (!TextUtils.isEmpty(gameId)) {
                extDataMap.put("gameId", gameId);
            }
            if (!TextUtils.isEmpty(channelId)) {
                extDataMap.put("lyChannel", channelId);
            }

            //未包含play_sessionId时补充统计信息字段
            if (statisInfo != null && !extDataMap.containsKey("play_sessionId")) {
                Map<String, Object> infoMap = StatsCollector.toMap(statisInfo);
                extDataMap.putAll(infoMap);
            }

            // Device and network fields are merged last, so on a key clash they overwrite both
            // caller fields and statistics fields.
            Map<String, Object> tempMap = StatsCollector.collectParams(Utils.getApp());
            extDataMap.putAll(tempMap);

            String jsonStr = GsonUtils.toJson(extDataMap);
            FileLogger.logDebug(TAG, "json = " + jsonStr);
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonStr);
            // A new API client is built on every send, with the header and encryption
            // interceptors, the error call adapter and Gson conversion.
            SwApiRequestBuilder builder = new SwApiRequestBuilder();
            builder.setUrl(SwRequestManager.logBaseUrl)
                    .addInterceptor(new HeaderInterceptor())
                    .addInterceptor(new EncryptInterceptor())
                    .addCallAdapterFactory(new ErrorCallAdapterFactory())
                    .addConverterFactory(GsonConverterFactory.create());
            //同步发送事件
            SwResult result = builder.createApi().postEvent(SwRequestManager.appKey, body).execute().body();
            if (result != null) {
                FileLogger.logDebug(TAG, "events : result = " + result.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
