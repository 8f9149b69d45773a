/*
 * Paints a filled orange-red oval as the view's background, so the dot takes whatever size the
 * layout gives the view.
 */
package com.sdk.inner.ui.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;

/** The red dot on a float menu entry. */
public class BadgeView extends View {

    /**
     * Takes an AttributeSet so that it can be declared in XML layouts.
     */
    public BadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(0xFFF35C14);
        setBackground(dot);
    }
}
