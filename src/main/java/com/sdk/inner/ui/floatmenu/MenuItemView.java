/*
 * ImageView that shows a MenuItem's icon bitmap as a square mGapSize dp wide, centred in a
 * LinearLayout parent.
 */
package com.sdk.inner.ui.floatmenu;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sdk.inner.ui.uiUtils;

public class MenuItemView extends ImageView {
    public MenuItem mMenuItem;
    /**
     * Static, so every instance shares it, and a change affects only views created afterwards.
     */
    public static int mGapSize = 40;

    public MenuItemView(Context context, MenuItem menuItem) {
        super(context);
        mMenuItem = menuItem;
        init(context);
    }

    private void init(Context context) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(menuUtils.dp2Px(mGapSize, context),
                menuUtils.dp2Px(mGapSize, context));
        params.gravity = Gravity.CENTER;
        setVisibility(VISIBLE);
        setLayoutParams(params);
        // The bitmap is looked up through uiUtils by the item's icon resource name.
        Bitmap bitmap = uiUtils.getResBitmap(mMenuItem.getIcon());
        setImageBitmap(bitmap);
    }

    public MenuItem getMenuItem() {
        return mMenuItem;
    }
}
