/*
 * Plain counters for one decoder's packet flow: arrivals, queue insertions, codec inputs, codec
 * outputs and rendered frames, read through getters and toString.
 */
package com.caldalor.player.coreview.decoder;

/**
 * 解码器统计
 */
public class DecoderStats {
    public int received;
    public int enqueued;
    public int inputs;
    public int outputs;
    public int rendered;

    public int getInputs() {
        return inputs;
    }

    public int getOutputs() {
        return outputs;
    }

    public int getRendered() {
        return rendered;
    }

    /**
     * Share of outputs that were rendered, 0 when there are no outputs; e.g. 45 of 50 gives 0.9.
     */
    public float getRenderRatio() {
        return outputs == 0 ? 0 : rendered * 1.0f / outputs;
    }


    @Override
    public String toString() {
        return "[net=" + received
                + ", enq=" + enqueued
                + ", in=" + inputs
                + ", out=" + outputs
                + ", r=" + rendered
                + "]";
    }

}
