package app.helper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

public class ImeiUtil {

    /**
     * The phone's IMEI, or null where the app may not read it (no READ_PHONE_STATE, Android 10+
     * for apps that aren't privileged, no telephony).
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImei(Context context) {
        try {
            // A null service makes the next line throw NullPointerException. That, and a
            // SecurityException, both end as null.
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // getImei exists only from O; earlier releases offer getDeviceId.
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? tm.getImei() : tm.getDeviceId();
        } catch (Exception e) {
            return null;
        }
    }
}
