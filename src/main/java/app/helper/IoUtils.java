package app.helper;

import com.blankj.utilcode.util.CloseUtils;

import java.io.Closeable;

public class IoUtils {

    /** Closes each stream that is not null, ignoring failures. */
    public static void closeQuietly(Closeable... closeables) {
        CloseUtils.closeIOQuietly(closeables);
    }
}
