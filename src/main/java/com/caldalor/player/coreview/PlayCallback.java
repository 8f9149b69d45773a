/*
 * Groups the three listener interfaces that IPlayEngine accepts through setPlayListener,
 * setPlayPropertyChangedListener and setPlayRealTimeListener. They cover playback state, errors
 * and reconnects; changes to quality, fps, encoding, IDR count, resolution and bitrate; and
 * periodic size, rate, network delay and frame delay updates.
 */
package com.caldalor.player.coreview;

public final class PlayCallback {

    public interface PlayListener {
        void onPlayStateChanged(int state);

        void onRemoteMessage(String msg);

        void onScreenOrientationChanged(boolean isPortrait);

        void onPlayError(final int retryCount, final int maxRetryCount, int fatalCode, final String message);

        void onPlayUICreated();

        void onPlayReady(boolean isHardDecode);

        void onFirstFrameDrew();

        void onPlayReconnectStart(int epoch, int errorCode, int retryCount, int retryInterval, String msg);

        void onPlayReconnectSuccess();
    }

    public interface PlayPropertyChangedListener {
        void onQualityLevelChanged(int quality);

        void onFpsChanged(int fps);

        void onEncodeTypeChanged(int encodeType);

        void onMaxIdrChanged(int count);

        void onResolutionLevelChanged(int resolution, int res2);
        void onBitrateChanged(int bitrate);
    }

    public interface PlayRealTimeListener {
        int TYPE_VIDEO_DECODE_TIME = 1;

        void onUpdatePlayDetail(int videoWidth, int videoHeight, int fps);

        void onUpdateAVDetail(int videoRate, int audioRate, int fps, int audioSampleRate);

        void onUpdateNetworkDelay(int delay);

        void onUpdateFrameDelay(int delay);
    }
}
