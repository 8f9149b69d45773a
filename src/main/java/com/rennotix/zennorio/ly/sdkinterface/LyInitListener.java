/*
 * Reports the outcome of LyInterface.init: success, failure with a code, or unknown.
 */
package com.rennotix.zennorio.ly.sdkinterface;

public interface LyInitListener {
    void initSuccess(String message);

    void initFail(int code, String message);

    void initUnKnown(String message);
}
