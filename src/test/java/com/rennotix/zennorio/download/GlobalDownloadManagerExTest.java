/*
 * Runs the game APK download end to end under Robolectric against the local server process. Each
 * test builds a game config from JSON, binds a new GlobalDownloadManagerEx to a freshly created
 * DownloadService whose binder Robolectric hands back for bindService, and then drives starts,
 * pauses, speed limits and network or storage changes. It checks the listener events, the finished
 * file's MD5, the service's read constraints and the request lines the server logged since the
 * test began. setUp resets statics that earlier tests may have changed and sets wifi and mounted
 * storage. tearDown ends the manager and service and empties the download library's task map, so
 * that no task carries into the next test.
 */
package com.rennotix.zennorio.download;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static start.Phone.waitFor;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.asjd.tx.guopan.R;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;
import com.rennotix.zennorio.activity.DownLoadActivity;
import com.rennotix.zennorio.datapoint.DownLoadStopSourceEnum;
import com.rennotix.zennorio.datapoint.DownloadStartSourceEnum;
import com.rennotix.zennorio.dialog.DialogPhoneTraffic;
import com.rennotix.zennorio.model.AllGameConfigInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;
import java.util.zip.ZipFile;

import app.helper.AdPrefs;
import app.helper.ApkUtil;
import app.helper.BadgeHelper;
import app.http.SwRequestManager;
import lib.net.download.DownloadManager;
import start.Phone;
import stub.host.ServerProcess;
import zennorio.download.callback.DownloadListener;
import zennorio.helper.NotifyHelper;

