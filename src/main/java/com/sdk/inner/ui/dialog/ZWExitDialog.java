/*
 * Shows an exit prompt with three actions: continue, exit, or copy a text resource to the
 * clipboard. The continue and exit actions are sent to the caller's ZwExitCallback, which may be
 * null, in which case those buttons just do nothing beyond their own dismissal rule.
 */
package com.sdk.inner.ui.dialog;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.sdk.inner.callback.ZwExitCallback;
import com.sdk.inner.utils.ResourceUtil;

public class ZWExitDialog extends Dialog implements View.OnClickListener {

    public Context context;
    public ZwExitCallback exitCallback;

    public ZWExitDialog(Context context,ZwExitCallback exitCallback) {
        super(context);
        this.context = context;
        this.exitCallback = exitCallback;
    }

    @Override
    public void onClick(View v) {
        // Continue notifies the callback and then dismisses the dialog.
        if (v.getId() == ResourceUtil.getIdResIDByName(getContext(), "zw_exit_continue")) {
            if (exitCallback != null) {
                exitCallback.onContinue();
            }
            dismiss();
        }else if (v.getId() == ResourceUtil.getIdResIDByName(getContext(), "zw_exit_exit")) {
            // Exit only notifies the callback; the dialog is not dismissed here, so closing it is
            // left to the callback.
            if (exitCallback != null) {
                exitCallback.onExitGame();
            }

        }else if (v.getId() == ResourceUtil.getIdResIDByName(getContext(), "zw_exit_copy_gzh")) {
            // Copies the string resource named "gzh" as plain text, then confirms with a short
            // toast.
            ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("Label", context.getString(ResourceUtil.getStringResIDByName(getContext(), "gzh")));
            cmb.setPrimaryClip(clip);
            Toast.makeText(context,"复制成功",Toast.LENGTH_SHORT).show();

        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout is looked up by name, and each of the three buttons is wired to this
        // listener.
        setContentView(ResourceUtil.getLayoutResIDByName(getContext(), "zw_dialog_exit"));

        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        findViewById(ResourceUtil.getIdResIDByName(getContext(),"zw_exit_continue")).setOnClickListener(this);
        findViewById(ResourceUtil.getIdResIDByName(getContext(),"zw_exit_exit")).setOnClickListener(this);
        findViewById(ResourceUtil.getIdResIDByName(getContext(),"zw_exit_copy_gzh")).setOnClickListener(this);
    }
}
