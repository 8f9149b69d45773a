/*
 * Reads device, screen, carrier and network facts through static methods that hold no state, so
 * they can be called in any order. Most of them delegate to the utilcode helpers (DeviceUtils,
 * PhoneUtils, ScreenUtils, NetworkUtils) or to android.os.Build. The two enums turn outside values
 * into the app's numbered kinds: getNetworkType maps utilcode's network type onto NetworkType, and
 * getSimOperator maps the SIM's MCC+MNC string onto SimOperator. The IMSI and system-property
 * lookups catch any exception and return null or the caller's default instead of throwing.
 */
package com.rennotix.zennorio.util;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.PhoneUtils;
import com.blankj.utilcode.util.ScreenUtils;

import java.lang.reflect.Method;

/**
 * Device, screen and network facts sent with every request and event.
 */
public class Device {

    /** The connection kinds as the platform counts them (connectType) and names them (deviceNetType). */
    public enum NetworkType {
        /**
         * Each type equals the constant's position in this list, from 0 to 7, but getType is the
         * value to send. Inserting or reordering constants must keep these numbers as they are.
         */
        NONE(0, "none"), ETHERNET(1, "ethernet"), WIFI(2, "wifi"), UNKNOWN(3, "unknown"),
        MOBILE_2G(4, "2g"), MOBILE_3G(5, "3g"), MOBILE_4G(6, "4g"), MOBILE_5G(7, "5g");

        private final int type;
        private final String name;

        NetworkType(int type, String name) {
            this.type = type;
            this.name = name;
        }

        public int getType() {
            return type;
        }

        public String getName() {
            return name;
        }
    }

    /** The SIM's carrier (carrier), from its MCC+MNC. */
    public enum SimOperator {
        /**
         * UNKNOWN (0) is also what getSimOperator returns when there is no TelephonyManager, no
         * operator string, or an unlisted code.
         */
        UNKNOWN(0), CHINA_MOBILE(1), CHINA_UNICOM(2), CHINA_TELECOM(3);

        private final int value;

        SimOperator(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /** An id for this install of the app on this device, the same on every call. */
    public static String getUuid(Context context) {
        return DeviceUtils.getUniqueDeviceId();
    }

    public static String getAndroidId(Context context) {
        return DeviceUtils.getAndroidID();
    }

    /** The Wi-Fi MAC, or "" where the system hides it (its placeholder 02:00:00:00:00:00 is skipped). */
    public static String getMacAddress(Context context) {
        return DeviceUtils.getMacAddress("02:00:00:00:00:00");
    }

    public static String getSerial() {
        return Build.SERIAL;
    }

    /** The IMSI, or null where the app may not read it. */
    public static String getSubscriberId(Context context) {
        try {
            // Catching Exception, not only SecurityException, also turns any other failure of the
            // lookup into null.
            return PhoneUtils.getIMSI();
        } catch (Exception e) {
            return null;
        }
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static int getScreenWidth(Context context) {
        return ScreenUtils.getScreenWidth();
    }

    public static int getScreenHeight(Context context) {
        return ScreenUtils.getScreenHeight();
    }

    /** Width x height in pixels, e.g. "1080x2340". */
    public static String getScreenResolution(Context context) {
        return getScreenWidth(context) + "x" + getScreenHeight(context);
    }

    public static boolean isPortrait(Context context) {
        // Anything other than landscape counts as portrait, including ORIENTATION_UNDEFINED.
        return context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }

    public static float getDensity(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // This is a scale factor of dpi/160, e.g. 3.0 on a 480 dpi screen, not the dpi itself.
        return metrics.density;
    }

    public static String getUserAgent() {
        return System.getProperty("http.agent");
    }

    public static String getNetworkIpAddress(Context context) {
        // The argument true asks for an IPv4 address.
        return NetworkUtils.getIPAddress(true);
    }

    public static NetworkType getNetworkType(Context context) {
        // Utilcode's NETWORK_UNKNOWN, and any value not listed here, fall to the default and map
        // to UNKNOWN.
        switch (NetworkUtils.getNetworkType()) {
            case NETWORK_NO:
                return NetworkType.NONE;
            case NETWORK_ETHERNET:
                return NetworkType.ETHERNET;
            case NETWORK_WIFI:
                return NetworkType.WIFI;
            case NETWORK_2G:
                return NetworkType.MOBILE_2G;
            case NETWORK_3G:
                return NetworkType.MOBILE_3G;
            case NETWORK_4G:
                return NetworkType.MOBILE_4G;
            case NETWORK_5G:
                return NetworkType.MOBILE_5G;
            default:
                return NetworkType.UNKNOWN;
        }
    }

    public static SimOperator getSimOperator(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String mccMnc = tm == null ? null : tm.getSimOperator();
        // This check comes before the switch because switching on a null String throws
        // NullPointerException.
        if (mccMnc == null) {
            return SimOperator.UNKNOWN;
        }
        // Matching uses String equals, so the code must be exact: "46001" gives CHINA_UNICOM,
        // while an empty string or any other code gives UNKNOWN.
        switch (mccMnc) {
            case "46000": case "46002": case "46004": case "46007": case "46008":
                return SimOperator.CHINA_MOBILE;
            case "46001": case "46006": case "46009":
                return SimOperator.CHINA_UNICOM;
            case "46003": case "46005": case "46011":
                return SimOperator.CHINA_TELECOM;
            default:
                return SimOperator.UNKNOWN;
        }
    }

    /** A system property (android.os.SystemProperties), or defaultValue when unset or unreadable. */
    public static String getSystemProperty(String propName, String defaultValue) {
        try {
            // SystemProperties is a hidden platform class, so it is reached by reflection. Its
            // get(name, default) already returns the default for an unset property, and the catch
            // covers a missing class or method or a failed invoke.
            Method get = Class.forName("android.os.SystemProperties").getMethod("get", String.class, String.class);
            return (String) get.invoke(null, propName, defaultValue);
        } catch (Exception e) {
            return defaultValue;
        }
    }
}
