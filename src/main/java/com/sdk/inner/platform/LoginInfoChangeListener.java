package com.sdk.inner.platform;

/** Listener type ControlCenter keeps for changes of the stored login. */
public interface LoginInfoChangeListener {
}
