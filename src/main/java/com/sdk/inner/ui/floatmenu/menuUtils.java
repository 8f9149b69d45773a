/*
 * Converts dp to whole pixels using the context's density, rounding half up: 10 dp at density 2.75
 * gives 28 px.
 */
package com.sdk.inner.ui.floatmenu;

import android.content.Context;

public class menuUtils {

    public static int dp2Px(int dp, Context context) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
