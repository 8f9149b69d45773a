/*
 * Static fallback for LyLoginListener.onLoginOut that does nothing with the listener.
 */
package app.ly.defaults;

import com.rennotix.zennorio.ly.sdkinterface.LyLoginListener;

public final class LyLoginListenerDefaults {
    public static void onLoginOut(LyLoginListener listener) {}
}
