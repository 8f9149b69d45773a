/*
 * Wraps one native player instance in a Java object: the constructor gets a handle from the native
 * library, and each instance method passes that handle as the last argument to a matching native
 * method. Static helpers set up the library globally and read its version, returning false, -1 or
 * an empty string when an Exception is thrown. Callers start a stream, feed it touch, key, data,
 * message and property input, receive events through NativePlayerListener, and stop it. The handle
 * is released in finalize.
 */
package com.caldalor.player.coreview;

import android.util.Log;

import androidx.annotation.Keep;

import java.nio.ByteBuffer;

public class NativePlayer {

    public static final String NATIVE_LIB_NAME = "playview-engine";

    /**
     * Resolves to libplayview-engine.so.
     */
    public static final String FULL_LIB_NAME = "lib" + NATIVE_LIB_NAME + ".so";

    /**
     * Packs two 16-bit values into one int, with the type in the high half and the subtype in the
     * low half. Example: makeTypeSpec(2, 5) = (2 << 16) | 5 = 131077; getType gives 2 and
     * getSubType gives 5. Both inputs are masked to 16 bits first, so makeTypeSpec(0x10002, 5)
     * equals makeTypeSpec(2, 5).
     */
    @Keep
    public static class TypeSpec {
        public static final int TYPE_SHIFT = 16;

        public static int getType(int ts) {
            return ts >> TYPE_SHIFT;
        }

        public static int getSubType(int ts) {
            return ts & 0xFFFF;
        }

        public static int makeTypeSpec(int type, int subType) {
            return ((type & 0xFFFF) << TYPE_SHIFT) | (subType & 0xFFFF);
        }
    }

    public interface NativePlayerListener {
        void onRemoteMessage(int msgType, String msg, int a0, String a1);

        void onPlayError(int retryCount, int maxRetryCount, int fatalCode, String message);

        void onPlayStateChanged(int state);

        void onUpdateVideoSize(int width, int height);

        void onUpdateAVDetail(int videoRate, int audioRate, int videoFps, int audioSampleRate);

        void onUpdateNetworkDelay(int delay);

        void onScreenOrientationChanged(boolean isPortrait);

        void onPlayPropertyChanged(String name, int value, int arg1);

        void onCapTypeChanged(int type);

        void onVideoDataReceived(byte[] buf, int type);

        void onAudioDataReceived(byte[] buf);
    }

    /**
     * Handle from nativeInit, passed to every instance native call; finalize hands it to
     * nativeFinalize and then sets it to 0.
     */
    public long mNativePtr;

    // interface
    public static boolean initPlayer() {
        try {
            return globalNativeInit();
        } catch (Exception ignored) {

        }
        return false;
    }

    public static int versionCode() {
        try {
            return nativeGetVersionCode();
        } catch (Exception ignored) {

        }
        return -1;
    }

    public static String versionName() {
        try {
            return nativeGetVersionName();
        } catch (Exception ignored) {

        }
        return "";
    }

    // class code
    public NativePlayer() {
        mNativePtr = nativeInit();
    }

