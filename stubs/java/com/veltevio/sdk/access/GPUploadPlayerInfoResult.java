/*
 * Stand-in for the Guopan channel SDK (com.veltevio.sdk.access), which no registry serves: the result of a role data upload (0: stored).
 */
package com.veltevio.sdk.access;

public class GPUploadPlayerInfoResult {
    public int mErrCode;
}
