package com.sdk.inner.ui.login;

import android.app.Dialog;
import android.content.Context;

/** Type of the user centre's reset-password field (nothing opens it). */
public class ResetPassDialog extends Dialog {

    /**
     * An empty dialog: nothing beyond the context is set.
     */
    public ResetPassDialog(Context context) {
        super(context);
    }
}
