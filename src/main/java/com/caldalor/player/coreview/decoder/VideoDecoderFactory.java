/*
 * Hands out the MediaCodec-based AndroidVideoDecoder as the VideoDecoder for a surface.
 */
package com.caldalor.player.coreview.decoder;

import android.view.Surface;

/**
 * 视频解码器工厂
 */
public final class VideoDecoderFactory {


    public static VideoDecoder create(Surface surface) {
        return new AndroidVideoDecoder(surface);
    }

}
