package app.logging;

/**
 * The app-wide debug switch, set once by FileLogger from its log level.
 */
public class LogConfig {

    /**
     * Starts false until set. Readers use the field directly.
     */
    public static boolean debugEnabled;

    public static void setDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }
}
