/*
 * Takes a one-time snapshot of the device: identifiers, OS level, maker and model, screen size,
 * orientation, user agent and density, each read through the Device and ImeiUtil helpers when the
 * constructor runs. The values do not refresh afterwards, so a rotation or network change after
 * construction is not reflected.
 */
package com.rennotix.zennorio.model;

import android.content.Context;
import android.os.Build;

import app.helper.ImeiUtil;

import com.rennotix.zennorio.util.Device;

import java.io.Serializable;

public class DeviceInfo implements Serializable {

    public String imei;

    public String androidId;
    public String oaid;


    public String serialNo;

    public String uuid;

    public String imsi;

    public String mac;

    public String os;

    public int osLevel;

    public String manufacturer;

    public String brand;

    public String model;

    public int screenWidth;

    public int screenHeight;

    public int orientation;

    public String ua;

    public float dip;

    /**
     * Needs a Context for the lookups that take one; each field gets one helper call, in
     * declaration order.
     */
    public DeviceInfo(Context context) {
        imei=ImeiUtil.getImei(context);
        androidId = Device.getAndroidId(context);
        serialNo = Device.getSerial();
        uuid = Device.getUuid(context);
        imsi = Device.getSubscriberId(context);
        mac = Device.getMacAddress(context);
        // A fixed string, not read from the device.
        os = "Android";
        // The platform API level as an int.
        osLevel = Build.VERSION.SDK_INT;
        manufacturer = Device.getManufacturer();
        brand = Device.getBrand();
        model = Device.getModel();
        screenWidth = Device.getScreenWidth(context);
        screenHeight = Device.getScreenHeight(context);
        // Encodes portrait as 0 and anything else as 1.
        orientation = Device.isPortrait(context) ? 0 : 1;
        ua = Device.getUserAgent();
        dip = Device.getDensity(context);
    }
}
