/*
 * Gives each class or name a shared logger whose tag is the name prefixed with [PC], and sends
 * every message to one swappable LogInterface. getLogger caches instances in a static map under
 * the SWLog class lock, so repeated lookups return the same object. Each log method reads the
 * volatile impl once and does nothing when it is null. The default impl writes to Android's Log
 * and adds the stack trace as a second entry when a throwable is given.
 */
package com.caldalor.player.coreview;

import android.util.Log;

import java.util.HashMap;

public class SWLog {
    public static final String LOG_PREFIX = "PC";

    public static volatile LogInterface impl = new LogInterface() {
        @Override
        public void log(int level, String tag, String msg, Throwable e) {
            Log.println(level, tag, msg);
            if (e != null) {
                Log.println(level, tag, Log.getStackTraceString(e));
            }
        }
    };

    public static final HashMap<String, SWLog> loggers = new HashMap<>();

    public final String logTag;

    /**
     * Keys on the simple name, so classes with the same simple name in different packages share
     * one logger.
     */
    public static SWLog getLogger(Class<?> classType) {
        return getLogger(classType.getSimpleName());
    }

    public static SWLog getLogger(String name) {
        synchronized (SWLog.class) {
            SWLog logger = loggers.get(name);
            if (logger != null) {
                return logger;
            } else {
                logger = new SWLog(name);
                loggers.put(name, logger);
                return logger;
            }
        }
    }

    public SWLog(String name) {
        // Example: the name Player gives the tag [PC]Player.
        this.logTag = String.format("[%s]%s", LOG_PREFIX, name);
    }

    public void v(String msg) {
        // Reading impl into a local once means a concurrent setImpl(null) cannot make the null
        // check and the call see different values; every level method below follows this pattern.
        LogInterface l = impl;
        if (l != null) {
            l.log(Log.VERBOSE, logTag, msg, null);
        }
    }

    public void d(String msg) {
        LogInterface l = impl;
        if (l != null) {
            l.log(Log.DEBUG, logTag, msg, null);
        }
    }

    public void df(String fmt, Object... args) {
        LogInterface l = impl;
        if (l != null) {
            // Formatting happens only when impl is set; a format string that does not match its
            // arguments throws from String.format.
            l.log(Log.DEBUG, logTag, String.format(fmt, args), null);
        }
    }

    /**
     * A false condition skips formatting, but the caller has already evaluated the arguments.
     */
    public void dfIf(boolean condition, String fmt, Object... args) {
        if (condition) {
            df(fmt, args);
        }
    }

    public void i(String msg) {
        LogInterface l = impl;
        if (l != null) {
            l.log(Log.INFO, logTag, msg, null);
        }
    }

    public void w(String msg) {
        LogInterface l = impl;
        if (l != null) {
            l.log(Log.WARN, logTag, msg, null);
        }
    }

    public void e(String msg) {
        LogInterface l = impl;
        if (l != null) {
            l.log(Log.ERROR, logTag, msg, null);
        }
    }

    public void e(String msg, Throwable e) {
        LogInterface l = impl;
        if (l != null) {
            l.log(Log.ERROR, logTag, msg, e);
        }
    }

    public void w(String msg, Throwable e) {
        LogInterface l = impl;
        if (l != null) {
            l.log(Log.WARN, logTag, msg, e);
        }
    }

    public void wf(String fmt, Object... args) {
        LogInterface l = impl;
        if (l != null) {
            l.log(Log.WARN, logTag, String.format(fmt, args), null);
        }
    }

    public static void printStackTraceIf(boolean condition, Throwable t) {
        if (condition && t != null)
            t.printStackTrace();
    }

    /**
     * Applies to every logger at once; passing null silences them all.
     */
    public static void setImpl(LogInterface l) {
        impl = l;
    }

    public interface LogInterface {
        void log(int level, String tag, String msg, Throwable e);
    }
}
