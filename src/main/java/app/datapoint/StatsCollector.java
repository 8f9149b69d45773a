/*
 * Gathers app, device and network facts into one shared map that EventReporter merges into every
 * event. initParams fills the static entries once, turning model objects into maps by reflection
 * through toMap. collectParams then refreshes the network, foreground and timestamp entries on
 * that same map and returns it. Both methods are synchronized on the class, but callers receive
 * the live cache itself.
 */
package app.datapoint;

import android.content.Context;
import android.text.TextUtils;

import app.helper.FileLogger;
import com.rennotix.zennorio.model.DeviceInfo;
import com.rennotix.zennorio.model.MAppInfo;
import com.rennotix.zennorio.model.NetworkInfo;
import com.rennotix.zennorio.util.AppState;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class StatsCollector {
    /**
     * Shared cache, null until initParams runs and then updated by every collectParams call.
     */
    public static HashMap<String, Object> cachedParams;

    synchronized public static void initParams(Context context) {
        // Proceeds only when the cache is null or empty; a filled cache returns at once, so static
        // entries are computed once and activeUuid stays fixed.
        if (cachedParams == null || cachedParams.size() == 0) cachedParams = new HashMap<>();
        else return;
        cachedParams.put("versionCode", 1);
        cachedParams.put("versionName", "V1.2.0.prd_b");
        cachedParams.put("isDebug", false);
        // Random id created once per cache fill, so every event in the process carries the same
        // value.
        cachedParams.put("activeUuid", "activeUuid_" + UUID.randomUUID().toString());

        /**静态信息*/
        MAppInfo appInfo = new MAppInfo();
        Map<String, Object> appInfoMap = toMap(appInfo);
        cachedParams.putAll(appInfoMap);

        DeviceInfo deviceInfo = new DeviceInfo(context);
        Map<String, Object> deviceInfoMap = toMap(deviceInfo);
        cachedParams.putAll(deviceInfoMap);
    }

    //动态信息
    synchronized public static HashMap<String, Object> collectParams(final Context context) {
        try {
            // Only a null cache triggers initialization; an exception there is logged and the
            // method continues with the network refresh.
            if (cachedParams == null) initParams(context);
        } catch (Exception e) {
            FileLogger.logError(e.toString());
        }

        try {
            NetworkInfo networkInfo = new NetworkInfo(context);
            Map<String, Object> networkInfoMap = toMap(networkInfo);
            // Network entries are rewritten on each call, so they show the current state while
            // static entries keep their first values.
            cachedParams.putAll(networkInfoMap);
        } catch (Exception e) {
            e.printStackTrace();
        }

        cachedParams.put("isForeground", AppState.isForeground());
        cachedParams.put("timestamp", System.currentTimeMillis());
        return cachedParams;
    }

    public static String toJsonString(final Context context) {
        HashMap<String, Object> dataPoint;
        dataPoint = collectParams(context);

        if (dataPoint != null) {
            // Serializes the same live cache with org.json.
            JSONObject jsonObject = new JSONObject(dataPoint);
            return jsonObject.toString();
        }
        return null;
    }

    /**
     * Copies each non-static field declared directly on the object's class into a map keyed by
     * field name. Inherited fields are not included, and null values are skipped. setAccessible
     * lets private fields be read. For example, fields a=5 and b=null yield {a=5}.
     */
    public static Map<String, Object> toMap(Object object) {
        Map<String, Object> map = new HashMap<>();

        Class clz = object.getClass();
        Field[] fields = clz.getDeclaredFields();
        for (Field field : fields) {
            int modifiers = field.getModifiers();
            if (Modifier.isStatic(modifiers)) {
                continue;
            }

            try {
                field.setAccessible(true);
                String k = field.getName();
                Object v = field.get(object);
                if (TextUtils.isEmpty(k) || v == null) continue;
                map.put(k, v);

            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return map;
    }
}
