/*
 * Reports whether a permission is granted, treating any exception as not granted.
 */
package app.permission;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Build;

public class PermissionChecker {

    /**
     * 判断是否已有某权限
     *
     * @param context    上下文
     * @param permission 权限名
     * @return 已授予返回true
     */
    public static boolean hasPermission(Context context, String permission) {
        boolean granted;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // On Android 6.0 and later this checks the Binder calling pid and uid, which are
                // this process's own ids when no incoming IPC call is being handled.
                int result = context.checkPermission(permission, Binder.getCallingPid(), Binder.getCallingUid());
                granted = result == PackageManager.PERMISSION_GRANTED;
            } else {
                // Older versions ask the PackageManager about a fixed package name instead of the
                // calling process.
                granted = context.getPackageManager().checkPermission(permission, "com.asjd.tx") == PackageManager.PERMISSION_GRANTED;
            }
        } catch (Exception e) {
            e.printStackTrace();
            granted = false;
        }

        return granted;
    }

}
