/*
 * Turns a district-server config message into per-file helpers, working on a static pool of three
 * threads. The JSON array is reported and deserialised into beans. Each bean whose type is "0" or
 * "1" and whose file name is set gets a new helper, which parses it at once. Every helper receives
 * the same full list, so any later send serialises all entries. Helpers are kept in a static list
 * so that destroy can stop them together.
 */
package com.caldalor.interflowsdk;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.caldalor.interflowsdk.stat.EventReporter;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;

/**
 * 解析拿到的区服配置表json的类
 */
public class CloudDistrictServerHelper {
    public static final String TAG = "CloudDistrictServerHelper";
    /**
     * Replaced rather than only shut down in destroy, so a later parse call still has a running
     * pool to execute on.
     */
    public static ExecutorService executorService = Executors.newFixedThreadPool(3);

    /**
     * Copy-on-write because parse tasks add to it from pool threads while destroy may be iterating
     * it; each iteration walks a snapshot.
     */
    public static List<AbstractDistrict> abstractDistrictList = new CopyOnWriteArrayList<>();

    public static void destroy() {
        executorService.shutdownNow();
        executorService = Executors.newFixedThreadPool(3);
        for (AbstractDistrict abstractDistrict : abstractDistrictList) {
            if (abstractDistrict != null) {
                abstractDistrict.destroy();
            }
        }
        abstractDistrictList.clear();
    }

    public static void parseDistrictServerConfigFromMicro(final Context context, final String configJson) {

        executorService.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (TextUtils.isEmpty(configJson)) {
                        return;
                    }
                    // A body that is not a JSON array throws here and ends in the catch below, as
                    // does any exception from a helper.
                    JSONArray array = new JSONArray(configJson);
                    if (array.length() == 0) {
                        return;
                    }
                    EventReporter.getInstance().report(EventReporter.EventType.INTERFLOW_CLOUD_DISTRICT_SERVER_CONFIG_DATA, array.toString(), "");
                    Gson gson = new Gson();
                    List<DistrictServerConfigBean> districtServerConfigList = gson.fromJson(array.toString(), new TypeToken<List<DistrictServerConfigBean>>() {
                    }.getType());
                    for (DistrictServerConfigBean districtServerConfigBean : districtServerConfigList) {
                        String fileType = districtServerConfigBean.getFileType();
                        String fileName = districtServerConfigBean.getFileName();
                        if ("0".equalsIgnoreCase(fileType) && !TextUtils.isEmpty(fileName)) {
                            // parseFile runs before the helper is registered, so if it throws,
                            // that helper is never destroyed and the remaining entries are
                            // skipped.
                            DistrictSpParseHelper districtSpParseHelper = new DistrictSpParseHelper(context, districtServerConfigList);
                            districtSpParseHelper.parseFile(districtServerConfigBean);
                            abstractDistrictList.add(districtSpParseHelper);
                        } else if ("1".equalsIgnoreCase(fileType) && !TextUtils.isEmpty(fileName)) {
                            DistrictFileParseHelper districtFileParseHelper = new DistrictFileParseHelper(context, districtServerConfigList);
                            districtFileParseHelper.parseFile(districtServerConfigBean);
                            abstractDistrictList.add(districtFileParseHelper);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }
}
