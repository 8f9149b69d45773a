package com.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static start.Phone.waitFor;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.asjd.tx.guopan.R;
import com.sdk.inner.download.DownLoadService;
import com.sdk.inner.download.dbcontrol.DataKeeper;
import com.sdk.inner.download.dbcontrol.FileHelper;
import com.sdk.inner.download.view.UpdateDialog;
import com.sdk.inner.maneger.UpdateHelper;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPendingIntent;

import start.Phone;
import stub.host.ServerProcess;

/** The channel SDK's forced update: the check after init, the download from the dialog, its notification. */
public class ChannelUpdateTest extends ChannelSdkTestBase {
    /** Apps of stubs/server/channel-updates.properties: an update that may be put off; a forced one. */
    static final String[] OPTIONAL = {"118970", "5c2e8a17b49d"};
    /**
     * Element 0 is the ID the server logs in its update check, as the first test reads from
     * "update check of 118971".
     */
    static final String[] FORCED_UPDATE = {"118971", "e91f3b6d07a4"};

    /**
     * This is the one service instance whose binder bindService returns, so notification() and the
     * direct onStartCommand calls act on the same service the SDK bound.
     */
    DownLoadService service;

    @Before
    public void bindableService() throws Exception {
        // Clears the update helper left by an earlier test, so the next startGame runs a fresh
        // check.
        UpdateHelper.singleInstance = null;
        // With no singletons given, this only empties FileProvider's cached roots, which name the
        // earlier test's storage folder and would give the wrong installer URIs.
        Phone.freshStatics();
        // Robolectric creates no service for bindService: hand it the real one's binder
        service = Robolectric.buildService(DownLoadService.class).create().get();
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(app, DownLoadService.class), new ComponentName(app, DownLoadService.class),
                service.onBind(null));
    }

    UpdateDialog updateDialog(String[] app) throws Exception {
        startGame(app);
        // Waiting on manager as well as on the dialog type means the tests' clicks only ever reach
        // a dialog whose manager is already set.
        waitFor(() -> dialog() instanceof UpdateDialog && ((UpdateDialog) dialog()).manager != null);
        return (UpdateDialog) dialog();
    }

    static TextView button(UpdateDialog dialog) {
        return dialog.findViewById(R.id.install);
    }

    static void waitForText(UpdateDialog dialog, String prefix) throws InterruptedException {
        waitFor(() -> button(dialog).getText().toString().startsWith(prefix));
    }

    Notification notification() {
        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification id 1 in the bound service's manager; it stays null until the download first
        // posts it, which the waits rely on.
        return shadowOf(manager).getNotification(1);
    }

    String notificationTitle() {
        return String.valueOf(notification().extras.getCharSequence(Notification.EXTRA_TITLE));
    }

    static void assertInstaller(Intent intent, String apkName) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("application/vnd.android.package-archive", intent.getType());
        // The "(1)" in front of the APK name is the same prefix the downloaded file carries, as
        // the file check in the next test shows.
        assertTrue(intent.getData().toString(), intent.getData().toString()
                .matches("content://com.asjd.tx.guopan.provider.SWCGFileProvider/.*/\\(1\\)" + apkName));
    }

    @Test
    public void checkAfterInitOpensTheForcedUpdateDialog() throws Exception {
        UpdateDialog dialog = updateDialog(FORCED_UPDATE);

        assertTrue(ServerProcess.log().contains("update check of 118971"));
        assertEquals("https://mp.gamesdk.example/update/game-2.0.apk", dialog.pkgUrl);
        assertEquals(2, dialog.updateLevel);
        assertEquals("开始下载", button(dialog).getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.cancel).getVisibility());
        assertFalse(shadowOf(dialog).isCancelable());
    }

    @Test
    public void downloadPausesResumesFromTheKeptSizeAndInstalls() throws Exception {
        UpdateDialog dialog = updateDialog(FORCED_UPDATE);
        // The first click starts the download; the label's prefix then shows progress. The second
        // click pauses, and the label offers to go on.
        button(dialog).performClick();
        waitForText(dialog, "已下载");
        button(dialog).performClick();
        waitForText(dialog, "继续下载");
        // The stored size of the paused task must be above zero, so the resume below can be told
        // apart from a restart.
        long kept = new DataKeeper(activity).getAllDownLoadInfo().get(0).getDownloadSize();
        assertTrue(kept > 0);

        button(dialog).performClick();
        waitForText(dialog, "开始安装");
        // The server logs the offset each request asked for, so this proves the resumed request
        // started at the kept size and not at zero.
        assertTrue(ServerProcess.log().contains("update apk game-2.0.apk from " + kept));
        File apk = new File(FileHelper.getFileDefaultPath() + "/(1)game-2.0.apk");
        assertTrue(apk.exists());
        assertInstaller(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(), "game-2.0.apk");
    }

    @Test
    public void notificationShowsProgressPausesOnTapAndInstallsWhenDone() throws Exception {
        UpdateDialog dialog = updateDialog(FORCED_UPDATE);
        button(dialog).performClick();
        waitFor(() -> notification() != null);
        assertEquals("下载更新...", notificationTitle());
        assertEquals(100, notification().extras.getInt(Notification.EXTRA_PROGRESS_MAX));

        // a tap on the progress notification starts the service with the task: it pauses
        ShadowPendingIntent tap = shadowOf(notification().contentIntent);
        assertTrue(tap.isServiceIntent());
        // Distinct start IDs, 1 and then 2, are passed; the same saved intent toggles the task,
        // pausing it here and resuming it below.
        service.onStartCommand(tap.getSavedIntent(), 0, 1);
        waitFor(() -> "暂停更新...".equals(notificationTitle()));
        // The dialog's label follows the pause made through the notification, so both views show
        // the same task state.
        assertEquals("继续下载", button(dialog).getText().toString());

        service.onStartCommand(tap.getSavedIntent(), 0, 2);
        waitFor(() -> "点击安装".equals(notificationTitle()));
        // Once the download is done, the content intent is replaced by an activity intent that
        // opens the installer.
        ShadowPendingIntent install = shadowOf(notification().contentIntent);
        assertTrue(install.isActivityIntent());
        assertInstaller(install.getSavedIntent(), "game-2.0.apk");
    }

    @Test
    public void forceLevelDecidesWhetherTheDialogCanBeClosed() throws Exception {
        startGame(PLAIN);
        // Polls the server log for up to 500 × 20 ms = 10 s for the check of 118955. The extra 200
        // ms and the looper idle let any dialog from its reply be shown before asserting that none
        // is.
        for (int i = 0; i < 500 && !ServerProcess.log().contains("update check of 118955"); i++) {
            Thread.sleep(20);
        }
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog() instanceof UpdateDialog);

        UpdateDialog optional = updateDialog(OPTIONAL);
        // Level 1 leaves cancel visible and the dialog cancelable, unlike the level-2 dialog in
        // the first test.
        assertEquals(1, optional.updateLevel);
        View cancel = optional.findViewById(R.id.cancel);
        assertEquals(View.VISIBLE, cancel.getVisibility());
        assertTrue(shadowOf(optional).isCancelable());
        cancel.performClick();
        assertFalse(optional.isShowing());
    }
}
