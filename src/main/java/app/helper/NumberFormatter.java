package app.helper;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Rounds figures for display (progress percentages, space ratios), half up.
 */
public class NumberFormatter {

    /**
     * BigDecimal.valueOf uses the double's shortest text, so 2.675 at scale 2 gives 2.68. NaN or
     * infinity throws NumberFormatException.
     */
    public static double formatDecimal(double value, int scale) {
        return BigDecimal.valueOf(value).setScale(scale, RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * Takes a float because the Kotlin dialogs pass one (Kotlin doesn't widen it to double); its
     * shortest decimal form is rounded, so 12.35f gives 12.4.
     */
    public static double round(float value, int scale) {
        return formatDecimal(Double.parseDouble(Float.toString(value)), scale);
    }

    /** The share part/whole, rounded to scale decimals; 0 for an empty whole. */
    public static double formatRatio(double whole, double part, int scale) {
        // The check runs before dividing, so a zero or negative whole never yields Infinity or
        // NaN.
        return whole <= 0 ? 0 : formatDecimal(part / whole, scale);
    }
}
