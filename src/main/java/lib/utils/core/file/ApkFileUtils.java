package lib.utils.core.file;

import android.text.TextUtils;

import java.io.File;

/**
 * File checks and space figures for the downloaded APK's folder.
 */
public class ApkFileUtils {

    public static boolean exists(String path) {
        // A null or empty path counts as missing without touching the file system.
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    /** Size in bytes of the file system holding path. */
    public static long getTotalSpace(String path) {
        // Capacity, not free space. Returns 0 when path names no file system.
        return new File(path).getTotalSpace();
    }

    /** Bytes this app can still write on the file system holding path. */
    public static long getAvailableSpace(String path) {
        // Usable space excludes blocks reserved for root, so it can be below getFreeSpace.
        return new File(path).getUsableSpace();
    }
}
