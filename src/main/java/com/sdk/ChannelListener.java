package com.sdk;

import com.sdk.inner.platform.IListener;

/**
 * The listener a game hands to {@link ChannelSDK#wdSetListener}; it is kept by ControlCenter as an
 * {@link IListener}.
 */
public interface ChannelListener extends IListener {
}
