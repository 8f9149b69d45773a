/*
 * The start: runs the app as a phone would. It starts the server stand-in, launches the app under
 * Robolectric (the Application and the launcher activity from the manifest), lets it run for
 * -Dstart.seconds of its clock on mobile data (or Wi-Fi with -Dstart.wifi=true), prints the log (the app's
 * at debug level) and writes the screen (activity and dialogs) to target/screen/*.png.
 * Run by `mvn test-compile exec:exec@start`.
 */
package start;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.io.File;

import app.helper.FileLogger;

import stub.host.ServerProcess;

public final class Start {

    public static void main(String[] args) throws Exception {
        // Set before JUnitCore builds the Robolectric runner, which reads it.
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        ServerProcess.ensureStarted();
        Result result = JUnitCore.runClasses(Run.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        // Exit code 1 on any failure; the exit also runs the hook that stops the server process.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Run {
        @Test
        public void phone() throws Exception {
            // Does nothing when the server is already listening; it also covers the class being
            // run by JUnit directly.
            ServerProcess.ensureStarted();
            ShadowLog.stream = System.out;
            FileLogger.logLevel = 100;
            Phone.prepare(Boolean.getBoolean("start.wifi"));
            Application app = RuntimeEnvironment.getApplication();
            Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            // The launcher activity named by the manifest, loaded by name.
            Class<? extends Activity> main = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(main, launcher).setup().get();
            // 20 s of the app's clock by default, that is 20,000 ms or 400 steps of Phone.run.
            Phone.run(Long.getLong("start.seconds", 20) * 1000);
            System.out.println("---- server stand-in log ----\n" + ServerProcess.log());
            for (File file : Phone.screenshot(activity, new File("target/screen"))) {
                System.out.println("screen: " + file);
            }
        }
    }
}
