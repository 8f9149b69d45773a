/*
 * Stand-in for the MSA device-id SDK (com.bun.miitmdid.core), which no registry serves: supplies the device's
 * OAID (made on first use and kept, as a device keeps it) on a worker thread; unsupported without InitEntry.
 */
package com.bun.miitmdid.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.bun.supplier.IIdentifierListener;

import java.util.UUID;

public class MdidSdkHelper {
    /** Answers 0 when started, -1 when InitEntry was not called. */
    public static int InitSdk(Context context, boolean log, IIdentifierListener listener) {
        final Context app = JLibrary.context;
        new Thread(() -> {
            if (app == null) {
                listener.OnSupport(false, () -> "");
                return;
            }
            SharedPreferences prefs = app.getSharedPreferences("msa_standin", Context.MODE_PRIVATE);
            if (!prefs.contains("oaid")) {
                prefs.edit().putString("oaid", UUID.randomUUID().toString()).commit();
            }
            String oaid = prefs.getString("oaid", "");
            listener.OnSupport(true, () -> oaid);
        }).start();
        return app == null ? -1 : 0;
    }
}
