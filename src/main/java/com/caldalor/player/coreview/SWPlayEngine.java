package com.caldalor.player.coreview;

import android.app.Activity;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.Looper;

import com.caldalor.player.coreview.decoder.VideoDecoder;
import com.caldalor.player.coreview.decoder.VideoDecoderFactory;

/**
 * Plays one cloud-phone session: puts a PlayerView into the PlayerContainer, starts a NativePlayer
 * with the session info, decodes the video it receives onto the view's surface and plays its AAC
 * audio, counts into PlayStatisticV2, and hands native events to the app's listeners on the main
 * thread. The native side calls back on its own thread.
 */
public class SWPlayEngine {

    private static final SWLog LOG = SWLog.getLogger("SWPlayEngine");

    /**
     * fatalCode of the onPlayError sent when the native player does not start.
     */
    public static final int ERROR_START_FAILED = -1;

    /**
     * Video frame type of a key frame (VideoDecoder.queueNalUnit).
     */
    private static final int FRAME_KEY = 0;

    /**
     * Every listener call is posted here, so listeners always run on the main thread.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final PlayStatisticV2 statistic = new PlayStatisticV2();
    public PlayerContainer playerContainer;
    /**
     * Read only when a posted call runs; setting one to null stops calls that are not yet
     * delivered.
     */
    public volatile PlayCallback.PlayListener playListener;
    public volatile PlayCallback.PlayRealTimeListener realTimeListener;
    public volatile PlayCallback.PlayPropertyChangedListener propertyChangedListener;
    public SWPlayProperty playProperty;
    /**
     * Null before start and after stop; native callbacks arriving then are dropped.
     */
    public volatile NativePlayer nativePlayer;
    public VideoDecoder videoDecoder;
    public AudioPlayer audioPlayer;
    /**
     * While false (app in background) received audio and video are counted but not played.
     */
    public volatile boolean enablePlay = true;
    /**
     * Makes onFirstFrameDrew and setFirstFrameDrewTime happen at most once per engine.
     */
    public boolean firstFrameDrew;
    /**
     * The last videoFps from onUpdateAVDetail, which onUpdateVideoSize reports; 0 before the first
     * detail arrives.
     */
    public int lastFps;

    public static String versionName() {
        return NativePlayer.versionName();
    }

    public static int versionCode() {
        return NativePlayer.versionCode();
    }

    public void setPlayerContainer(PlayerContainer container) {
        playerContainer = container;
    }

    public void setPlayListener(PlayCallback.PlayListener listener) {
        playListener = listener;
    }

    public void setPlayRealTimeListener(PlayCallback.PlayRealTimeListener listener) {
        realTimeListener = listener;
    }

    public void setPlayPropertyChangedListener(PlayCallback.PlayPropertyChangedListener listener) {
        propertyChangedListener = listener;
    }

    /**
     * Starts playing the game packageName with sessionInfo, the session JSON of the connect answer
     * (sessionId, pad and control addresses), both handed to NativePlayer.start. Call on the main
     * thread. Returns false, and reports onPlayError, when the native player does not start.
     */
    public boolean startPlay(String packageName, String sessionInfo, SWPlayProperty property) {
        // Statistics and the view come first, so onPlayUICreated is posted even when the native
        // player then fails to start.
        playProperty = property;
        statistic.setPlayPackageName(packageName);
        statistic.parseSessionInfo(sessionInfo);
        statistic.setStartTime(now());
        playerContainer.createPlayerView(PlayerView.Mode.SURFACE);
        toPlayListener(l -> l.onPlayUICreated());

        // When initPlayer fails, no NativePlayer is made and this goes straight to the failure
        // path.
        if (NativePlayer.initPlayer()) {
            NativePlayer player = new NativePlayer();
            player.setListener(nativeListener);
            // Set before start so that callbacks arriving during start pass the nativePlayer
            // checks in onVideo and onAudio.
            nativePlayer = player;
            playerContainer.getPlayerView().nativePlayer = player;
            if (player.start(packageName, sessionInfo, property)) {
                LOG.d("started " + packageName);
                return true;
            }
        }
        // Cleared on failure so any late native callback is dropped.
        nativePlayer = null;
        playerContainer.getPlayerView().nativePlayer = null;
        statistic.setPlayEndErrorMsg("start failed");
        toPlayListener(l -> l.onPlayError(0, 0, ERROR_START_FAILED, "start failed"));
        return false;
    }

    /**
     * Stops the native player, then releases the video decoder (and its surface) and the audio.
     */
    public void stopPlay() {
        // Cleared first so that onVideo, onAudio, setProperty and sendMessage drop anything racing
        // the stop.
        NativePlayer player = nativePlayer;
        nativePlayer = null;
        // Outside the lock: the native side may wait for a callback that is waiting for it.
        if (player != null) {
            player.stop();
        }
        // Takes the same lock as onVideo and onAudio, so a frame already being handled finishes
        // before the decoder and the track are released.
        synchronized (this) {
            if (videoDecoder != null) {
                videoDecoder.release();
                videoDecoder = null;
            }
            if (audioPlayer != null) {
                audioPlayer.stop();
                audioPlayer = null;
            }
        }
        // Also works when stop runs before startPlay, when the container or the view may still be
        // null.
        PlayerView view = playerContainer == null ? null : playerContainer.getPlayerView();
        if (view != null) {
            view.nativePlayer = null;
            view.decoder = null;
        }
        statistic.setEndTime(now());
    }

