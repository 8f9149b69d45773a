/*
 * The phone's part under Robolectric, for the start and the tests: the device (GLES 2, the network), the
 * system's binding of the app's service, the passing of time while the app runs, and the screen as PNG.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

public final class Phone {

    private Phone() {
    }

    /** The device before the app starts: GLES 2.0 and the given network (Wi-Fi, else mobile data). */
    public static void prepare(boolean wifi) {
        Application app = RuntimeEnvironment.getApplication();
        ConfigurationInfo gles = new ConfigurationInfo();
        gles.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gles);
        network(wifi ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE);
    }

    /** Switches the active network: a ConnectivityManager type, or -1 for none. */
    public static void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Lets ms of the app's clock pass, in 50 ms steps with real time between them for its threads. */
    public static void run(long ms) {
        runUntil(() -> false, ms);
    }

    /** Lets the app run until the condition holds or ms of its clock have passed; says whether it held. */
    public static boolean runUntil(BooleanSupplier condition, long ms) {
        for (long t = 0; t <= ms; t += 50) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        return condition.getAsBoolean();
    }

    /** Writes the activity's screen and each dialog on it to PNG files in dir. */
    public static List<File> screenshot(Activity activity, File dir) throws IOException {
        dir.mkdirs();
        DisplayMetrics display = activity.getResources().getDisplayMetrics();
        List<File> files = new ArrayList<>();
        files.add(png(activity.getWindow().getDecorView(), View.MeasureSpec.makeMeasureSpec(display.widthPixels,
                View.MeasureSpec.EXACTLY), display.heightPixels, View.MeasureSpec.EXACTLY, new File(dir, "activity.png")));
        int n = 0;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && ownedBy(dialog, activity)) {
                int width = dialog.getWindow().getAttributes().width;
                files.add(png(dialog.getWindow().getDecorView(), View.MeasureSpec.makeMeasureSpec(
                        width > 0 ? width : display.widthPixels, width == -2 ? View.MeasureSpec.AT_MOST
                                : View.MeasureSpec.EXACTLY), display.heightPixels, View.MeasureSpec.AT_MOST,
                        new File(dir, "dialog-" + (++n) + ".png")));
            }
        }
        return files;
    }

    private static boolean ownedBy(Dialog dialog, Activity activity) {
        Context context = dialog.getContext();
        while (context instanceof ContextWrapper && context != activity) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context == activity;
    }

    private static File png(View view, int widthSpec, int height, int heightMode, File file) throws IOException {
        view.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(height, heightMode));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getMeasuredWidth()), Math.max(1, view.getMeasuredHeight()),
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
