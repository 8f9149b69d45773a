/*
 * Dialog for confirming a payment that keeps its context and fields for cancel and confirm
 * buttons; onCreate only calls through to Dialog, and onClick has no branches.
 */
package com.sdk.inner.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class ZWPayComfirmDialog extends Dialog implements View.OnClickListener {

    public Context mContext;

    public Button mCancelBtn;
    public Button mComfirmBtn;

    public ZWPayComfirmDialog(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
    }

}
