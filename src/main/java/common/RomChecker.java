package common;

import com.blankj.utilcode.util.RomUtils;

/**
 * Which vendor ROM the device runs.
 */
public class RomChecker {

    public static boolean isXiaomi() {
        // Delegates to RomUtils from utilcode.
        return RomUtils.isXiaomi();
    }
}
