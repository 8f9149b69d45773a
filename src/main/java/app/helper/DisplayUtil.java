package app.helper;

import android.content.Context;

public class DisplayUtil {

    /** dp to pixels at the context's screen density, rounded. */
    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds half up for positive values: 3dp at density 1.5 is
        // 4.5, which gives 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
