/*
 * The phone's part under Robolectric, for the start and the tests: the device (GLES 2, the network, notifications
 * on), the system's binding of the app's download service, the passing of time while the app runs (and the tests'
 * waits on it), a new process's statics, and the screen as PNG.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.View;

import com.rennotix.zennorio.download.DownloadService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

public final class Phone {

    private Phone() {
    }

    /** The device before the app starts: GLES 2.0, storage, the given network (Wi-Fi, else mobile data), the system. */
    public static void prepare(boolean wifi) {
        Application app = RuntimeEnvironment.getApplication();
        // Mounted external storage that holds the app's external files, as on a phone; 2 GB of it free.
        File external = app.getExternalFilesDir(null).getParentFile().getParentFile().getParentFile();
        ShadowEnvironment.setExternalStorageDirectory(external.toPath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // 1,048,576 blocks in all, 524,288 free and available; at 4 KiB a block that is 2 GiB free
        // of 4 GiB.
        ShadowStatFs.registerStats(external, 1 << 20, 1 << 19, 1 << 19);
        ConfigurationInfo gles = new ConfigurationInfo();
        // The major version is in the high 16 bits and the minor in the low: 0x20000 is 2.0.
        gles.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gles);
        network(wifi ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE);
        // The app's notifications are on, as on a phone where the user has not turned them off.
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .setImportance(NotificationManager.IMPORTANCE_DEFAULT);
        // The system creates the app's download service for its binding.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, DownloadService.class),
                new ComponentName(app, DownloadService.class),
                Robolectric.buildService(DownloadService.class).create().get().onBind(null));
    }

    /** Switches the active network: a ConnectivityManager type (mobile data is LTE), or -1 for none. */
    public static void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Any negative type gives no active network at all. The subtype is LTE for mobile data and
        // 0 otherwise.
        shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, type == ConnectivityManager.TYPE_MOBILE
                        ? TelephonyManager.NETWORK_TYPE_LTE : 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Lets ms of the app's clock pass, in 50 ms steps with real time between them for its threads. */
    public static void run(long ms) {
        // Whole steps only: run(120) makes 3 steps, 150 ms of app clock. The 20 s of the start is
        // 400 steps.
        for (long t = 0; t < ms; t += 50) {
            step();
        }
    }

    /** Lets the app run until the condition holds or realMs of real time have passed; says whether it held. */
    public static boolean runUntil(BooleanSupplier condition, long realMs) {
        long end = System.currentTimeMillis() + realMs;
        // Runs what is already posted first, so a condition those tasks satisfy returns true
        // without a step.
        shadowOf(Looper.getMainLooper()).idle();
        while (!condition.getAsBoolean()) {
            // The deadline is checked only between steps, so the condition is always tested at
            // least once.
            if (System.currentTimeMillis() > end) {
                return false;
            }
            step();
        }
        return true;
    }

    /** Lets the app run until the condition holds; fails the test after 30 s of real time. */
    public static void waitFor(BooleanSupplier condition) {
        // 30 s of real time, however far the app's clock has moved by then.
        if (!runUntil(condition, 30000)) {
            throw new AssertionError("timed out");
        }
    }

    /**
     * Forgets what an earlier test left in statics, as a new process of the app would: FileProvider's cached
     * roots (they name the earlier test's storage folder) and the {@code instance} of each given singleton.
     */
    public static void freshStatics(Class<?>... singletons) throws ReflectiveOperationException {
        // The support library's private cache of roots, cleared in place; the map object itself is
        // kept.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        for (Class<?> singleton : singletons) {
            Field instance = singleton.getDeclaredField("instance");
            instance.setAccessible(true);
            // Only a static field named exactly "instance" is found; any other name throws
            // NoSuchFieldException, which is why UpdateHelper.singleInstance is cleared
            // separately.
            instance.set(null, null);
        }
    }

    private static void step() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            // Keeps the interrupt flag for the caller; the step still advances the clock.
            Thread.currentThread().interrupt();
        }
        // The app's clock moves 50 ms per step, while the 20 ms real sleep before it gives the
        // app's own threads time to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** Writes the activity's screen and each dialog on it to PNG files in dir (replacing the PNGs there). */
    public static List<File> screenshot(Activity activity, File dir) throws IOException {
        dir.mkdirs();
        for (File old : dir.listFiles((d, name) -> name.endsWith(".png"))) {
            old.delete();
        }
        DisplayMetrics display = activity.getResources().getDisplayMetrics();
        List<File> files = new ArrayList<>();
        files.add(png(activity.getWindow().getDecorView(), View.MeasureSpec.makeMeasureSpec(display.widthPixels,
                View.MeasureSpec.EXACTLY), display.heightPixels, View.MeasureSpec.EXACTLY, new File(dir, "activity.png")));
        int n = 0;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // The shown list can still hold dialogs that were closed or that belong to another
            // activity; both are skipped.
            if (dialog.isShowing() && ownedBy(dialog, activity)) {
                int width = dialog.getWindow().getAttributes().width;
                // A positive width is used exactly; -2 (wrap content) allows at most the screen
                // width; any other value gives exactly the screen width. The height is at most the
                // screen's.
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
        // Unwraps themed and other wrappers until the activity is reached or a context that is not
        // a wrapper remains.
        while (context instanceof ContextWrapper && context != activity) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context == activity;
    }

    private static File png(View view, int widthSpec, int height, int heightMode, File file) throws IOException {
        view.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(height, heightMode));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        // createBitmap rejects a zero size, so an empty view still gives a 1×1 image.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getMeasuredWidth()), Math.max(1, view.getMeasuredHeight()),
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
