/*
 * Lazily creates one shared ChannelSDK on the first getInstance call and returns that same object
 * afterwards.
 */
package com.sdk;

import com.sdk.inner.platform.Commplatform;

public class ChannelSDK extends Commplatform {
	public static ChannelSDK instance;

	public static ChannelSDK getInstance() {
		if (instance == null) {
			instance = new ChannelSDK();
		}
		return instance;
	}
}