/**
 * The game APK's background download: GlobalDownloadManagerEx bound to the real DownloadService (its binder
 * delivered by Robolectric), against the APK host stand-in, which serves a 196728-byte APK.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GlobalDownloadManagerExTest {
    /** The download URL the platform's data names: the only path the APK host serves. */
    private static final String URL = "https://dl.cloudservice.example/games/starvoyage-1.4.2.apk";
    /**
     * The configured checksum: assertWholeApk compares the downloaded file's lowercased MD5 to it,
     * and the finish event reports it.
     */
    private static final String MD5 = "4e44da712562cd83048c7646d3f4dfea";
    private static final DownloadStartSourceEnum PLAY = DownloadStartSourceEnum.DOWNLOAD_TYPE_FOREGROUND_WITH_PLAY;

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Each listener callback appends one tag here; progress tags carry the info's status, so the
     * tests wait for "progress3" after a pause. The list is copy-on-write because callbacks can
     * come from threads other than the test thread.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    private GlobalDownloadManagerEx gdm;
    private DownloadService service;
    /**
     * The server log's length at setUp, so serverLog searches only lines this test caused; the
     * restart test moves it forward before its second part.
     */
    private int serverLogStart;

    @Before
    public void setUp() throws Exception {
        ServerProcess.ensureStarted();
        // Read after ensureStarted, so the log is already there to measure.
        serverLogStart = ServerProcess.log().length();
        Utils.init(app);
        SwRequestManager.appKey = app.getString(R.string.appKey);
        SwRequestManager.appSecret = app.getString(R.string.appSecret);
        // A new NotifyHelper singleton, so notifications from an earlier test are not reused.
        NotifyHelper.SingletonHolder.INSTANCE = new NotifyHelper();
        BadgeHelper.lastSetTime = 0;
        AllGameConfigInfo.PackConfig.sPackConfig = null;
        // Mobile-data consent starts off; the mobile-data test depends on this.
        DialogPhoneTraffic.Companion.setAllowThisTimeDownLoad(false);
        Phone.freshStatics();
        network(ConnectivityManager.TYPE_WIFI);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registers 100000 total, free and available blocks; lowStorage re-registers with only 10
        // free.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100_000, 100_000, 100_000);
    }

    @After
    public void tearDown() {
        // Every test binds at least once, so gdm and service are set when stop runs.
        stop();
    }

    /** Ends this manager and its service, and the download library's tasks with them (as when the process ends). */
    private void stop() {
        // Downloads are disallowed before the manager and service go. The library's singleton task
        // map is cleared last because it outlives each test.
        gdm.setCanDownLoad(false);
        gdm.destroy();
        service.onDestroy();
        DownloadManager.getInstance().getTaskMap().clear();
    }

    private void network(int type) {
        // A negative type stands for no network at all: the active network info becomes null,
        // which the no-network test uses with -1.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(type < 0 ? null
                : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** The game config as the platform sends it, with these download settings. */
    private static AllGameConfigInfo config(String url, int speedLimit, String packConfig) {
        // speedLimit -1 is used for unlimited runs, 0 keeps the download off in game, and 100
        // yields a read buffer of 102. The background test sees the limit lifted between 1900 and
        // 2000 ms after onBackground, which matches removeDownloadSpeedLimit 2. A non-null
        // packConfig is spliced in as raw JSON.
        return new Gson().fromJson("{downloadInfo:{appName:'Game',packageName:'com.example.game',downloadUrl:'" + url
                + "',md5:'" + MD5 + "'},playDownloadInfo:{downloadSpeedLimit:" + speedLimit + ",removeDownloadSpeedLimit:2},"
                + "redSpotConfig:{redSpotBeginDownload:1,redSpotPauseDownload:1,redSpotFinishDownload:1}"
                + (packConfig == null ? "" : ",packConfig:" + packConfig) + "}", AllGameConfigInfo.class);
    }

    /** A new manager set up with the config as the app does it, bound to a new service, allowed to download. */
    private GlobalDownloadManagerEx bind(AllGameConfigInfo config) {
        // The service is created before its binder is registered, so the manager's bindService
        // gets this instance and the tests can read service.constraints.
        service = Robolectric.buildService(DownloadService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, DownloadService.class),
                new ComponentName(app, DownloadService.class), service.onBind(null));
        gdm = new GlobalDownloadManagerEx();
        gdm.registerDownloadListener(new DownloadListener() {
            @Override public void onPrepare() { events.add("prepare"); }
            @Override public void onStart(DownloadInfo info) { events.add("start"); }
            @Override public void onPause() { events.add("pause"); }
            @Override public void onProgress(DownloadInfo info) { events.add("progress" + info.getStatus()); }
            @Override public void onFinish(DownloadInfo info) { events.add("finish"); }
            @Override public void onError(DownloadInfo info) { events.add("error"); }
        });
        gdm.setRedSpotConfig(config.redSpotConfig);
        gdm.initDownloadInfoConfig(app, config);
        gdm.setCanDownLoad(true);
        // Advances the main looper by 2.1 s so that the posted binding and setup work has run
        // before the test goes on.
        idle(2100);
        return gdm;
    }

    private static void idle(long ms) {
        // Runs only main-looper tasks due within that span of looper time. Worker threads are not
        // advanced, so the tests wait for them with waitFor or Thread.sleep.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private long currentSize() {
        return gdm.getWrapDownloadInfo().getCurrentSize();
    }

    private List<String> serverLog(String part) {
        try {
            // Takes the log from serverLogStart onward, splits it into lines and keeps those that
            // contain part.
            return Arrays.stream(ServerProcess.log().substring(serverLogStart).split("\n")).filter(line -> line.contains(part)).collect(Collectors.toList());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private void downloadLimited() throws InterruptedException {
        // A 16 limit keeps the download slow enough to act on mid-way; waiting past 4096 bytes
        // ensures some data is on disk before a pause.
        bind(config(URL, 16, null)).startLimit();
        gdm.startDownload(PLAY);
        waitFor(() -> currentSize() > 4096);
    }

    private void assertWholeApk() {
        assertEquals(MD5, FileUtils.getFileMD5ToString(gdm.getApkFile()).toLowerCase());
    }

    @Test
    public void downloadsTheApkInTheServiceRelaysProgressAndReportsTheMd5Check() throws Exception {
        // Counts the finish events logged so far, so that the later check skips them and matches
        // only this download's event.
        int finishEvents = serverLog("event gamedock_download_finish").size();
        bind(config(URL, -1, null)).startDownload(PLAY);
        waitFor(() -> events.contains("finish"));

        assertEquals("start", events.get(0));
        // Both status 1 and status 5 must have been relayed through onProgress.
        assertTrue(events.containsAll(Arrays.asList("progress1", "progress5")));
        assertWholeApk();
        assertEquals(1f, gdm.getProgress(), 0f);
        // FINISH: the configured md5 as msg, the file's own as extMsg.
        waitFor(() -> serverLog("event gamedock_download_finish").stream().skip(finishEvents).anyMatch(line ->
                line.contains("\"msg\":\"" + MD5 + "\"") && line.contains("\"extMsg\":\"" + MD5.toUpperCase() + "\"")));
    }

    @Test
    public void speedLimitHoldsWhilePlayingAndIsLiftedAfterTheConfiguredTimeInTheBackground() throws Exception {
        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
        // While the game is playing the 16 limit holds.
        bind(config(URL, 16, null)).setIsGamePlaying(true);
        gdm.startLimit();
        gdm.startDownload(PLAY);
        waitFor(() -> currentSize() > 0);
        // A real sleep, because the download runs on worker threads that looper idling does not
        // advance.
        Thread.sleep(1000);
        // After at least one second the size must stay under 32768 bytes, two seconds' worth at 16
        // KB per second.
        assertTrue(currentSize() < 2 * 16 * 1024);

        // utilcode's app-status watch tells GDM the app went to the background (other tests' activities
        // may still count as shown in this sandbox, so it is told here as the watch would).
        activity.pause().stop();
        gdm.mOnAppStatusChangedListener.onBackground(activity.get());
        idle(1900);
        // At 1900 ms the read interval is still 1; 100 ms later it is 0, so the limit lifts at
        // 2000 ms.
        assertEquals(1, service.constraints.getReadInterval());
        idle(100);
        assertEquals(0, service.constraints.getReadInterval());
        waitFor(() -> events.contains("finish"));
    }

    @Test
    public void theDownloadScreenAfterPlayIsNotHeldToTheInGameLimit() throws Exception {
        // Play with a limit of 0 (a read buffer of 0) ends; the update dialog hands over to the download screen.
        AllGameConfigInfo config = config(URL, 0, null);
        bind(config).setIsGamePlaying(true);
        // The limit is set while playing and play then ends; the screen must still finish although
        // the configured limit is 0.
        gdm.startLimit();
        gdm.setIsGamePlaying(false);
        ActivityController<DownLoadActivity> screen = Robolectric.buildActivity(DownLoadActivity.class,
                new Intent(app, DownLoadActivity.class).putExtra("param0", config)
                        .putExtra("param1", DownloadStartSourceEnum.DOWNLOAD_TYPE_FOREGROUND_WITH_UNABLE_PLAY));
        // The manager is injected before setup, so the screen's start uses this bound manager
        // rather than another.
        screen.get().downloadManager = gdm;
        screen.setup();
        waitFor(() -> events.contains("finish"));
        assertWholeApk();
    }

    @Test
    public void pausedDownloadResumesFromWhereItStopped() throws Exception {
        downloadLimited();
        gdm.pauseDownload(DownLoadStopSourceEnum.DOWNLOAD_STOP_WITH_APP_STATUS_CHANGED);
        // Waits for the paused status, then sleeps 300 ms to confirm the size no longer grows.
        waitFor(() -> events.contains("progress3"));
        long stoppedAt = currentSize();
        Thread.sleep(300);
        assertEquals(stoppedAt, currentSize());

        // Only the limit is lifted after the pause, yet the download goes on to finish.
        gdm.stopLimit();
        waitFor(() -> events.contains("finish"));
        // Exactly one request starts at the paused size, so the resume continues from the bytes
        // already on disk.
        assertEquals(1, serverLog("dl /games/starvoyage-1.4.2.apk from " + stoppedAt).size());
        assertWholeApk();
    }

    @Test
    public void notificationAndBadgeFollowTheDownloadAndTheirTapsLeadBackOrToTheInstaller() throws Exception {
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        downloadLimited();
        idle(500);
        // Notification id 101 carries number 1 while downloading; its RemoteViews are inflated
        // into a real frame to read the status text.
        Notification shown = shadowOf(manager).getNotification(101);
        assertEquals(1, shown.number);
        TextView status = shown.contentView.apply(app, new FrameLayout(app)).findViewById(R.id.tvProgressStatus);
        assertTrue(status.getText().toString().startsWith(app.getString(R.string.down_progress)));
        // Sending the tap's intent starts ZennoRioActivity.
        shown.contentIntent.send();
        idle(100);
        assertEquals("com.rennotix.zennorio.activity.ZennoRioActivity",
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        gdm.stopLimit();
        waitFor(() -> events.contains("finish"));
        idle(500);
        Notification finished = shadowOf(manager).getNotification(101);
        status = finished.contentView.apply(app, new FrameLayout(app)).findViewById(R.id.tvProgressStatus);
        assertEquals(app.getString(R.string.down_finish), status.getText().toString());
        // Once finished, the same notification's tap holds an intent typed as an APK, for the
        // installer.
        Intent install = shadowOf(finished.contentIntent).getSavedIntent();
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void packConfigMagicGoesIntoTheCommentOfAnApkWithoutSigningBlock() throws Exception {
        // With this packConfig the finished APK gets the magic as its zip comment; ZipFile reads
        // the comment back.
        bind(config(URL, -1, "{enable:1,blockIds:'1903654775',magic:'CG10231'}")).startDownload(PLAY);
        waitFor(() -> events.contains("finish"));
        try (ZipFile apk = new ZipFile(gdm.getApkFile())) {
            assertEquals("CG10231", apk.getComment());
        }
    }

    @Test
    public void installOpensTheSystemInstallerThroughTheFileProvider() throws Exception {
        bind(config(URL, -1, null)).startDownload(PLAY);
        waitFor(() -> events.contains("finish"));
        ApkUtil.installApk(app, new File(gdm.getApkFile()));
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The file is exposed through the FileProvider's content URI, with read permission granted
        // to the installer.
        assertEquals("content://com.asjd.tx.guopan.provider.SWCGFileProvider/xapk/starvoyage-1.4.2.apk", install.getDataString());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void noStartWithoutAValidUrl() throws Exception {
        // The URL without its scheme does not count as a valid URL.
        bind(config(URL.substring("https://".length()), -1, null)).startDownload(PLAY);
        // A real sleep for worker threads, then looper time; neither produces an event or a server
        // request.
        Thread.sleep(300);
        idle(500);
        assertTrue(events.isEmpty());
        assertTrue(serverLog("dl ").isEmpty());
    }

    @Test
    public void theServiceStartsNoTaskForAMissingInfoOrAnEmptyUrl() throws Exception {
        bind(config(URL, -1, null));
        // Calls the service interface directly: neither a null info nor an empty URL adds a task
        // to the library.
        gdm.mDownloadInterface.startDownload(null);
        DownloadInfo noUrl = new DownloadInfo();
        noUrl.downloadUrl = "";
        gdm.mDownloadInterface.startDownload(noUrl);
        idle(500);
        assertTrue(DownloadManager.getInstance().getTaskMap().isEmpty());
        assertTrue(events.isEmpty());
    }

    @Test
    public void aConfigWithoutPlayDownloadInfoStillStartsTheServiceAndDownloads() throws Exception {
        // Both playDownloadInfo and redSpotConfig are absent, so bind passes a null red-spot
        // config, yet the download still completes.
        bind(new Gson().fromJson("{downloadInfo:{appName:'Game',packageName:'com.example.game',downloadUrl:'" + URL
                + "',md5:'" + MD5 + "'}}", AllGameConfigInfo.class)).startDownload(PLAY);
        waitFor(() -> events.contains("finish"));
        assertWholeApk();
    }

    @Test
    public void noStartWithoutNetworkAndOnMobileDataOnlyWithConsent() throws Exception {
        // With no network, nothing happens at all, not even prepare.
        network(-1);
        bind(config(URL, -1, null)).startDownload(PLAY);
        idle(500);
        assertTrue(events.isEmpty());

        network(ConnectivityManager.TYPE_MOBILE);
        gdm.startDownload(PLAY);
        idle(500);
        // On mobile data without consent, only prepare is reported.
        assertEquals(Arrays.asList("prepare"), events);

        // The stored traffic-tip flag serves as consent; it is set back afterwards.
        AdPrefs.putBoolean2(app, "phone_traffic_tip", true);
        gdm.startDownload(PLAY);
        waitFor(() -> events.contains("finish"));
        AdPrefs.putBoolean2(app, "phone_traffic_tip", false);
    }

    @Test
    public void lowStoragePausesTheDownload() throws Exception {
        // Only 10 free blocks are available, which leads the download to a pause with status 3.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100_000, 10, 10);
        downloadLimited();
        waitFor(() -> events.contains("pause") && events.contains("progress3"));
        assertEquals(3, gdm.getWrapDownloadInfo().getStatus());
    }

    @Test
    public void failedDownloadIsStartedAgain() throws Exception {
        // This path does not serve the APK, so the download errors. The manager starts again: at
        // least two errors and two starts are seen.
        bind(config("https://dl.cloudservice.example/games/rule4.bin", -1, null)).startDownload(PLAY);
        waitFor(() -> events.stream().filter("error"::equals).count() >= 2);
        assertTrue(events.stream().filter("start"::equals).count() >= 2);
    }

    @Test
    public void readLimitIsTheConfiguredKilobytesPerSecondAndZeroKeepsTheDownloadOffInGame() throws Exception {
        bind(config(URL, 100, null)).startLimit();
        // A 100 limit sets a read buffer of 102 with interval 1; lifting it restores 8192 and 0.
        assertEquals(102, service.constraints.getReadBuffer());
        assertEquals(1, service.constraints.getReadInterval());
        gdm.stopLimit();
        assertEquals(8192, service.constraints.getReadBuffer());
        assertEquals(0, service.constraints.getReadInterval());
        // The manager is stopped before rebinding, because bind replaces gdm and service and the
        // old ones would otherwise keep running.
        stop();

        bind(config(URL, 0, null)).setIsGamePlaying(true);
        gdm.startDownload(PLAY);
        idle(500);
        // With a limit of 0 while playing, the start is refused and no event is sent.
        assertTrue(events.isEmpty());
    }

    @Test
    public void resumesFromTheStoredOffsetAfterARestartAndStartsOverWhenThePartIsGone() throws Exception {
        AllGameConfigInfo config = config(URL, 16, null);
        downloadLimited();
        // A null stop source is accepted.
        gdm.pauseDownload(null);
        waitFor(() -> events.contains("progress3"));
        long stoppedAt = currentSize();
        // Stopping here acts as the process ending; the rebound manager resumes from stoppedAt
        // with a single request.
        stop();
        bind(config).startDownload(PLAY);
        waitFor(() -> events.contains("finish"));
        assertEquals(1, serverLog("dl /games/starvoyage-1.4.2.apk from " + stoppedAt).size());
        assertWholeApk();
        // The next part downloads the same URL afresh: the finished task and its file go.
        gdm.mDownloadInterface.remove(gdm.mDownloadInfo);
        stop();

        events.clear();
        // Restarts the log window, so that the counts below see only the second part's requests.
        serverLogStart = ServerProcess.log().length();
        downloadLimited();
        gdm.pauseDownload(null);
        waitFor(() -> events.contains("progress3"));
        // The partial file is deleted while paused. After the limit lifts there is one error, then
        // a restart from 0. That gives two requests from 0 in all: the first start and the
        // restart.
        assertTrue(new File(gdm.getWrapDownloadInfo().getFilePath()).delete());
        gdm.stopLimit();
        waitFor(() -> events.contains("finish"));
        assertEquals(1, events.stream().filter("error"::equals).count());
        assertEquals(2, serverLog("dl /games/starvoyage-1.4.2.apk from 0").size());
        assertWholeApk();
    }
}
