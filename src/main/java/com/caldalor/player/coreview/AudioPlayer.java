/*
 * Plays an AAC stream by pairing a 44.1 kHz stereo 16-bit AudioTrack with an AudioDecodeThread.
 * createAudioTrack builds the track, start plays it and launches a fresh decode thread, writeAudio
 * hands frames to that thread, and stop tears everything down. The released flag is one-way: once
 * stop has run, start, writeAudio and stop all throw IllegalStateException. When dumping is set,
 * raw input frames are also copied to a file.
 */
package com.caldalor.player.coreview;

import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaFormat;
import android.os.Build;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

public final class AudioPlayer {
    public final static SWLog logger = SWLog.getLogger("AudioPlayer");
    public final MediaFormat format;
    /**
     * Set in stop's finally block, so it becomes true even if teardown throws.
     */
    public boolean released = false;
    public AudioTrack audioTrack;
    public AudioDecodeThread decodeThread;

    public boolean dumping = false;
    public FileOutputStream dumpStream;
    public int dumpCount = 0;

    public AudioPlayer(MediaFormat format) {
        this.format = format;
    }


    /**
     * The track's rate, channels and encoding are fixed here and are not read from format; the
     * buffer is the minimum size the platform reports for them.
     */
    public void createAudioTrack() {
        int sampleRate = 44100;
        int minBufferSize = AudioTrack.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT);

        // API 23 and up use the builders; 24 adds the low-latency flag and 26 the low-latency
        // performance mode. Older levels use the legacy stream-type constructor.
        if (Build.VERSION.SDK_INT >= 23) {

            AudioAttributes.Builder builder = new AudioAttributes.Builder();
            builder.setContentType(AudioAttributes.CONTENT_TYPE_MUSIC);

            if (Build.VERSION.SDK_INT >= 24) {
                builder.setFlags(AudioAttributes.FLAG_LOW_LATENCY);
            }

            AudioFormat trackFormat = new AudioFormat.Builder().setSampleRate(sampleRate).setEncoding(AudioFormat.ENCODING_PCM_16BIT).setChannelMask(AudioFormat.CHANNEL_OUT_STEREO).build();

            AudioTrack.Builder trackBuilder = new AudioTrack.Builder().setAudioAttributes(builder.build()).setAudioFormat(trackFormat).setTransferMode(AudioTrack.MODE_STREAM).setBufferSizeInBytes(minBufferSize);

            if (Build.VERSION.SDK_INT >= 26) {
                trackBuilder.setPerformanceMode(AudioTrack.PERFORMANCE_MODE_LOW_LATENCY);
            }
            audioTrack = trackBuilder.build();
        } else {
            audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT, minBufferSize, AudioTrack.MODE_STREAM);
        }
        logger.d("audioTrack " + audioTrack + " created");
    }

    public void start() {
        if (released) {
            throw new IllegalStateException("audio player is already released");
        }
        // A previous thread is only told to stop, not joined, so it may still be finishing a frame
        // while the new one starts.
        if (decodeThread != null) {
            decodeThread.stopDecode();
        }

        log("start enter");
        if (audioTrack != null) {
            audioTrack.play();
        }
        // If createAudioTrack was not called, the thread gets a null track and each of its writes
        // is logged as a sink failure.
        decodeThread = new AudioDecodeThread(format, audioTrack);
        decodeThread.start();
        log("start exit");
    }

    public synchronized void stop() {
        log("stop enter");
        if (released) {
            throw new IllegalStateException("audio player is already released");
        }
        try {
            // The decoder is signalled to stop before the track it writes to is released.
            if (decodeThread != null) {
                decodeThread.stopDecode();
                decodeThread = null;
            }

            if (audioTrack != null) {
                audioTrack.release();
                logger.d("audioTrack " + audioTrack + " released");
            }

            if (dumpStream != null) {
                try {
                    dumpStream.close();
                } catch (IOException e) {
                }
            }
        } finally {
            released = true;
        }


        log("stop exit");
    }

    public void writeAudio(byte[] buffer) {
        if (released) {
            throw new IllegalStateException("audio player is already released");
        }
        if (dumping) {
            dumpToFile(buffer);
        }
        // Throws NullPointerException if start() has not been called first, because decodeThread
        // is still null.
        decodeThread.enqueue(buffer);
    }

    public void dumpToFile(byte[] buffer) {
        // Writes happen while dumpCount runs from 0 to 1024, so 1025 frames are written before the
        // stream is closed and dumping turns off.
        if (dumpCount > 1024) {
            dumping = false;
            try {
                dumpStream.close();
            } catch (IOException e) {
            }
            return;
        }
        // The stream is opened on the first dumped frame; open and write errors are ignored.
        if (dumpStream == null) {
            try {
                dumpStream = new FileOutputStream("/sdcard/dump.aac");
            } catch (Exception ignored) {
            }
        }
        try {
            dumpStream.write(buffer);
            dumpCount++;
        } catch (Exception ignored) {
        }
    }

    private void log(String format, Object... objects) {
        Object[] args = new Object[objects.length + 2];
        System.arraycopy(objects, 0, args, 2, objects.length);
        args[0] = (hashCode());
        args[1] = (Thread.currentThread().getId());
        format = "[%x] tid:%d " + format;
        logger.d(String.format(Locale.getDefault(), format, args));
    }
}
