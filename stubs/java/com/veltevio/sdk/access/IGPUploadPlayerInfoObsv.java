/*
 * Stand-in for the Guopan channel SDK (com.veltevio.sdk.access), which no registry serves: the role data upload observer.
 */
package com.veltevio.sdk.access;

public interface IGPUploadPlayerInfoObsv {
    void onUploadFinish(GPUploadPlayerInfoResult result);
}
