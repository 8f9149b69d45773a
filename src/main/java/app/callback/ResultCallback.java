/*
 * Receives request outcomes: the raw SwResult tagged with its request code, the unwrapped data on
 * success, or a request code, error code and message on error.
 */
package app.callback;

import com.rennotix.zennorio.model.SwResult;

public interface ResultCallback<T> {
    void onResult(int requestCode, SwResult swResult);

    void onSuccess(T data);

    void onError(int requestCode, int errorCode, String msg);
}
