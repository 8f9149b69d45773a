/*
 * Stand-in for the Guopan channel SDK (com.veltevio.sdk.access), which no registry serves: the exit observer.
 */
package com.veltevio.sdk.access;

public interface IGPExitObsv {
    void onExitFinish(GPExitResult result);
}
