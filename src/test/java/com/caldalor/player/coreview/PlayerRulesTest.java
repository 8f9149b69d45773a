/*
 * Checks, under Robolectric, the rules the player core keeps: SWPlayProperty.check's per-key
 * ranges, how AndroidVideoDecoder queues NAL units with configured trailing bytes and copes with
 * oversized units and failing codec creation, and how PlayStatisticV2 reads session JSON and
 * counts frames. JUnit builds a fresh instance per test, so each test gets its own decoder field.
 * tearDown releases that decoder, clears the codecs registered on ShadowMediaCodec and puts the
 * static NativePlayer.SAFE_MODE back to true, so changes to static settings do not carry into the
 * next test. Asynchronous decoder work is awaited with waitFor on the decoder's stats counters.
 */
package com.caldalor.player.coreview;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static start.Phone.waitFor;

import android.app.Application;

import com.caldalor.player.coreview.decoder.AndroidVideoDecoder;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaCodec;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The rules the play job rests on: property ranges, the video decoder's NAL handling and the
 * session info the statistics read.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PlayerRulesTest {

    /**
     * Short units, each starting with a four-byte start code, reused across tests as payloads for
     * queueNalUnit.
     */
    static final byte[] SPS = {0, 0, 0, 1, 0x67, 0x42};
    static final byte[] PPS = {0, 0, 0, 1, 0x68, 0x3c};
    static final byte[] IDR = {0, 0, 0, 1, 0x65, 0x12};

    /**
     * Built with a null argument; because JUnit creates the class once per test method, no two
     * tests share this decoder.
     */
    AndroidVideoDecoder decoder = new AndroidVideoDecoder(null);

    @After
    public void tearDown() {
        // Runs even when a test fails midway, so no decoder from one test keeps working into the
        // next.
        decoder.release();
        // Codecs added with addDecoder stay registered statically until cleared here.
        ShadowMediaCodec.clearCodecs();
        // Restored because checkAcceptsOnlyEachKeysRange turns safe mode off and the flag is
        // static.
        NativePlayer.SAFE_MODE = true;
    }

    @Test
    public void checkAcceptsOnlyEachKeysRange() {
        // Both ends of every bounded range must pass (bitrate and maxIdr 0 to 10000, fps 5 to 120,
        // quality and resolution 1 to 4), and so must encodeType 99 and an unknown key with -5,
        // which are not range-checked.
        Object[][] accepted = {{"bitrate", 0}, {"bitrate", 10000}, {"fps", 5}, {"fps", 120}, {"quality", 1},
                {"quality", 4}, {"resolution", 1}, {"resolution", 4}, {"maxIdr", 0}, {"maxIdr", 10000},
                {"encodeType", 99}, {"other", -5}};
        for (Object[] c : accepted) {
            SWPlayProperty.check((String) c[0], (Integer) c[1]);
        }
        // One step past each end of every range, plus a null or empty key, must each throw
        // IllegalArgumentException; fail throws AssertionError, which the catch below does not
        // swallow.
        Object[][] refused = {{"bitrate", -1}, {"bitrate", 10001}, {"fps", 4}, {"fps", 121}, {"quality", 0},
                {"quality", 5}, {"resolution", 0}, {"resolution", 5}, {"maxIdr", -1}, {"maxIdr", 10001},
                {null, 1}, {"", 1}};
        for (Object[] c : refused) {
            try {
                SWPlayProperty.check((String) c[0], (Integer) c[1]);
                fail(c[0] + "=" + c[1] + " accepted");
            } catch (IllegalArgumentException expected) {
            }
        }
        // Outside safe mode a refused value reaches the caller as the exception.
        NativePlayer.SAFE_MODE = false;
        try {
            // With safe mode off, fps 200 is above the accepted 120, so setProperty must let the
            // exception out.
            new NativePlayer().setProperty(SWPlayProperty.KEY_FPS, 200);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void decoderQueuesEachUnitWithTrailingBytesAndDecodesThem() throws Exception {
        // The afterEachNal setting is a comma-separated list of hex byte literals, parsed into
        // afterEachNalData.
        decoder.configure(new JSONObject().put("afterEachNal", "0x00, 0x00, 0x01, 0x09"));
        byte[] after = {0, 0, 1, 9};
        assertArrayEquals(after, decoder.afterEachNalData);

        // Queued under types 3, 2 and 0, with the key-frame flag set only on the last call.
        decoder.queueNalUnit(SPS, 3, false);
        decoder.queueNalUnit(PPS, 2, false);
        decoder.queueNalUnit(IDR, 0, true);
        List<Integer> types = new ArrayList<>();
        for (AndroidVideoDecoder.InputPacket p : decoder.inputQueue) {
            types.add(p.type);
        }
        // The trailing bytes follow every unit, queued as a key frame.
        assertEquals(List.of(3, 0, 2, 0, 0, 0), types);
        // Index 1 is the first trailing packet, the one right after the SPS unit.
        assertArrayEquals(after, new ArrayList<>(decoder.inputQueue).get(1).data);
        // Set by the third call's true key-frame flag.
        assertTrue(decoder.keyFrameSeen);
        assertEquals("video/avc", decoder.mimeType);
        // A unit of type 4 switches the MIME type to HEVC, so the type argument decides the codec
        // family.
        decoder.queueNalUnit(IDR, 4, false);
        assertEquals("video/hevc", decoder.mimeType);

        // Started only after queueing, so the pending units are fed on start: 4 units, each
        // followed by a trailing packet, give 8 inputs.
        decoder.start();
        waitFor(() -> decoder.stats.inputs == 8 && decoder.stats.outputs > 0);

        decoder.release();
        // After release a queued unit is no longer counted, so received stays at the 4 units
        // queued before.
        decoder.queueNalUnit(IDR, 0, true);
        assertEquals(4, decoder.stats.received);
    }

    @Test
    public void unitTooLargeForTheCodecIsDroppedAndDecodingGoesOn() {
        // An AVC decoder with 16-byte input and output buffers that copies input to output, so the
        // 32-byte unit below cannot fit.
        ShadowMediaCodec.addDecoder("video/avc", new ShadowMediaCodec.CodecConfig(16, 16, (in, out) -> out.put(in)));
        decoder.start();
        // 32 bytes exceed the 16-byte input buffer, so this unit is dropped while the six-byte IDR
        // fits.
        decoder.queueNalUnit(new byte[32], 1, false);
        decoder.queueNalUnit(IDR, 0, true);
        // The stand-in codec hands the slot given back empty out as an empty frame too.
        waitFor(() -> decoder.stats.inputs == 1 && decoder.stats.outputs == 2);
        // received counts both units even though only one reached the codec.
        assertEquals(2, decoder.stats.received);
    }

    @Test
    public void unitsTooLargeForTheCodecGiveTheirInputSlotsBack() {
        ShadowMediaCodec.addDecoder("video/avc", new ShadowMediaCodec.CodecConfig(16, 16, (in, out) -> out.put(in)));
        decoder.start();
        // More oversized units than the codec has input buffers, then one that fits.
        for (int i = 0; i < 12; i++) {
            decoder.queueNalUnit(new byte[32], 1, false);
        }
        // If the twelve oversized units kept their input slots, this IDR would find no free buffer
        // and inputs would never reach 1.
        decoder.queueNalUnit(IDR, 0, true);
        waitFor(() -> decoder.stats.inputs == 1);
    }

    @Test
    public void failedCodecCreationLeavesOneOutputThread() {
        // Kept so finally can restore it, since SWLog.impl is static.
        SWLog.LogInterface logcat = SWLog.impl;
        // The codec factory fails, as on a device without this decoder.
        SWLog.setImpl((level, tag, msg, e) -> {
            if (msg.startsWith("createCodec")) {
                throw new IllegalStateException("no decoder");
            }
        });
        Set<Thread> outputThreads = new HashSet<>();
        try {
            // Three queue calls while creation fails; each output thread seen is recorded.
            for (int i = 0; i < 3; i++) {
                decoder.queueNalUnit(IDR, 0, true);
                outputThreads.add(decoder.outputThread);
            }
        } finally {
            SWLog.setImpl(logcat);
        }
        // One more call after logging is restored.
        decoder.queueNalUnit(IDR, 0, true);
        outputThreads.add(decoder.outputThread);
        // Of all threads recorded, only live ones count; exactly one must remain, so failed
        // attempts may not leave output threads running.
        outputThreads.removeIf(t -> t == null || !t.isAlive());
        assertEquals(1, outputThreads.size());
    }

    @Test
    public void sessionIsEndedOnlyOnceItsEndTimeIsSet() {
        // A new statistic has no end time, so isEnded stays false until setEndTime is called.
        PlayStatisticV2 stat = new PlayStatisticV2();
        assertFalse(stat.isEnded());
        stat.setEndTime(String.valueOf(System.currentTimeMillis()));
        assertTrue(stat.isEnded());
    }

    @Test
    public void parseSessionInfoReadsFirstPadAndMediaType() {
        PlayStatisticV2 stat = new PlayStatisticV2();
        // padList holds two pads and only the first one's codes are read; an rtmpUrl in
        // rtmpServers gives media type rtmp.
        stat.parseSessionInfo("{\"sessionId\":\"s1\",\"padList\":[{\"padCode\":\"P1\",\"padVersionCode\":\"9\","
                + "\"controlCode\":\"C1\"},{\"padCode\":\"P2\"}],\"rtmpServers\":[{\"rtmpUrl\":\"rtmp://cloud/live\"}]}");
        assertEquals("s1", stat.getPlaySession());
        assertEquals("P1", stat.getPadCode());
        assertEquals("9", stat.getPadVersionCode());
        assertEquals("C1", stat.getPadControlCode());
        assertEquals("rtmp", stat.getPadMediaType());

        // A second parse replaces the session id but keeps the pad code when padList is absent; an
        // rtmpServers entry without a URL gives media type cs.
        stat.parseSessionInfo("{\"sessionId\":\"s2\",\"rtmpServers\":[{}]}");
        assertEquals("s2", stat.getPlaySession());
        assertEquals("P1", stat.getPadCode());
        assertEquals("cs", stat.getPadMediaType());

        // Input that is not JSON changes nothing: the session id stays s2.
        stat.parseSessionInfo("not json");
        assertEquals("s2", stat.getPlaySession());

        // Frame counters read the decoder's type codes: 3 = SPS, 2 = PPS.
        stat.recordVideoFrame(3, 10);
        stat.recordVideoFrame(3, 10);
        stat.recordVideoFrame(2, 10);
        assertEquals(2, stat.getVideoCountSPS());
        assertEquals(1, stat.getVideoCountPPS());
    }
}
