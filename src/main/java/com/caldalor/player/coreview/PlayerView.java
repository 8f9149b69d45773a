package com.caldalor.player.coreview;

import android.content.Context;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceView;

import com.caldalor.player.coreview.decoder.VideoDecoder;

/**
 * The view the cloud phone's screen shows in: the video decoder renders onto its surface, and
 * touches on it go to the cloud phone through the NativePlayer, in video coordinates.
 * SWPlayEngine sets nativePlayer, decoder and the video size while a session plays.
 */
public class PlayerView extends SurfaceView {

    /**
     * How the stream is shown; this build renders onto the SurfaceView's own surface.
     */
    public enum Mode {
        SURFACE
    }

    public Mode mode;
    /**
     * Written by SWPlayEngine from the native callback thread and read on the UI thread, hence
     * volatile.
     */
    public volatile NativePlayer nativePlayer;
    public volatile VideoDecoder decoder;
    public volatile int videoWidth;
    public volatile int videoHeight;

    public PlayerView(Context context) {
        super(context);
    }

    public void init(Mode mode) {
        this.mode = mode;
    }

    /**
     * The surface the video decoder renders to; it becomes valid once the view's window shows it.
     */
    public Surface getSurface() {
        return getHolder().getSurface();
    }

    /**
     * The surface goes away while the activity is paused, so decoded frames are not drawn then.
     */
    public void onPause() {
        // Reads decoder into a local once, because the engine may clear it at any time.
        VideoDecoder d = decoder;
        if (d != null) {
            d.setSkipRender(true);
        }
    }

    public void onResume() {
        VideoDecoder d = decoder;
        if (d != null) {
            d.setSkipRender(false);
        }
    }

    /**
     * Sends every pointer of the event, scaled from view to video size, with the masked action and
     * the id of the pointer that acted.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        NativePlayer player = nativePlayer;
        // No player, or the view not yet laid out: the touch is not consumed.
        if (player == null || getWidth() == 0 || getHeight() == 0) {
            return false;
        }
        // Until the video size is known, coordinates pass through unscaled. Example: a video 1080
        // wide in a view 540 wide gives sx = 2, so x 100 becomes 200.
        float sx = videoWidth > 0 ? (float) videoWidth / getWidth() : 1f;
        float sy = videoHeight > 0 ? (float) videoHeight / getHeight() : 1f;
        int count = event.getPointerCount();
        int[] x = new int[count];
        int[] y = new int[count];
        float[] pressure = new float[count];
        for (int i = 0; i < count; i++) {
            // Truncated to whole video pixels.
            x[i] = (int) (event.getX(i) * sx);
            y[i] = (int) (event.getY(i) * sy);
            pressure[i] = event.getPressure(i);
        }
        // Sends the acting pointer's id, not its index, so a pointer can be matched across events
        // while others come and go.
        player.sendTouchEvent(event.getActionMasked(), event.getPointerId(event.getActionIndex()), x, y, pressure);
        return true;
    }
}
