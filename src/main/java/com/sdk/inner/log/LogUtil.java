/*
 * Sends messages to Android's log under the tag "gameSDK" at five levels, and each one is dropped
 * while DEBUG is false.
 */
package com.sdk.inner.log;

import android.util.Log;

import com.sdk.inner.platform.SDKTools;

public class LogUtil {
	/**
	 * Read once when the class loads; because it is public and non-final, other code can flip it
	 * at run time.
	 */
	public static boolean DEBUG = SDKTools.isDEBUG();

	public static void d(String value) {
		if (!DEBUG)
			return;
		Log.d("gameSDK", value);
	}
	public static void e(String value) {
		if (!DEBUG)
			return;
		Log.e("gameSDK", value);
	}
	public static void i(String value) {
		if (!DEBUG)
			return;
		Log.i("gameSDK", value);
	}
	public static void v(String value) {
		if (!DEBUG)
			return;
		Log.v("gameSDK", value);
	}
	public static void w(String value) {
		if (!DEBUG)
			return;
		Log.w("gameSDK", value);
	}

}
