/*
 * Stand-in for the Guopan channel SDK (com.veltevio.sdk.access), which no registry serves: the result of the exit dialog (1: the user chose to exit).
 */
package com.veltevio.sdk.access;

public class GPExitResult {
    public int mResultCode;
}