    public void setEnablePlay(boolean enable) {
        enablePlay = enable;
    }

    public void pause(Activity activity) {
        playerContainer.onPause();
    }

    public void resume(Activity activity) {
        playerContainer.onResume();
    }

    public void setBitrate(int bitrate) {
        setProperty(SWPlayProperty.KEY_BITRATE, bitrate);
    }

    public void setFps(int fps) {
        setProperty(SWPlayProperty.KEY_FPS, fps);
    }

    public void setResolution(int resolution) {
        setProperty(SWPlayProperty.KEY_RESOLUTION, resolution);
    }

    public void setQuality(int quality) {
        setProperty(SWPlayProperty.KEY_QUALITY, quality);
    }

    /**
     * Asks the cloud phone for a new value; SWPlayProperty.check refuses one out of range. The
     * change is reported through onPlayPropertyChanged once the native side applied it.
     */
    private void setProperty(String key, int value) {
        NativePlayer player = nativePlayer;
        // Without a running player the request is dropped silently; a refusal is only logged.
        if (player != null && !player.setProperty(key, value)) {
            LOG.w("setProperty refused " + key + "=" + value);
        }
    }

    public void sendMessage(String cmd, String msg) {
        NativePlayer player = nativePlayer;
        if (player != null) {
            player.sendMessage(cmd, msg);
        }
    }

    /**
     * Runs on the native thread and shares the engine lock with onAudio, stopPlay and the decoder
     * statistics.
     */
    private synchronized void onVideo(byte[] buf, int type) {
        if (nativePlayer == null) {
            return;
        }
        // Counted even while playing is disabled, so the statistics cover time in the background.
        statistic.recordVideoFrame(type, buf.length);
        // Only the first frame's receive time is kept.
        if (statistic.getFirstFrameReceivedTime() == null) {
            statistic.setFirstFrameReceivedTime(now());
        }
        if (!enablePlay) {
            return;
        }
        // The decoder is made lazily, on the view's current surface, from the first frame that may
        // be played. The view must exist by then.
        if (videoDecoder == null) {
            PlayerView view = playerContainer.getPlayerView();
            videoDecoder = VideoDecoderFactory.create(view.getSurface());
            videoDecoder.start();
            view.decoder = videoDecoder;
            // MediaCodec picked by type: the device's hardware decoder.
            toPlayListener(l -> l.onPlayReady(true));
        }
        videoDecoder.queueNalUnit(buf, type, type == FRAME_KEY);
        // First frame drew is taken at the first key frame queued, not when the decoder outputs
        // it.
        if (type == FRAME_KEY && !firstFrameDrew) {
            firstFrameDrew = true;
            statistic.setFirstFrameDrewTime(now());
            toPlayListener(l -> l.onFirstFrameDrew());
        }
    }

