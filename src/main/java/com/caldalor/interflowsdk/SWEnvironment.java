/*
 * Chooses one of three runtime environments in a fixed order. A debug system property override
 * comes first, then a bundled asset marker, then a shell query of registered system services, with
 * the default as the fallback. currentEnvironment is written only by readDebugEnvironment, and
 * detectEnvironment returns it only when that override applies.
 */
package com.caldalor.interflowsdk;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;

public class SWEnvironment {

    public static int currentEnvironment;
    public static final int ENVIRONMENT_DEFAULT = 0x00;
    public static final int ENVIRONMENT_EXPERIENCE = 0x01;
    public static final int ENVIRONMENT_CLOUD = 0x02;

    public static boolean hasGameDockFlag(Context applicationContext) {
        boolean hasFlag = false;
        if (applicationContext != null) {
            InputStream in = null;
            try {
                in = applicationContext.getAssets().open("gameDockFlag");
                hasFlag = true;
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            }
        }
        return hasFlag;
    }

    public static int detectEnvironment(final Context context) {
        if (readDebugEnvironment()) {
            return currentEnvironment;
        }
        if (hasGameDockFlag(context)) {
            return ENVIRONMENT_EXPERIENCE;
        }
        try {
            ShellExecutor.ShellResult result = ShellExecutor.execute("service list");
            if (result.isSuccess()) {
                // A successful "service list" whose output names this remote service interface
                // means the cloud environment; a failed command or a SecurityException falls
                // through to the default.
                if (result.successMsg.contains("com.caldalor.server.remote.IRemoteService")) {
                    return ENVIRONMENT_CLOUD;
                }
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        return ENVIRONMENT_DEFAULT;
    }

    public static boolean readDebugEnvironment() {
        try {
            String env = getSystemProperty("debug.interflow.env", "0");
            // The property defaults to "0"; only 10, 11 and 12 select an override, mapping to
            // default, experience and cloud, while any other number or a non-numeric value returns
            // false.
            int debugValue = Integer.parseInt(env);
            if (10 == debugValue) {
                currentEnvironment = ENVIRONMENT_DEFAULT;
                return true;
            } else if (11 == debugValue) {
                currentEnvironment = ENVIRONMENT_EXPERIENCE;
                return true;
            } else if (12 == debugValue) {
                currentEnvironment = ENVIRONMENT_CLOUD;
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static String getSystemProperty(String propName, String defaultValue) {
        String value = defaultValue;
        try {
            // android.os.SystemProperties is reached by reflection; get is static, so the receiver
            // passed to invoke is ignored, and any failure returns defaultValue.
            Class c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", new Class[]{String.class, String.class});
            value = (String) (get.invoke(c, new Object[]{propName, defaultValue}));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

}
