package common;

import android.text.TextUtils;
import android.util.Log;

/**
 * Logs an error from its parts: the texts are joined into the message, a Throwable among them
 * gives the stack trace.
 */
public class ErrorLogger {

    public static void log(Object... parts) {
        Throwable error = null;
        StringBuilder message = new StringBuilder();
        for (Object part : parts) {
            if (part instanceof Throwable) {
                // Only the last Throwable is kept; earlier ones are dropped.
                error = (Throwable) part;
            } else {
                // A space goes only between parts: ("a", "b") gives "a b". Null parts print as
                // "null".
                message.append(TextUtils.isEmpty(message) ? "" : " ").append(part);
            }
        }
        Log.e("ErrorLogger", message.toString(), error);
    }
}
