/*
 * Builds the wait dialog in code, without layout resources: a centred vertical column with a
 * spinner above one text view. The user cannot close it, so whoever shows it must dismiss it.
 */
package com.sdk.inner.ui.loading;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** The wait dialog of a server request: a spinner, the account it is for and what is being done. */
public class LoadingBase extends Dialog {

    public LoadingBase(Context context, String account, String message) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        // 16 dp of padding, truncated to pixels: at density 2.75 this gives 44.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(pad, pad, pad, pad);
        layout.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        // With a null or empty account only the message shows; otherwise the account sits on its
        // own line above the message.
        text.setText(TextUtils.isEmpty(account) ? message : account + "\n" + message);
        text.setGravity(Gravity.CENTER);
        layout.addView(text);
        setContentView(layout);
        // The back key and taps outside the dialog do not close it.
        setCancelable(false);
    }
}
