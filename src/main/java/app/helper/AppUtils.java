/*
 * Finds the current process name by matching this pid in ActivityManager's running-process list,
 * and shows a short custom-styled toast near the top of the screen.
 */
package app.helper;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.asjd.tx.guopan.R;

public class AppUtils {

    /**
     * 获取当前进程名
     */
    public static String getCurrentProcessName(Context context) {
        if (context == null) {
            return "";
        }
        // Returns "" when no running process matches this pid; the list is fetched anew for each
        // check and for the loop, and a later match overwrites an earlier one.
        int pid = android.os.Process.myPid();
        String processName = "";
        ActivityManager manager = (ActivityManager) context.getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null && manager.getRunningAppProcesses() != null && manager.getRunningAppProcesses().size() > 0) {
            for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
                if (process != null && process.pid == pid) {
                    processName = process.processName;
                }
            }
        }
        return processName;
    }

    /**
     * 自定义Toast,显示在顶部
     */
    public static void showToast(Context context, String msg) {
        FileLogger.logInfoWithTag("AppUtils", "showAnimationToast:" + msg);
        if (context == null) {
            return;
        }
        // The toast and its view are built on the application context rather than on the Activity
        // passed in.
        if (context instanceof Activity) {
            context = context.getApplicationContext();
        }

        TextView toastView = new TextView(context);
        toastView.setTextColor(context.getResources().getColor(R.color.color_toast_txt));
        toastView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        int padding_left_right = DisplayUtil.dp2px(context, 10f);
        int padding_top_bottom = DisplayUtil.dp2px(context, 7f);
        toastView.setPadding(padding_left_right, padding_top_bottom, padding_left_right
                , padding_top_bottom);
        toastView.setText(msg);
        toastView.setBackground(context.getResources().getDrawable(R.drawable.bg_gdock_toast));
        // toast显示位置_y
        int margin_top = DisplayUtil.dp2px(context, 67f);
        Toast toast = new Toast(context);
        toast.setView(toastView);
        //  toast显示时长
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.TOP, 0, margin_top);
        toast.show();
    }
}
