package com.sdk.inner.platform;

import com.sdk.inner.ui.floatmenu.MenuItem;

/** Told of a new registration and of float menu taps. */
public interface RegListener {

    /**
     * Called after the new account's login is saved, before game listeners hear of it.
     */
    void onRegResult();

    void onFloatMenuClick(MenuItem.TYPE type);
}
