/*
 * A singleton that init installs as the default uncaught-exception handler, keeping the handler it
 * replaced. uncaughtException logs the trace, writes a report file, then hands the exception to
 * that prior handler when one exists. init must run first, since a null context fails inside the
 * handler.
 */
package com.belnotec.yegameSdk.yegame.utils;

import android.content.Context;
import android.os.Build;

import com.belnotec.yegameSdk.yegame.log.Log;
import com.belnotec.yegameSdk.yegame.log.LogUtil;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * bug信息收集: writes each uncaught exception, with the device and the SDK's recent log, to files/crash/, then hands
 * it to the handler that was there before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static CrashHandler instance;
    private Context context;
    private Thread.UncaughtExceptionHandler previous;

    public static synchronized CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context;
        // The identity check stops a second init from storing this handler as its own predecessor,
        // which would make uncaughtException call itself without end.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            previous = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable e) {
        String trace = android.util.Log.getStackTraceString(e);
        LogUtil.e("crash in " + thread.getName() + ": " + trace);
        File dir = new File(context.getFilesDir(), "crash");
        dir.mkdirs();
        // Naming the file by the crash time in milliseconds gives each crash its own file; a write
        // failure is only logged, so the handover below still happens.
        try (FileWriter out = new FileWriter(new File(dir, System.currentTimeMillis() + ".log"))) {
            out.write(Build.MANUFACTURER + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE + "\n" + trace + "\n");
            for (String line : Log.lines()) {
                out.write(line + "\n");
            }
        } catch (IOException io) {
            LogUtil.e("crash log not written: " + io);
        }
        if (previous != null) {
            previous.uncaughtException(thread, e);
        }
    }
}
