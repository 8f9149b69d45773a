/*
 * Stand-in for the Guopan channel SDK (com.veltevio.sdk.access), which no registry serves: the result of a sign-in (0: signed in, 1: failed).
 */
package com.veltevio.sdk.access;

public class GPUserResult {
    public int mErrCode;
}
