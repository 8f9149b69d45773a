/*
 * Stand-in for android.arch.lifecycle.Observer (lifecycle-livedata 1.1, not served here): what support-loader 28's
 * loader observer implements to hear a LiveData's value.
 */
package android.arch.lifecycle;

public interface Observer<T> {
    void onChanged(T t);
}
