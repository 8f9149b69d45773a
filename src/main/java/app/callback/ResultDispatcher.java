/*
 * Declares one static dispatch entry that takes a result callback, a request code and an SwResult.
 */
package app.callback;

import com.rennotix.zennorio.model.SwResult;

public final class ResultDispatcher {
    public static void dispatch(final ResultCallback callback, final int requestCode, final SwResult swResult) {

    }
}