    /**
     * The inner finally makes super.finalize run even if nativeFinalize throws. The outer catch
     * rethrows whatever escaped through sneakyThrow, because this override declares no checked
     * exceptions.
     */
    @Override
    public void finalize() {
        try {
            try {
                nativeFinalize(mNativePtr);
                mNativePtr = 0;
            } finally {
                super.finalize();
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    // rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original throwable propagates unwrapped;
        // the RuntimeException return type only lets callers write throw sneakyThrow(t).
        throw (T) thrown;
    }

    public int sendData(int tp, int tps, byte[] buf, int offset, int length, int flags) {
        return nativeSendData(tp, tps, buf, offset, length, flags, mNativePtr);
    }

    public int sendData(int tp, int tps, ByteBuffer buf, int length, int flags) {
        // Returns -1 before any native call for a null buffer, a negative length, or a length
        // larger than the bytes between position and limit.
        if (buf == null || length < 0 || (length > buf.remaining())) {
            return -1;
        }
        int len;

        // A direct buffer goes over as the object, with its position as the offset. A heap buffer
        // goes over as its backing array, with the offset shifted by arrayOffset: a slice with
        // arrayOffset 4 and position 10 sends from array index 14.
        if (buf.isDirect()) {
            len = nativeSendNativeData(tp, tps, buf, buf.position(), length, flags, mNativePtr);
        } else {
            len = nativeSendData(tp, tps, unsafeArray(buf), unsafeArrayOffset(buf) + buf.position(), length, flags, mNativePtr);
        }

        // Only a positive count advances the position, by exactly the bytes the native side
        // reports, so the next call continues after them; 0 or an error code leaves the position
        // where it was.
        if (len > 0) {
            buf.position(buf.position() + len);
        }
        return len;
    }

    public int sendMessage(String cmd, String args) {
        return nativeSendMessage(cmd, args, mNativePtr);
    }

    public boolean start(String url, String sessionId, SWPlayProperty playProperty) {
        // True only when the native start returns 0; the padCode overload below uses the same
        // rule.
        return nativeStart(url, sessionId, playProperty, mNativePtr) == 0;
    }

    public boolean start(String url, String sessionId, String padCode, SWPlayProperty playProperty) {
        return nativeStartEx(url, sessionId, padCode, playProperty, mNativePtr) == 0;
    }

    public void stop() {
        nativeStop(mNativePtr);
    }

    public void setListener(NativePlayerListener listener) {
        nativeSetListener(listener, mNativePtr);
    }

    /**
     * Static, so it decides for every instance whether an IllegalArgumentException in setProperty
     * returns false (true) or is rethrown (false).
     */
    public static boolean SAFE_MODE = true;

    public boolean setProperty(String name, int value) {
        try {
            // The check runs before the native call, so a value it rejects never reaches the
            // native side; a native result of -1 gives false and any other result gives true.
            SWPlayProperty.check(name, value);
            int result = nativeSetProperty(name, value, mNativePtr);
            return result != -1;
        } catch (IllegalArgumentException e) {
            Log.d("NativePlayer", "setProperty failed " + e.getMessage());
            if (SAFE_MODE) {
                return false;
            } else {
                throw e;
            }
        }
    }

    public boolean sendTouchEvent(int actionMode, int finger, int[] x, int[] y, float[] pressure) {
        return nativeSendTouchEvent(actionMode, finger, x, y, pressure, mNativePtr) == 0;
    }

    public boolean sendKeyEvent(int isDown, int keyCode) {
        return nativeSendKeyEvent(isDown, keyCode, mNativePtr) == 0;
    }

    public boolean sendKeyCode(int isDown, int keyCode, int isSystem) {
        return nativeSendKeyCode(isDown, keyCode, isSystem, mNativePtr) == 0;
    }

    // native code
    private native long nativeInit();

    private native void nativeFinalize(long nativePtr);

    private native void nativeSetListener(NativePlayerListener listener, long mNativePtr);

    private native int nativeStart(String url, String sessionId, SWPlayProperty playProperty, long mNativePtr);

    private native int nativeStartEx(String url, String sessionId, String padCode, SWPlayProperty playProperty, long mNativePtr);

    private native int nativeStop(long mNativePtr);
    private native int nativeSendTouchEvent(int actionMode, int finger, int[] x, int[] y, float[] pressure, long mNativePtr);
    private native int nativeSendKeyEvent(int isDown, int keyCode, long mNativePtr);
    private native int nativeSendKeyCode(int isDown, int keyCode, int isSystem, long mNativePtr);
    private native int nativeSetProperty(String property, int value, long mNativePtr);
    private native int nativeSendData(int tp, int tps, byte[] data, int offset, int length, int flags, long mNativePtr);
    private native int nativeSendNativeData(int tp, int tps, Object buf, int offset, int length, int flags, long mNativePtr);
    private native int nativeSendMessage(String cmd, String args, long mNativePtr);

    public static native int nativeGetVersionCode();

    public static native String nativeGetVersionName();

    public static native boolean globalNativeInit();

    public static byte[] unsafeArray(ByteBuffer buf) {
        return buf.array();
    }

    public static int unsafeArrayOffset(ByteBuffer buf) {
        return buf.arrayOffset();
    }
}
