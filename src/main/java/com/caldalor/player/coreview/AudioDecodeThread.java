/*
 * Decodes AAC frames on a dedicated audio-priority thread and writes the PCM output into a
 * supplied AudioTrack. Producers call enqueue, which thins the backlog and offers frames to a
 * bounded queue. run creates the MediaCodec, then decodeLoop copies each queued frame into a codec
 * input buffer and drains at most one output buffer to the track. A codec call that throws
 * IllegalStateException makes it rebuild the codec. stopDecode sets the shared stopped flag and
 * interrupts the thread, after which run releases the codec.
 */
package com.caldalor.player.coreview;

import android.media.AudioTrack;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Process;

import androidx.annotation.NonNull;

import java.nio.ByteBuffer;
import java.util.Locale;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class AudioDecodeThread extends Thread {
    public final static SWLog logger = SWLog.getLogger("AudioDecodeThread");
    public final MediaFormat format;
    public MediaCodec codec;
    /**
     * Holds at most 25 frames; when it is full, offer in enqueue fails and the frame is lost.
     */
    public final LinkedBlockingQueue<byte[]> pendingBuffers = new LinkedBlockingQueue<>(25);
    public final AtomicBoolean stopped = new AtomicBoolean(false);
    public final AudioTrack audioTrack;
    public MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
    /**
     * Cycles through 0 to 9 while the backlog is high; a frame is dropped each time it reaches 0.
     */
    public long dropCounter = 1;
    public int receivedCount = 0;
    public int droppedCount = 0;

    public AudioDecodeThread(MediaFormat format, AudioTrack audioTrack) {
        this.format = format;
        this.audioTrack = audioTrack;
    }

    private void createDecoder() {
        try {
            codec = MediaCodec.createDecoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
            codec.configure(format, null, null, 0);
            codec.start();
            logger.d("audioDecoder " + codec + " created");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Waits up to 500000 microseconds (half a second) for a free input slot. -2 is returned as a
     * private marker that the codec threw, which decodeLoop answers with restartDecoder.
     */
    private int dequeueInputIndex() {
        try {
            return codec.dequeueInputBuffer(500000);
        } catch (IllegalStateException ex) {
            logger.d("dequeueInputBuffer failed " + ex.getMessage());
            return -2;
        }
    }

    private void restartDecoder() {
        // 重新创建Decoder
        try {
            // Pauses one second before rebuilding so repeated failures do not spin.
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            // ignore
        }
        if (codec != null) {
            codec.release();
        }
        createDecoder();

        try {
            codec.configure(format, null, null, 0);
            codec.start();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    private void releaseDecoder() {
        if (codec != null) {
            try {
                codec.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
            codec.release();
            logger.d("audioDecoder " + codec + " released");
            codec = null;
        }
    }


    private void decodeLoop() {
        log("enter");
        long timeoutMs = 300000; // 估计最大静默时间5分钟
        while (!stopped.get()) {
            byte[] inputBuffer = null;
            try {
                inputBuffer = pendingBuffers.poll(timeoutMs, TimeUnit.MILLISECONDS);
                // Only the first poll can wait the long timeout; after it returns, each poll waits
                // 5 ms, so the stopped flag is checked often.
                timeoutMs = 5;
            } catch (InterruptedException e) {
                logger.d("take() interrupted");
            }

            // Rechecked after the poll because stopDecode both sets the flag and interrupts the
            // wait.
            if (stopped.get()) {
                break;
            }

            if (inputBuffer == null) {
                continue;
            }

            int idx = dequeueInputIndex();
            if (idx == MediaCodec.INFO_TRY_AGAIN_LATER) {
                continue;
            } else if (idx == -2) {
                // dequeueInputIndex失败，重建decoder后重试
                restartDecoder();
                // One retry after a rebuild; if that still fails, the idx < 0 check skips the
                // frame.
                idx = dequeueInputIndex();
            }

            if (idx < 0) {
                continue;
            }

            try {
                ByteBuffer inBuf;
                // API 21 added per-index getInputBuffer; older levels index the array from
                // getInputBuffers.
                if (Build.VERSION.SDK_INT >= 21) {
                    inBuf = codec.getInputBuffer(idx);
                } else {
                    inBuf = codec.getInputBuffers()[idx];
                }
                inBuf.clear();
                inBuf.put(inputBuffer);
                // Queued with presentation time 0 and no flags; the whole byte array is one input
                // unit.
                codec.queueInputBuffer(idx, 0, inputBuffer.length, 0, 0);
            } catch (IllegalStateException ex) {
                restartDecoder();
            } catch (Exception e) {
                e.printStackTrace();
                logger.e("why???");
            }

            try {
                // Only one output buffer is drained per input frame. dequeueOutput fills the
                // shared bufferInfo, and writeToSink then reads its size.
                OutputBuffer outBuf = dequeueOutput(5); // 最多等5ms
                if (outBuf != null) {
                    writeToSink(outBuf.buffer, bufferInfo);
                    // Handing the index back lets the codec reuse the buffer; false means nothing
                    // is rendered to a surface.
                    codec.releaseOutputBuffer(outBuf.index, false);
                }
            } catch (IllegalStateException ex) {
                restartDecoder();
            }
        }
    }

    public void stopDecode() {
        logger.d("stopDecode");
        stopped.set(true);
        pendingBuffers.clear();
        // Interrupt wakes a thread blocked in poll so it sees the flag; clearing the queue
        // discards frames not yet decoded.
        interrupt();
    }

    @Override
    public void run() {
        logger.d("decoder thread " + getName() + " begin");
        Process.setThreadPriority(Process.THREAD_PRIORITY_AUDIO);
        // The finally block releases the codec however decodeLoop exits, including through an
        // exception.
        createDecoder();
        try {
            decodeLoop();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            releaseDecoder();
        }

        logger.d("decoder thread " + getName() + " end");
    }

    public void enqueue(byte[] buffer) {
        // Null buffers and buffers shorter than 7 bytes are ignored and not counted.
        if (buffer == null || buffer.length < 7) {
            return;
        }

        // While more than 2 frames wait, dropCounter advances mod 10. Starting from 1 it reaches 0
        // on the 9th such call (2, 3, … 9, 0) and then on every 10th, so about one frame in ten is
        // dropped. A short queue resets it to 1.
        if (pendingBuffers.size() > 2) {
            dropCounter = (dropCounter + 1) % 10;
        } else {
            dropCounter = 1;
        }
        receivedCount++;

        if (dropCounter == 0) {
            droppedCount++;
            return;
        }

        if (!pendingBuffers.offer(buffer)) {
            logger.d("enqueue failed");
        }
    }

    private OutputBuffer dequeueOutput(int ms) {
        // Loops past buffers-changed and format-changed notices and past a null buffer; returns
        // null only when no output is ready within the timeout.
        while (true) {
            int index = codec.dequeueOutputBuffer(bufferInfo, TimeUnit.MILLISECONDS.toMicros(ms));
            if (index == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                logger.d("Decoder output buffers changed");
            } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                // 忽略
                MediaFormat newFormat = codec.getOutputFormat();
                logger.d("Decoder format changed: " + newFormat.toString());
            } else if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                return null;
            } else {
                ByteBuffer buffer;
                if (Build.VERSION.SDK_INT >= 21) {
                    buffer = codec.getOutputBuffer(index);
                } else {
                    buffer = codec.getOutputBuffers()[index];
                }
                if (buffer != null) {
                    return new OutputBuffer(buffer, index);
                }
            }
        }
    }

    private void writeToSink(@NonNull ByteBuffer buffer, MediaCodec.BufferInfo info) {
        // Copies info.size bytes from the buffer's current position. A short write count is only
        // logged, and a null track throws inside the try and is logged as a sink failure.
        byte[] data = new byte[info.size];
        buffer.get(data);
        try {
            int written = audioTrack.write(data, 0, data.length);
            if (written != info.size) {
                logger.w("write:" + info.size + " written:" + written);
            }
        } catch (Exception ex) {
            logger.d("sink failed " + ex.getMessage());
        }
    }

    /**
     * Pairs a codec output buffer with its index so the index can be released after the data is
     * written.
     */
    public static class OutputBuffer {
        public final ByteBuffer buffer;
        public final int index;

        public OutputBuffer(ByteBuffer buffer, int index) {
            this.buffer = buffer;
            this.index = index;
        }
    }

    private void log(String format, Object... objects) {
        // Prefixes each message with the object's hash code in hex and the calling thread id; the
        // caller's args shift two slots right to make room.
        Object[] args = new Object[objects.length + 2];
        System.arraycopy(objects, 0, args, 2, objects.length);
        args[0] = (hashCode());
        args[1] = (Thread.currentThread().getId());
        format = "[%x] tid:%d " + format;
        logger.d(String.format(Locale.getDefault(), format, args));
    }
}
