/*
 * Stand-in for the Guopan channel SDK (com.veltevio.sdk.access), which no registry serves: a pay result (0: paid; see GPApiStandIn for the codes it gives).
 */
package com.veltevio.sdk.access;

public class GPPayResult {
    public int mErrCode;

    @Override
    public String toString() {
        return "GPPayResult{mErrCode=" + mErrCode + "}";
    }
}