    private synchronized void onAudio(byte[] buf) {
        if (nativePlayer == null) {
            return;
        }
        // Counted even while playing is disabled, as video is.
        statistic.recordAudioFrame(buf.length);
        if (!enablePlay) {
            return;
        }
        // Made once per session on the first playable packet; stopPlay stops it and clears it.
        if (audioPlayer == null) {
            // ADTS-framed AAC, the 44.1 kHz stereo that AudioPlayer's track plays.
            MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 44100, 2);
            // Tells the decoder that every buffer starts with its ADTS header.
            format.setInteger(MediaFormat.KEY_IS_ADTS, 1);
            audioPlayer = new AudioPlayer(format);
            audioPlayer.createAudioTrack();
            audioPlayer.start();
        }
        audioPlayer.writeAudio(buf);
    }

    /**
     * Counts the decoder's per-second frame latency (VideoDecoder.frameLatency) as frame delay.
     */
    private synchronized void recordDecoderStats() {
        // Does nothing before the decoder exists, so no frame delay is counted until video plays.
        if (videoDecoder == null) {
            return;
        }
        // The latency is truncated to a whole number for both the statistic and the listener.
        int frameDelay = (int) videoDecoder.getFrameLatency();
        statistic.recordFrameDelay(frameDelay);
        statistic.setVideoToDecode(videoDecoder.getStats().enqueued);
        statistic.setVideoDecoded(videoDecoder.getStats().inputs);
        statistic.setVideoRender(videoDecoder.getStats().outputs);
        toRealTimeListener(l -> l.onUpdateFrameDelay(frameDelay));
    }

    /**
     * Runs on the native thread. playProperty is updated there before the listener call is posted,
     * and needs startPlay to have set it. Only resolution passes arg1 on; unknown names are only
     * logged.
     */
    private void applyProperty(String name, int value, int arg1) {
        switch (name) {
            case SWPlayProperty.KEY_BITRATE:
                playProperty.setBitrate(value);
                toPropertyListener(l -> l.onBitrateChanged(value));
                break;
            case SWPlayProperty.KEY_FPS:
                playProperty.setFps(value);
                toPropertyListener(l -> l.onFpsChanged(value));
                break;
            case SWPlayProperty.KEY_QUALITY:
                playProperty.setQualityLevel(value);
                toPropertyListener(l -> l.onQualityLevelChanged(value));
                break;
            case SWPlayProperty.KEY_RESOLUTION:
                playProperty.setResolutionLevel(value);
                toPropertyListener(l -> l.onResolutionLevelChanged(value, arg1));
                break;
            case SWPlayProperty.KEY_MAX_IDR:
                playProperty.setMaxIdr(value);
                toPropertyListener(l -> l.onMaxIdrChanged(value));
                break;
            case SWPlayProperty.KEY_ENCODE_TYPE:
                playProperty.setEncodeType(value);
                toPropertyListener(l -> l.onEncodeTypeChanged(value));
                break;
            default:
                LOG.d("property " + name + "=" + value);
                break;
        }
    }

    /**
     * Every method runs on the native thread, and anything meant for the app goes through the
     * posted listener calls.
     */
    public final NativePlayer.NativePlayerListener nativeListener = new NativePlayer.NativePlayerListener() {
        @Override
        public void onRemoteMessage(int msgType, String msg, int a0, String a1) {
            // Only msg reaches the app; msgType, a0 and a1 are not passed on.
            toPlayListener(l -> l.onRemoteMessage(msg));
        }

        @Override
        public void onPlayError(int retryCount, int maxRetryCount, int fatalCode, String message) {
            statistic.setPlayEndErrorMsg(message);
            toPlayListener(l -> l.onPlayError(retryCount, maxRetryCount, fatalCode, message));
        }

        @Override
        public void onPlayStateChanged(int state) {
            toPlayListener(l -> l.onPlayStateChanged(state));
        }

        @Override
        public void onUpdateVideoSize(int width, int height) {
            statistic.setVideoResolution(width + "x" + height);
            // The view gets the size first, so touches scale to it; the decoder gets it under the
            // engine lock.
            PlayerView view = playerContainer.getPlayerView();
            view.videoWidth = width;
            view.videoHeight = height;
            synchronized (SWPlayEngine.this) {
                if (videoDecoder != null) {
                    videoDecoder.setVideoSize(width, height);
                }
            }
            // Copied to a local so the posted call reports the fps as it is now, not as it is when
            // the call runs.
            int fps = lastFps;
            toRealTimeListener(l -> l.onUpdatePlayDetail(width, height, fps));
        }

        @Override
        public void onUpdateAVDetail(int videoRate, int audioRate, int videoFps, int audioSampleRate) {
            lastFps = videoFps;
            // Decoder statistics ride on this callback, once per AV detail.
            recordDecoderStats();
            toRealTimeListener(l -> l.onUpdateAVDetail(videoRate, audioRate, videoFps, audioSampleRate));
        }

        @Override
        public void onUpdateNetworkDelay(int delay) {
            statistic.recordDelay(delay);
            toRealTimeListener(l -> l.onUpdateNetworkDelay(delay));
        }

        @Override
        public void onScreenOrientationChanged(boolean isPortrait) {
            toPlayListener(l -> l.onScreenOrientationChanged(isPortrait));
        }

        @Override
        public void onPlayPropertyChanged(String name, int value, int arg1) {
            applyProperty(name, value, arg1);
        }

        @Override
        public void onCapTypeChanged(int type) {
            LOG.d("capType " + type);
        }

        @Override
        public void onVideoDataReceived(byte[] buf, int type) {
            onVideo(buf, type);
        }

        @Override
        public void onAudioDataReceived(byte[] buf) {
            onAudio(buf);
        }
    };

    /**
     * One listener call; the listener is read on the main thread, so none is made after the app
     * cleared it.
     */
    private interface Call<T> {
        void on(T listener);
    }

    private void toPlayListener(Call<PlayCallback.PlayListener> call) {
        // Posted even when no listener is set; the check happens when the call runs.
        mainHandler.post(() -> {
            PlayCallback.PlayListener l = playListener;
            if (l != null) {
                call.on(l);
            }
        });
    }

    private void toRealTimeListener(Call<PlayCallback.PlayRealTimeListener> call) {
        mainHandler.post(() -> {
            PlayCallback.PlayRealTimeListener l = realTimeListener;
            if (l != null) {
                call.on(l);
            }
        });
    }

    private void toPropertyListener(Call<PlayCallback.PlayPropertyChangedListener> call) {
        mainHandler.post(() -> {
            PlayCallback.PlayPropertyChangedListener l = propertyChangedListener;
            if (l != null) {
                call.on(l);
            }
        });
    }

    /**
     * Epoch milliseconds as text, the form the statistic's time setters take here.
     */
    private static String now() {
        return String.valueOf(System.currentTimeMillis());
    }
}
