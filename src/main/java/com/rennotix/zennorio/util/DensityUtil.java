package com.rennotix.zennorio.util;

import com.blankj.utilcode.util.SizeUtils;

/**
 * For example, 16 dp at density 3.0 gives 48 px.
 */
public class DensityUtil {

    /** dp to pixels at the screen's density. */
    public static int dp2px(int dp) {
        return SizeUtils.dp2px(dp);
    }
}
