/*
 * Stand-in for the MSA device-id SDK (com.bun.miitmdid.core), which no registry serves: its library entry,
 * which must run (in the Application) before MdidSdkHelper.InitSdk can supply ids.
 */
package com.bun.miitmdid.core;

import android.content.Context;

public class JLibrary {
    static Context context;

    public static void InitEntry(Context context) {
        JLibrary.context = context.getApplicationContext();
    }
}
