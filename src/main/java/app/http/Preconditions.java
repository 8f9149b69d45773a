/*
 * Null check that returns its argument, so a value can be checked and used in one expression.
 */
package app.http;

public class Preconditions {
    public static <T> T requireNonNull(T obj, String message) {
        if (obj == null) {
            throw new NullPointerException(message);
        }
        return obj;
    }
}
