/*
 * Decodes H.264 or HEVC units into a Surface with Android MediaCodec, using two worker threads
 * around one shared codec. queueNalUnit runs on the caller's thread. It creates the codec the
 * first time it is needed, which also starts the output thread, and puts packets in a bounded
 * queue. The decode thread started by start() takes packets and feeds codec input slots through
 * sendToDecoder and feedInputBuffer. The output thread drains decoded buffers, renders or skips
 * them and keeps a latency average, sharing the volatile codec field and the stopped and
 * stateError flags with the decode thread; configure must run before the first packet for its
 * settings to reach the codec.
 */
package com.caldalor.player.coreview.decoder;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Surface;

import androidx.annotation.NonNull;

import com.caldalor.player.coreview.SWLog;
import com.caldalor.player.coreview.util.ByteArrayUtils;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class AndroidVideoDecoder extends VideoDecoder implements Runnable {

    public static final SWLog LOG = SWLog.getLogger("VideoPlayer3");

    public String mimeType = MediaFormat.MIMETYPE_VIDEO_AVC;
    /**
     * Replaced by setupDecoder and resetDecoder under codecLock, while the feed and drain paths
     * read it without the lock, so volatile makes each new instance visible to them.
     */
    public volatile MediaCodec codec;
    public final Object codecLock = new Object();

    public boolean released = false;
    public boolean started = false;

    public static class InputPacket {
        public final long creationTimeMs;
        public final byte[] data;
        /**
         * 数据帧类型
         */
        public final int type;

        public InputPacket(byte[] data, int type) {
            creationTimeMs = System.currentTimeMillis();
            this.data = data;
            this.type = type;
        }

        @Override
        public String toString() {
            return "VideoBuffer{" +
                    "type=" + type +
                    ", creation=" + creationTimeMs +
                    '}';
        }
    }

    /**
     * Holds at most 100 packets; when it is full, queueNalUnit clears every waiting packet rather
     * than block the caller.
     */
    public final LinkedBlockingQueue<InputPacket> inputQueue = new LinkedBlockingQueue<>(100);
    public int width = 720;
    public int height = 1280;
    public boolean keyFrameSeen = false;

    public final Surface outputSurface;
    public final Map<String, Object> mediaFormatParams = new HashMap<>();
    public final MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
    public final AtomicBoolean stopped = new AtomicBoolean();
    /**
     * Set by the output thread when the codec throws IllegalStateException and cleared after its
     * next released output buffer; sendToDecoder reads it to rebuild the codec on an SPS packet.
     */
    public final AtomicBoolean stateError = new AtomicBoolean(false);
    /**
     * When true, decoded buffers are released without being drawn to the surface.
     */
    public final AtomicBoolean skipRender = new AtomicBoolean(false);

    public Thread decodeThread;
    public Thread outputThread;
    public boolean preferSoftDecoder;
    /**
     * Extra bytes from configure's afterEachNal, queued as a separate type-0 packet after every
     * NAL unit.
     */
    public byte[] afterEachNalData;

    public AndroidVideoDecoder(Surface surface) {
        super(surface);
        this.outputSurface = surface;
        LOG.d("constructor");
    }

    @Override
    public void setLowLatency(boolean lowLatency) {

    }

    private Thread createOutputThread() {
        return new Thread("AndroidVideoDecoder.outputThread") {
            @Override
            public void run() {
                // Exits within about one 100 ms dequeue timeout after stopped turns true, or up to
                // a second if it is in its error pause; the codec is then stopped and released
                // here, on this thread.
                while (!stopped.get()) {
                    deliverDecodedFrame();
                }
                releaseOnOutputThread();
            }
        };
    }

    /**
     * These three fields are used only by the output thread and form a sampling window of about
     * one second.
     */
    public long lastFpsTimeMs; //上次采样fps时刻
    public int latencyAccum;
    public int framesInWindow;

    private void deliverDecodedFrame() {
        try {
            // Waits up to 100 ms; try-again, format-changed and other negative codes just end this
            // round, and the loop calls again.
            int outIndex = codec.dequeueOutputBuffer(bufferInfo, 100000 /* us timeout */);
            if (outIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                return;
            }
            if (outIndex < 0) {
                return;
            }

            long now = System.currentTimeMillis();
            // feedInputBuffer stamps each input with System.currentTimeMillis(), so this is the
            // input-to-output delay in milliseconds, e.g. input at 5000 and output at 5040 gives
            // 40.
            long latency = now - bufferInfo.presentationTimeUs;

            // The first decoded frame opens the first window; the test below stays true while
            // under 1000 ms have passed since then, so frames accumulate.
            if (lastFpsTimeMs == 0) {
                lastFpsTimeMs = now;
            }
            //采样时间窗口
            if ((now - lastFpsTimeMs) / 1000 == 0) {
                latencyAccum += latency;
                ++framesInWindow;
            } else {
                // Closing the window: sum × 1000 / elapsed ms / frames, e.g. 25 frames summing
                // 1000 ms over 1250 ms gives 32; the frame that closes the window is not counted.
                frameLatency = latencyAccum * 1000f / (now - lastFpsTimeMs) / framesInWindow;
                latencyAccum = 0;
                framesInWindow = 0;
                lastFpsTimeMs = now;
            }

            // A successful release clears any earlier state error, so sendToDecoder stops
            // rebuilding the codec on SPS packets.
            releaseOutput(outIndex, bufferInfo);
            stateError.set(false);
        } catch (IllegalStateException e) {
            LOG.e("deliverDecodedFrame failed state error");
            // The flag plus a one-second pause keeps a failing codec from being polled in a tight
            // loop; sendToDecoder acts on the flag at the next SPS packet.
            stateError.set(true);
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e1) {
            }
        } catch (Exception e) {
            LOG.e("deliverDecodedFrame failed unknown error ");
        }
    }

    private void releaseOnOutputThread() {
        LOG.d("Releasing MediaCodec on output thread");
        try {
            // Stop can fail if the codec never started; release is attempted regardless.
            codec.stop();
        } catch (Exception e) {
            LOG.d("Media decoder stop failed while release");
        }
        releaseCodec(codec);
        LOG.d("Release on output thread done");
    }

    /**
     * Rebuilds the codec from sendToDecoder on the decode thread; unlike setupDecoder it applies
     * no mediaFormat params, ignores preferSoftDecoder and starts no output thread, so the running
     * output thread picks up the new instance through the volatile field.
     */
    private void resetDecoder() {
        LOG.d("resetDecoder enter");
        if (width == 0 || height == 0) {
            LOG.w("invalid width/height " + width + "," + height);
            return;
        }

        synchronized (codecLock) {
            releaseCodec(codec);
        }

        MediaFormat format = MediaFormat.createVideoFormat(mimeType, width, height);
        synchronized (codecLock) {
            try {
                this.codec = createCodec(mimeType);
                this.codec.configure(format, outputSurface, null, 0);
                this.codec.start();
                LOG.d("resetDecoder done");
            } catch (IOException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs on the caller of queueNalUnit when a packet arrives with no codec; the mediaFormat
     * params gathered by configure are applied here, which is why configure must come first.
     */
    private void setupDecoder() {
        if (width == 0 || height == 0) {
            LOG.w("invalid width/height " + width + "," + height);
            return;
        }

        MediaFormat format = MediaFormat.createVideoFormat(mimeType, width, height);
        applyMediaFormat(format);

        synchronized (codecLock) {
            if (this.codec != null) {
                try {
                    this.codec.stop();
                } catch (Exception e) {
                    LOG.d("stop failed " + e.getMessage());
                }
                releaseCodec(this.codec);
            }

            try {
                // The named software H.264 decoder is tried first when configured; if that throws,
                // creation by mime type below is used while codec is still null.
                if (preferSoftDecoder) {
                    codec = MediaCodec.createByCodecName("OMX.google.h264.decoder");
                    LOG.d("use soft decoder");
                }
            } catch (Exception e) {
                LOG.w("failed to create soft decoder");
            }

            try {
                if (codec == null) {
                    codec = createCodec(mimeType);
                }
                if (codec == null) {
                    LOG.e("failed to create decoder");
                    return;
                }
                LOG.d("new MediaCodec " + codec);
            } catch (Exception e) {
                // Creation failed, so no output thread is started; the next packet tries again.
                return;
            }

            // A failed configure or start is only printed; the output thread below is still
            // started.
            try {
                this.codec.configure(format, outputSurface, null, 0);
                this.codec.start();
                LOG.d("setupDecoder done");
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Any earlier output thread is interrupted before a new one starts against the new
            // codec.
            if (outputThread != null) {
                outputThread.interrupt();
            }
            outputThread = createOutputThread();
            outputThread.start();
        }
    }

    @Override
    public void release() {
        // Makes start throw and queueNalUnit ignore further packets.
        released = true;
        try {
            //释放Surface
            if (null != outputSurface) {
                // The decoder releases the Surface it was given, so the caller must not reuse it
                // afterwards.
                outputSurface.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Ends both worker loops; the codec, if one was created, is stopped and released by the
        // output thread as it exits, not here.
        stopped.set(true);
        if (decodeThread != null) {
            decodeThread.interrupt();
            decodeThread = null;
        }
        LOG.dfIf(false, "counter:%s render:%.2f", stats, stats.getRenderRatio());
    }

    @Override
    public void start() {
        if (released) {
            //解码器已经被释放
            throw new IllegalStateException("video player is already released");
        }
        // Interrupting the previous decode thread makes its blocking take() return and its loop
        // end; stopped is then cleared for the new thread.
        if (decodeThread != null) {
            stopped.set(true);
            decodeThread.interrupt();
        }
        stopped.set(false);
        decodeThread = new Thread(this);
        decodeThread.start();
        started = true;
    }

    @Override
    public void finalize() throws Throwable {
        try {
            // Fallback for instances dropped without release(): the finalizer performs the same
            // shutdown.
            if (!released) {
                //未主动释放时在finalize中释放
                LOG.w("release while finalize");
                release();
            }
        } finally {
            super.finalize();
        }
    }

    @Override
    public void run() {
        LOG.d("decoder thread " + Thread.currentThread().getName() + " begin");

        while (!stopped.get()) {
            long take_begin = SystemClock.elapsedRealtime();
            InputPacket buffer = null;
            try {
                // Blocks until a packet arrives; an interrupt from start() or release() leaves
                // buffer null and ends the loop.
                buffer = inputQueue.take();
            } catch (InterruptedException e) {
                //被打断
                LOG.d("take() interrupted " + e.getMessage());
            }
            if (buffer == null) {
                break;
            }

            long wait_time = SystemClock.elapsedRealtime() - take_begin;
            // A take that returned in under 20 ms means packets were already waiting; yielding
            // gives other threads a turn before the next feed.
            if (wait_time < 20) {
                Thread.yield();
            }

            if (!stopped.get()) {
                sendToDecoder(buffer);
            } else {
                break;
            }
        }
        LOG.w("decode thread " + Thread.currentThread().getName() + " stopped");
    }

    /**
     * Returns false without using the packet when there is no codec, no free input slot after two
     * 150 µs waits, or no buffer for the slot; sendToDecoder retries on false.
     */
    private boolean feedInputBuffer(InputPacket buffer) {
        if (codec == null) {
            return false;
        }

        int inputBufferIndex = codec.dequeueInputBuffer(150);
        if (inputBufferIndex < 0) {
            inputBufferIndex = codec.dequeueInputBuffer(150);
            if (inputBufferIndex < 0) {
                //无可用输入缓冲区
                return false;
            }
        }

        ByteBuffer inputBuffer;
        // Per-index getInputBuffer exists from API 21; older levels index the buffer array.
        if (Build.VERSION.SDK_INT >= 21) {
            inputBuffer = codec.getInputBuffer(inputBufferIndex);
        } else {
            inputBuffer = codec.getInputBuffers()[inputBufferIndex];
        }

        if (inputBuffer == null) {
            return false;
        }


        ((Buffer) inputBuffer).clear();
        byte[] bufferData = buffer.data;
        int byteLength = bufferData.length;
        // A packet larger than the buffer makes put throw; the slot goes back to the codec empty,
        // and sendToDecoder then drops the packet and moves on.
        try {
            inputBuffer.put(bufferData, 0, byteLength);
        } catch (BufferOverflowException e) {
            codec.queueInputBuffer(inputBufferIndex, 0, 0, System.currentTimeMillis(), 0);
            throw e;
        }

        //关键帧标记为关键帧，SPS/PPS标记为编解码配置
        int flags = 0;
        // Types 4 and any other values get no flags.
        if (buffer.type == 0) {
            flags = MediaCodec.BUFFER_FLAG_KEY_FRAME;
        } else if (buffer.type == 2 || buffer.type == 3) {
            flags = MediaCodec.BUFFER_FLAG_CODEC_CONFIG;
        }

        // Wall-clock milliseconds go in the microsecond timestamp; deliverDecodedFrame depends on
        // this when it subtracts it from currentTimeMillis.
        codec.queueInputBuffer(inputBufferIndex, 0, byteLength, System.currentTimeMillis(), flags);
        stats.inputs++;

        return true;
    }

    @Override
    public void configure(JSONObject decode) {
        if (decode == null) {
            LOG.d("decode is null");
            return;
        }
        // Read by setupDecoder, so these values only affect a codec created after this call.
        preferSoftDecoder = decode.optBoolean("preferSoftDecoder");
        String afterEachNalStr = decode.optString("afterEachNal");
        if (!TextUtils.isEmpty(afterEachNalStr)) {
            afterEachNalData = ByteArrayUtils.fromString(afterEachNalStr);
        }

        JSONObject mediaFormatJson = decode.optJSONObject("mediaFormat");
        if (mediaFormatJson == null) {
            LOG.d("media format null");
            return;
        }
        // Entries are merged into mediaFormatParams: repeated keys overwrite earlier values, and
        // the shown code never removes any.
        Iterator<String> keys = mediaFormatJson.keys();
        int count = 0;
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = mediaFormatJson.opt(key);
            if (value == null) {
                continue;
            }
            mediaFormatParams.put(key, value);
            ++count;
        }
        if (count != 0) {
            LOG.d("put " + count + " media vendor");
        }
    }

    @Override
    public boolean isStarted() {
        return started;
    }

    /**
     * Only Integer and String values reach the format; other value types are logged and skipped.
     */
    private void applyMediaFormat(MediaFormat format) {
        Set<String> keys = mediaFormatParams.keySet();
        for (String key : keys) {
            Object value = mediaFormatParams.get(key);
            if (value instanceof Integer) {
                format.setInteger(key, (Integer) value);
            } else if (value instanceof String) {
                format.setString(key, (String) value);
            } else {
                LOG.d("key:" + key + " value:" + value + " not supported");
            }
        }
    }

    @Override
    public void setSkipRender(boolean skip) {
        skipRender.set(skip);
    }

    private void releaseOutput(int outIndex, MediaCodec.BufferInfo bufferInfo) {
        // The boolean asks MediaCodec to render to the surface; with skipRender set, the frame is
        // decoded and discarded.
        codec.releaseOutputBuffer(outIndex, !skipRender.get());
        stats.outputs++;
    }

    @Override
    public void setVideoSize(int w, int h) {
        // Only logs a change; width and height are left as they are, so codecs are still built at
        // the current values (720x1280 by default).
        if (w == width && h == height) {
            return;
        }
        LOG.d("updateVideoSize " + w + " " + h);
    }


    @Override
    public void queueNalUnit(byte[] data, int type, boolean urgent) {
        if (released) {
            return;
        }
        stats.received++;

        if (type == 3) {
            //SPS帧
            LOG.d("cache sps frame of length:" + data.length);
        } else if (type == 2) {
            //PPS帧
            LOG.d("cache pps frame of length:" + data.length);
        } else if (type == 0) {
            //关键帧
            if (!keyFrameSeen) {
                if (urgent) {
                    keyFrameSeen = true;
                }
            }
        } else if (type == 4) {
            //H.265
            mimeType = "video/hevc";
        }
        //解码器未创建时先创建
        if (codec == null) {
            // A type 4 packet that arrives before this point makes the first codec HEVC; a later
            // one only affects codecs built by resetDecoder.
            setupDecoder();
        }

        // With 100 packets waiting, the 101st empties the queue and is not added either; only the
        // afterEachNal packet, if any, follows.
        if (!inputQueue.offer(new InputPacket(data, type))) {
            LOG.d("queue is full");
            inputQueue.clear();
        }
        if (afterEachNalData != null && afterEachNalData.length != 0) {
            inputQueue.offer(new InputPacket(afterEachNalData, 0));
        }
        // Counted even when the offer failed, so enqueued can exceed what the decode thread
        // receives.
        stats.enqueued++;
    }

    private void sendToDecoder(@NonNull InputPacket buffer) {
        // With no codec yet, the thread pauses 50 ms and then enters the loop, where
        // feedInputBuffer returns false until a codec exists or stopped is set.
        if (this.codec == null) {
            LOG.w("mDecoder is null. buffer will skipped");
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {

            }
        }
        int failedFeeds = 0;
        boolean done;
        do {
            try {
                boolean fed = feedInputBuffer(buffer);

                // The SPS has already gone into the old codec; throwing rebuilds the codec, and
                // because done stays false the same SPS is fed to the new instance.
                if (stateError.get() && buffer.type == 3) {
                    //输出端状态异常时在SPS帧上重置解码器
                    LOG.d("stateError");
                    throw new IllegalStateException();
                }

                if (!fed) {
                    ++failedFeeds;
                    done = false;
                } else {
                    done = true;
                }

            } catch (IllegalStateException e) {
                LOG.w("IllegalStateException");
                try {
                    Thread.sleep(500);
                } catch (InterruptedException ignored) {
                }
                resetDecoder();
                done = false;
            } catch (Exception e) {
                LOG.w("sendToDecode failed " + e);
                //跳出异常
                done = true;
            }
            if (failedFeeds > 10) {
                LOG.df("consumed this buffer after:%d", failedFeeds);
            }

            // Checked after every attempt so release() can end a retry loop on a packet that never
            // feeds.
            if (stopped.get()) {
                //退出解码线程消费
                return;
            }
        } while (!done);
    }

    /**
     * Used by setupDecoder and resetDecoder; createDecoderByType throws IOException when no
     * decoder for the type can be created.
     */
    public static MediaCodec createCodec(String mimeType) throws IOException {
        MediaCodec codec = MediaCodec.createDecoderByType(mimeType);
        LOG.df("createCodec:%08x", codec.hashCode());
        return codec;
    }

    /**
     * Accepts null and swallows release errors, so callers need no error handling of their own.
     */
    public static void releaseCodec(MediaCodec codec) {
        if (codec == null) {
            return;
        }

        try {
            codec.release();
            LOG.df("releaseCodec:%08x", codec.hashCode());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
