/*
 * Drives SWPlayEngine end to end under Robolectric: setUp builds an activity holding a
 * PlayerContainer, hands it to the engine, registers Recorder listeners and resets
 * ShadowNativePlayer. Tests then start play with session JSON, wait for the recorded events,
 * change properties and stop. Every listener call lands in the shared events list, and each
 * Recorder asserts it runs on the main looper, so a callback from another thread fails the test.
 * Audio reaching the track is counted through a ShadowAudioTrack listener that setUp adds and
 * tearDown removes.
 */
package com.caldalor.player.coreview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static start.Phone.waitFor;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.caldalor.player.coreview.decoder.AndroidVideoDecoder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAudioTrack;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import stub.host.ShadowNativePlayer;

/**
 * The play job through SWPlayEngine, called the way AdLivePlayView calls it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SWPlayEngineTest {

    /**
     * Session JSON with a session id and one pad; the statistics are later expected to read s-42
     * and PAD7 from it.
     */
    static final String SESSION = "{\"sessionId\":\"s-42\",\"padList\":[{\"padCode\":\"PAD7\",\"padVersionCode\":\"3\",\"controlCode\":\"CC1\"}]}";

    /**
     * Copy-on-write, so waitFor can iterate the list while callbacks add to it.
     */
    final List<String> events = new CopyOnWriteArrayList<>();
    /**
     * Sum of the byte lengths written to any AudioTrack, fed by audioListener.
     */
    final AtomicInteger audioBytes = new AtomicInteger();
    final ShadowAudioTrack.OnAudioDataWrittenListener audioListener = (track, data, format) -> audioBytes.addAndGet(data.length);
    Activity activity;
    SWPlayEngine engine;

    @Before
    public void setUp() {
        // Reset first, so properties, session and sent messages from another test do not show up
        // here.
        ShadowNativePlayer.reset();
        ShadowAudioTrack.addAudioDataListener(audioListener);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        engine = new SWPlayEngine();
        // The container is made the activity's content view before the engine gets it, so it sits
        // in a window.
        PlayerContainer container = new PlayerContainer(activity);
        activity.setContentView(container);
        engine.setPlayerContainer(container);
        // Separate Recorder objects for each listener kind, all writing into the same events list.
        engine.setPlayListener(new Recorder());
        engine.setPlayRealTimeListener(new Recorder());
        engine.setPlayPropertyChangedListener(new Recorder());
    }

    @After
    public void tearDown() {
        // Covers tests that fail before their own stopPlay, and the one whose engine never
        // started.
        engine.stopPlay();
        ShadowAudioTrack.removeAudioDataListener(audioListener);
    }

    @Test
    public void playsSessionChangesQualityAndStops() {
        // All values are inside check's ranges; bitrate 2000 and fps 30 come back in the av detail
        // event.
        SWPlayProperty property = new SWPlayProperty();
        property.setBitrate(2000);
        property.setResolutionLevel(SWPlayProperty.RESOLUTION_LEVEL_480_800);
        property.setFps(30);
        property.setMaxIdr(60);
        // True means the session was accepted; the playback events then arrive asynchronously.
        assertTrue(engine.startPlay("com.game.demo", SESSION, property));

        // Recorder formats av detail as video bitrate, audio bitrate, fps and sample rate; 128 and
        // 44100 are not set by this test.
        waitFor(() -> events.contains("delay 40") && events.contains("av 2000/128/30/44100"));
        // uiCreated must come first, and ready must come before firstFrame.
        assertEquals("uiCreated", events.get(0));
        assertTrue(events.toString(), events.indexOf("ready") < events.indexOf("firstFrame"));
        assertTrue(events.contains("state 7"));
        assertTrue(events.contains("playDetail 480x800"));
        assertTrue(events.contains("portrait true"));

        // The stream reached the decoder and the audio track.
        AndroidVideoDecoder decoder = (AndroidVideoDecoder) engine.videoDecoder;
        AudioPlayer audio = engine.audioPlayer;
        // Three video inputs and some audio bytes show the stream got through; the statistics
        // below are read only after this point.
        waitFor(() -> decoder.stats.inputs == 3 && audioBytes.get() > 0);
        PlayStatisticV2 stat = engine.statistic;
        assertEquals("s-42", stat.getPlaySession());
        assertEquals("PAD7", stat.getPadCode());
        assertEquals(1, stat.getVideoCountSPS());
        assertEquals(3, stat.getAudioCount());
        assertEquals(40, stat.getLastDelay());

        // A quality change is applied by the cloud phone and reported back; out of range is refused.
        ShadowNativePlayer cloud = Shadow.extract(engine.nativePlayer);
        engine.setFps(60);
        engine.setResolution(SWPlayProperty.RESOLUTION_LEVEL_720_1280);
        // fps 121 is one above the maximum and quality 0 one below the minimum; neither throws,
        // and neither reaches the cloud properties, as the asserts below check.
        engine.setFps(121);
        engine.setQuality(0);
        waitFor(() -> events.contains("fps 60") && events.contains("resolution 1"));
        assertEquals(Integer.valueOf(60), cloud.properties.get(SWPlayProperty.KEY_FPS));
        assertFalse(cloud.properties.containsKey(SWPlayProperty.KEY_QUALITY));
        // The accepted fps is also written back into the caller's SWPlayProperty object.
        assertEquals(60, property.getFps());
        // A fresh av detail event carries the new fps 60.
        waitFor(() -> events.contains("av 2000/128/60/44100"));

        // pause sets the decoder's skipRender flag and resume clears it, so frames are not
        // rendered while the activity is paused.
        engine.pause(activity);
        assertTrue(decoder.skipRender.get());
        engine.resume(activity);
        assertFalse(decoder.skipRender.get());

        // The message body is passed on unchanged as the second element of the first recorded
        // send.
        engine.sendMessage("", "{\"opType\":\"sendBroadCast\"}");
        assertEquals("{\"opType\":\"sendBroadCast\"}", ShadowNativePlayer.sentMessages.get(0)[1]);

        // stopPlay releases decoder and audio, closes the cloud session, sets an end time and
        // drops the native player reference.
        engine.stopPlay();
        assertTrue(decoder.released);
        assertTrue(audio.released);
        assertNull(cloud.session);
        assertTrue(stat.getEndTime() != null);
        assertNull(engine.nativePlayer);
    }

    @Test
    public void refusedSessionReportsError() {
        // A session with an empty padList and no sessionId makes startPlay return false.
        assertFalse(engine.startPlay("com.game.demo", "{\"padList\":[]}", new SWPlayProperty()));
        // The error callback is posted to the main looper, so the looper is idled before the last
        // event is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("error " + SWPlayEngine.ERROR_START_FAILED, events.get(events.size() - 1));
    }

    /**
     * Records each listener call, checking it came on the main thread.
     */
    class Recorder implements PlayCallback.PlayListener, PlayCallback.PlayRealTimeListener, PlayCallback.PlayPropertyChangedListener {
        /**
         * assertSame throws AssertionError, so a callback delivered off the main thread fails the
         * test.
         */
        void add(String event) {
            assertSame(Looper.getMainLooper(), Looper.myLooper());
            events.add(event);
        }

        public void onPlayStateChanged(int state) { add("state " + state); }
        public void onRemoteMessage(String msg) { add("message " + msg); }
        public void onScreenOrientationChanged(boolean isPortrait) { add("portrait " + isPortrait); }
        public void onPlayError(int retryCount, int maxRetryCount, int fatalCode, String message) { add("error " + fatalCode); }
        public void onPlayUICreated() { add("uiCreated"); }
        public void onPlayReady(boolean isHardDecode) { add("ready"); }
        public void onFirstFrameDrew() { add("firstFrame"); }
        /**
         * Callbacks with empty bodies leave no event, so no test can wait on them.
         */
        public void onPlayReconnectStart(int epoch, int errorCode, int retryCount, int retryInterval, String msg) { }
        public void onPlayReconnectSuccess() { }
        /**
         * fps is left out of the event text.
         */
        public void onUpdatePlayDetail(int w, int h, int fps) { add("playDetail " + w + "x" + h); }
        public void onUpdateAVDetail(int v, int a, int fps, int rate) { add("av " + v + "/" + a + "/" + fps + "/" + rate); }
        public void onUpdateNetworkDelay(int delay) { add("delay " + delay); }
        public void onUpdateFrameDelay(int delay) { }
        public void onQualityLevelChanged(int quality) { add("quality " + quality); }
        public void onFpsChanged(int fps) { add("fps " + fps); }
        public void onEncodeTypeChanged(int t) { }
        public void onMaxIdrChanged(int count) { }
        public void onResolutionLevelChanged(int resolution, int res2) { add("resolution " + resolution); }
        public void onBitrateChanged(int bitrate) { add("bitrate " + bitrate); }
    }
}
