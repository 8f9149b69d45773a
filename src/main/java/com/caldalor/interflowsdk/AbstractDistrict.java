package com.caldalor.interflowsdk;

import android.content.Context;

import com.google.gson.Gson;
import com.caldalor.interflowsdk.stat.EventReporter;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 解析区服配置表的基类
 */
public abstract class AbstractDistrict {
    /**
     * Resolves to the runtime subclass name, so each helper logs under its own name.
     */
    public String TAG = getClass().getSimpleName();

    public ExecutorService executorService = Executors.newFixedThreadPool(5);
    public Context mContext;


    /**
     * The list is kept by reference, not copied; every helper built from one config holds the same
     * list.
     */
    public AbstractDistrict(Context context, List<DistrictServerConfigBean> districtServerConfigList) {
        mContext = context;
        this.districtServerConfigList = districtServerConfigList;
    }


    public List<DistrictServerConfigBean> districtServerConfigList;

    public abstract void parseFile(DistrictServerConfigBean districtServerConfigBean);

    /**
     * Stops this helper. The config list is shared by all helpers of one config, so it stays: a
     * helper destroyed later still finds the prefs listeners it must unregister in it.
     */
    public void destroy() {
        executorService.shutdownNow();
    }

    public void sendData() {
        // With no list there is nothing to report, so neither the event nor the message is sent.
        if (districtServerConfigList == null) {
            return;
        }
        Gson gson = new Gson();
        // Serializes the whole shared list, not one entry, so each send carries every entry's
        // current state.
        String configJson = gson.toJson(districtServerConfigList);
        SdkLogger.debug(TAG, configJson);
        EventReporter.getInstance().report(EventReporter.EventType.INTERFLOW_CLOUD_DISTRICT_SERVER_CONFIG_WITH_CHANGE_DATA, configJson, "");
        AppMessageSender.sendDistrictServerConfig(mContext, configJson);
    }
}
