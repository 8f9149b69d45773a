/*
 * Exercises FileLogger, AppUtils.showToast and StatsCollector.collectParams under Robolectric. The
 * logging test raises the static FileLogger.logLevel step by step and counts lines with its own
 * tag in ShadowLog. It then reads the day's file, which the logger writes on a pool thread, and
 * puts the level back to 0 so later tests log nothing.
 */
package app.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import app.datapoint.StatsCollector;

import com.blankj.utilcode.util.Utils;
import com.rennotix.zennorio.util.Device;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

/** The helpers the cloud-platform requests rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RequestHelpersTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Utils.init(app);
    }

    /** The day's log file once it holds the given number of lines (the writes run on the shared pool). */
    private static String logFile(int lines) throws Exception {
        File file = new File(FileLogger.logDirectory, "XLog-" + FileLogger.getFileDate() + ".txt");
        String text;
        int tries = 0;
        // Polls every 20 ms, up to 500 tries (about 10 s), until splitting with limit -1 yields
        // more than lines parts, that is, until the text holds at least lines newlines; for lines
        // = 0 one pass always ends the loop.
        do {
            Thread.sleep(20);
            text = file.exists() ? new String(Files.readAllBytes(file.toPath()), "UTF-8") : "";
        } while (text.split("\n", -1).length <= lines && ++tries < 500);
        return text;
    }

    /** This test's own lines in the log (other work of the app may log beside them). */
    private static long tagged() {
        return ShadowLog.getLogsForTag("XLog_release_1").stream().filter(l -> l.msg.startsWith("[Tag] ")).count();
    }

    @Test
    public void fileLoggerLevels() throws Exception {
        FileLogger.logLevel = 0;
        FileLogger.logInfo("Tag", "silent");
        assertEquals(0, tagged());

        // Level 1 lets info through but not debug, so exactly one tagged line appears, carrying
        // the tag in brackets and an arrow before the text.
        FileLogger.logLevel = 1;
        FileLogger.logInfo("Tag", "info at 1");
        FileLogger.logDebug("Tag", "debug at 1");
        assertEquals(1, tagged());
        assertEquals("[Tag] ==> info at 1", ShadowLog.getLogsForTag("XLog_release_1").get(0).msg);

        FileLogger.logLevel = 100;
        FileLogger.logDebug("Tag", "debug at 100");
        assertEquals(2, tagged());
        // Levels up to 100 reach only the platform log, so the day's file is still absent and
        // logFile(0) reads it as an empty string after one pass.
        assertEquals("", logFile(0));

        // Only level 200 also writes the day's file.
        FileLogger.logLevel = 200;
        FileLogger.logErrorWithTag("Tag", "to the file");
        // The first write of the day makes the file; a write racing it on another pool thread can be lost.
        logFile(1);
        FileLogger.logDebug("Tag", "debug to the file");
        // Waits for a second newline-terminated line; the regex allows earlier lines, then demands
        // a timestamp, the one-letter level e and the text.
        String text = logFile(2);
        assertTrue(text, text.matches("(?s)(.*\n)?\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d: e: to the file\n.*"));
        assertTrue(text, text.contains(": d: debug to the file\n"));
        FileLogger.logLevel = 0;
    }

    @Test
    public void toastShowsAtTheTop() {
        AppUtils.showToast(app, "下载链接有误");
        shadowOf(Looper.getMainLooper()).idle();
        Toast toast = ShadowToast.getLatestToast();
        assertEquals("下载链接有误", ((TextView) toast.getView()).getText().toString());
        assertEquals(Gravity.TOP, toast.getGravity());
        // The offset is compared in pixels through dp2px of 67 dp, so the check holds at whatever
        // density Robolectric emulates.
        assertEquals(DisplayUtil.dp2px(app, 67f), toast.getYOffset());
    }

    @Test
    public void statsParamsDescribeDeviceAndNetwork() {
        Map<String, Object> params = StatsCollector.collectParams(app);
        // connectType must equal the type value of Device's network type, not the network type
        // object itself.
        assertEquals(Device.getNetworkType(app).getType(), params.get("connectType"));
        assertTrue((Integer) params.get("screenWidth") > 0);
        assertFalse(String.valueOf(params.get("activeUuid")).isEmpty());
    }
}
