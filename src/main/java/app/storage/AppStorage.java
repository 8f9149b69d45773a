package app.storage;

import com.blankj.utilcode.util.Utils;

import java.io.File;

/**
 * The app's storage root (logs under XLog/, downloads under xapk/): its external files folder, or
 * its internal files folder when no external storage is mounted. Needs no setup, because
 * FileLogger reads it while its class loads.
 */
public class AppStorage {

    public static String getStoragePath() {
        // Resolved on every call, so the root can differ between calls if external storage becomes
        // available or goes away.
        File dir = Utils.getApp().getExternalFilesDir(null);
        return (dir != null ? dir : Utils.getApp().getFilesDir()).getAbsolutePath();
    }
}
