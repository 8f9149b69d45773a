package com.caldalor.player.coreview.decoder;

import android.view.Surface;

import com.caldalor.player.coreview.SWLog;

import org.json.JSONObject;

/**
 * 视频解码器抽象类
 */
public abstract class VideoDecoder {
    /**
     * The tag differs from the class name, so log lines from this class appear under
     * "AbstractVideoDecoder".
     */
    private static final SWLog LOG = SWLog.getLogger("AbstractVideoDecoder");

    public DecoderStats stats = new DecoderStats();

    /**
     * The surface is not kept here; subclasses that render must store it themselves.
     */
    public VideoDecoder(Surface surface) {

    }

    public final DecoderStats getStats() {
        return stats;
    }

    /**
     * Subclasses write this value; in AndroidVideoDecoder it holds a per-second latency average.
     */
    public float frameLatency;

    public float getFrameLatency() {
        return frameLatency;
    }

    public abstract void setVideoSize(int width, int height);

    public abstract void configure(JSONObject config);

    public abstract void setSkipRender(boolean skip);

    /**
     * 视频数据入队，等待解码
     * @param data   数据
     * @param type   数据帧类型  0:关键帧,2:PPS帧,3:SPS帧,4:H.265
     * @param urgent  关键帧时用于标记已收到关键帧
     */
    public abstract void queueNalUnit(byte[] data, int type, boolean urgent);

    public abstract void setLowLatency(boolean lowLatency);

    //开始解码任务
    public abstract void start();

    public abstract boolean isStarted();

    public abstract void release();

}
