package com.sdk.inner.ui;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Window;

/** A code-built SDK dialog of a {@link TYPE}, sized to the screen: mWidth × mHeight px (85% of the shorter side, square). */
public class BaseDialog extends Dialog {
    public enum TYPE {
        ID_VERIFICATION
    }

    public Context mContext;
    public int mWidth;
    public int mHeight;

    public BaseDialog(TYPE type, Context context) {
        super(context);
        // The title feature must be requested before any content is set, or the dialog throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mContext = context;
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // The shorter side keeps the square on screen in either orientation. For a 1080 × 2340
        // screen: 1080 × 0.85 = 918 px per side.
        mWidth = (int) (Math.min(dm.widthPixels, dm.heightPixels) * 0.85f);
        mHeight = mWidth;
        getWindow().setLayout(mWidth, mHeight);
    }
}
