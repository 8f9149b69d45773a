package com.belnotec.yegameSdk.yegame.log;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * The SDK's recent log lines (the last 100), which CrashHandler adds to a crash report.
 */
public class Log {
    private static final int MAX = 100;
    private static final LinkedList<String> LINES = new LinkedList<>();

    static synchronized void add(String line) {
        LINES.add(line);
        // Lines are trimmed from the oldest end. After the 101st add, the first line is gone and
        // the size stays 100.
        if (LINES.size() > MAX) {
            LINES.removeFirst();
        }
    }

    public static synchronized List<String> lines() {
        // Returns a copy, so callers can iterate while other threads keep adding.
        return new ArrayList<>(LINES);
    }

    /** Drops the kept lines (the app is ending). */
    public static synchronized void destroy() {
        LINES.clear();
    }
}
