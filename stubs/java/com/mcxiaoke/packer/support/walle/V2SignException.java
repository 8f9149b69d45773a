/*
 * Stand-in for the packer library's "no APK Signing Block" error (not in the served packer-ng artifact): thrown by
 * packer.ApkSigner.writeV2Block when the APK has no V2 signing block to write into.
 */
package com.mcxiaoke.packer.support.walle;

import java.io.IOException;

public class V2SignException extends IOException {
    public V2SignException(String message, Throwable cause) {
        super(message, cause);
    }
}
