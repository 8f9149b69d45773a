/*
 * Static fallbacks for LyInterface methods, each taking the target as its first argument:
 * getLyChannelCode returns null, and setDistrictServerConfig and onActivityCreated do nothing.
 */
package app.ly.defaults;

import android.app.Activity;

import com.rennotix.zennorio.ly.sdkinterface.LyInterface;

public final class LyInterfaceDefaults {
    public static String getLyChannelCode(LyInterface logic, Activity activity) {
        return null;
    }

    public static void setDistrictServerConfig(LyInterface logic, String serverName) {}

    public static void onActivityCreated(LyInterface logic, Activity activity) {}

}
