/*
 * Runs the launcher and download activities under Robolectric against a running ServerProcess
 * whose log records what the server side received, checking flows as a user drives them: launch,
 * the gate dialogs, play, back-press handling, trial timeout, install and the download handover.
 * setUp clears the static state these classes keep between tests (dialogs, prefs cache, download
 * manager fields, the network receiver's listeners), resets the engine shadow and re-runs the
 * channel SDK's attach and the SDK manager's init. Helpers start one activity at a time, wait for
 * dialogs by DialogEnum, tap views and then idle the main looper, and search only the part of the
 * server log written during the current test. tearDown restores the API base URL, which one test
 * changes.
 */
package com.rennotix.zennorio.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.asjd.tx.guopan.R;
import com.belnotec.yegameSdk.yegame.chinaSDK;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.caldalor.interflowsdk.SWInterflow;
import com.fenrotix.channel.guopan.GPsdkSDK;
import com.rennotix.zennorio.datapoint.DownloadStartSourceEnum;
import com.rennotix.zennorio.dialog.DialogEnum;
import com.rennotix.zennorio.dialog.DialogFactory;
import com.rennotix.zennorio.dialog.DialogPhoneTraffic;
import com.rennotix.zennorio.download.GlobalDownloadManagerEx;
import com.rennotix.zennorio.ly.sdkinterface.LySDKManager;
import com.rennotix.zennorio.model.AllGameConfigInfo;
import com.rennotix.zennorio.model.PlayData;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Set;

import app.datapoint.StatsCollector;
import app.helper.AdPrefs;
import app.helper.FileLogger;
import app.http.SwRequestManager;
import lib.net.download.DownloadManager;
import start.Phone;
import stub.host.ServerProcess;
import stub.host.ShadowNativePlayer;
import zennorio.ui.dialog.BaseDialog;

/**
 * The app as a user meets it: the launcher against the server stand-in (cloud platform, merge server, APK host)
 * with the channel layer and the engine stand-in, driven by taps, back presses and the clock.
 */
@RunWith(RobolectricTestRunner.class)
public class ZennoRioActivityTest {
    /**
     * The base URL before any test changes it, restored in tearDown since
     * SwRequestManager.apiBaseUrl is static.
     */
    private static final String API = SwRequestManager.apiBaseUrl;
    private Application app;
    /**
     * Log length at the start of the test; saw searches only text after it, so requests from
     * earlier tests don't count.
     */
    private int serverLogStart;
    /**
     * The one live activity controller; start destroys it before building the next.
     */
    private ActivityController<? extends Activity> current;

    @Before
    public void setUp() throws Exception {
        // The server is started if needed, then the log offset is taken so this test's lines begin
        // there.
        ServerProcess.ensureStarted();
        serverLogStart = ServerProcess.log().length();
        app = RuntimeEnvironment.getApplication();
        // Static state that earlier tests leave behind (a test is a fresh process), then the channel's start again.
        DialogFactory.dialogs.clear();
        AdPrefs.cache.clear();
        DialogPhoneTraffic.Companion.setAllowThisTimeDownLoad(false);
        ShadowNativePlayer.reset();
        DownloadManager.getInstance().getTaskMap().clear();
        GlobalDownloadManagerEx downloads = GlobalDownloadManagerEx.getImpl();
        downloads.mDownloadListeners.clear();
        downloads.mDownloadInterface = null;
        downloads.mDownloadInfo = null;
        // Flags reset so a bound or playing state from another test can't steer this one.
        downloads.mIsBound = downloads.mIsBinding = downloads.isCanDownLoad = downloads.mIsGamePlaying = false;
        // NetworkUtils keeps its change listeners in a private nested receiver singleton;
        // reflection reaches that set and empties it, so listeners left by earlier activities are
        // not called.
        Class<?> receiver = Class.forName(NetworkUtils.class.getName() + "$NetworkChangedReceiver");
        Method getReceiver = receiver.getDeclaredMethod("getInstance");
        getReceiver.setAccessible(true);
        Field listeners = receiver.getDeclaredField("mListeners");
        listeners.setAccessible(true);
        ((Set<?>) listeners.get(getReceiver.invoke(null))).clear();
        // The channel classes' statics are refreshed before chinaSDK attaches to the application
        // again, so the channel starts as in a fresh process.
        Phone.freshStatics(chinaSDK.class, GPsdkSDK.class);
        chinaSDK.getInstance().onAppAttachBaseContext(app);
        // Cleared so the interflow SDK initialises again in this test.
        SWInterflow.initialized = false;
        LySDKManager.initLySdkInterface(app, StatsCollector.toJsonString(app), null);
    }

    @After
    public void tearDown() {
        SwRequestManager.apiBaseUrl = API;
    }

    private ZennoRioActivity launch(boolean wifi) {
        // true prepares a Wi-Fi connection, false mobile data; in these tests mobile data leads to
        // the enter dialog while Wi-Fi goes straight to play.
        Phone.prepare(wifi);
        return start(ZennoRioActivity.class, null);
    }

    /** Starts an activity as the system does: the one before it, finished or left, is destroyed first. */
    private <T extends Activity> T start(Class<T> type, Intent intent) {
        if (current != null) {
            // Only one activity stays alive at a time, as when the system replaces one screen with
            // the next.
            current.pause().stop().destroy();
        }
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        current = controller;
        return controller.setup().get();
    }

    private static BaseDialog<?> dialog(DialogEnum e) {
        // Runs the clock for up to 30 s until the dialog shows, failing with the enum's name
        // otherwise.
        assertTrue(e + " shown", Phone.runUntil(() -> DialogFactory.isShowing(e), 30000));
        return DialogFactory.getDialog(e);
    }

    private static void tap(Dialog dialog, int id) {
        tap(dialog.findViewById(id));
    }

    private static void tap(View view) {
        // performClick returns false when the view has no click listener, so this also catches
        // taps on inert views; idling then runs whatever the click posted.
        assertTrue(view.performClick());
        shadowOf(getMainLooper()).idle();
    }

    /** The user leaves the game: back (2 s after the last counted press), then the exit dialog's leave button. */
    private static void leave(ZennoRioActivity activity) {
        // 2100 ms clears the 2 s window after the last counted back press, so this press counts.
        Phone.run(2100);
        activity.onBackPressed();
        tap(dialog(DialogEnum.DIALOG_EXIT_PLAY), R.id.btnLeft);
        assertTrue(activity.isFinishing());
    }

    private static boolean playing(ZennoRioActivity activity) {
        // A child in the play layout is what these tests take as proof that play started.
        return ((ViewGroup) activity.findViewById(R.id.mZennoRioPlayLl)).getChildCount() > 0;
    }

    /** Whether the server stand-in logged this during the test. */
    private boolean saw(String part) {
        try {
            // log can throw a checked exception; rethrowing it unchecked lets saw be called inside
            // lambdas.
            return ServerProcess.log().substring(serverLogStart).contains(part);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private void assertInstallerOpened() {
        // Takes the next started activity off the shadow's queue, so each call consumes one
        // intent; an install is an ACTION_VIEW with the APK MIME type.
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void startLoadsTheGameLogsInThroughTheChannelAndPlaysOnWifiThenExitOffersInstall() throws Exception {
        // On Wi-Fi no enter dialog appears and play starts by itself.
        ZennoRioActivity activity = launch(true);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.mZennoRioBgIv).getVisibility());
        // The request manager takes its secret from the app's string resource during launch.
        assertEquals(app.getString(R.string.appSecret), SwRequestManager.appSecret);
        assertTrue(Phone.runUntil(() -> playing(activity), 30000));
        assertTrue(saw("cloud: login third:YouYu:"));
        assertEquals("com.example.starvoyage", activity.gameConfig.getDownloadInfo().getPackageName());
        // This login counts one open, starting from the cleared cache.
        assertEquals(1, AdPrefs.getInt2(activity, "key_open_nums", 0));
        // A toast with exactly this text must have been shown during launch.
        assertTrue(shadowOf(app).getShownToasts().stream().anyMatch(t -> "有新资源在后台更新".contentEquals(((TextView) t.getView()).getText())));

        // The stream: the overlay goes 7 s after ready, the delay label shows, heartbeats reach the platform.
        Phone.run(8000);
        assertEquals(View.GONE, activity.findViewById(R.id.gameLoading).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.mZennoRioBgIv).getVisibility());
        TextView delay = activity.findViewById(R.id.mADPlayDelayTv);
        // The label shows the shadow's network delay in ms, coloured at the first delay level.
        assertEquals(ShadowNativePlayer.NETWORK_DELAY_MS + "ms", delay.getText().toString());
        assertEquals(activity.getColor(R.color.color_delay_level_1), delay.getCurrentTextColor());
        assertTrue(Phone.runUntil(() -> saw("cloud: keepalive"), 10000));

        // On Wi-Fi the APK downloads while playing; back then offers install.
        assertTrue(Phone.runUntil(() -> activity.downloadManager.getApkFile() != null, 60000));
        activity.onBackPressed();
        BaseDialog<?> exit = dialog(DialogEnum.DIALOG_EXIT_INSTALL);
        // btnRight opens the installer but leaves the dialog open; btnClose then dismisses it.
        tap(exit, R.id.btnRight);
        assertInstallerOpened();
        tap(exit, R.id.btnClose);
        assertFalse(exit.isShowing());
        // 2.1 s later, so the next back press counts again.
        Phone.run(2100);
        activity.onBackPressed();
        // btnLeft leaves: the activity finishes and the server logs a disconnect.
        tap(dialog(DialogEnum.DIALOG_EXIT_INSTALL), R.id.btnLeft);
        assertTrue(activity.isFinishing());
        assertTrue(Phone.runUntil(() -> saw("cloud: disconnect"), 10000));

        // The next start finds the APK: install instead of play.
        ZennoRioActivity next = start(ZennoRioActivity.class, null);
        tap(dialog(DialogEnum.DIALOG_INSTALL), R.id.btnRight);
        assertInstallerOpened();
        assertFalse(playing(next));
    }

    @Test
    public void onMobileDataTheTrialRunsOutAndTheDownloadScreenAsksBeforeUsingData() throws Exception {
        ZennoRioActivity activity = launch(false);
        // Entering on mobile data stores phone_traffic_tip as false, so the tip is not asked
        // again.
        tap(dialog(DialogEnum.DIALOG_ENTER), R.id.btnLeft);
        assertFalse(AdPrefs.getBoolean2(activity, "phone_traffic_tip", true));
        assertTrue(Phone.runUntil(() -> playing(activity) && saw("cloud: keepalive"), 30000));

        // The trial's time (the login's playRemainTime) runs out: play stops and the gate offers the update.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(activity.gameConfig.getPlayInfo().getPlayTime()));
        BaseDialog<?> update = dialog(DialogEnum.DIALOG_UPDATE_IMMEDIATELY);
        assertFalse(playing(activity));
        assertTrue(Phone.runUntil(() -> saw("cloud: disconnect"), 10000));
        tap(update, R.id.btnRight);
        Intent handover = shadowOf(app).getNextStartedActivity();
        // The handover targets DownLoadActivity with the unable-to-play source in param1, and the
        // launcher finishes.
        assertEquals(DownLoadActivity.class.getName(), handover.getComponent().getClassName());
        assertEquals(DownloadStartSourceEnum.DOWNLOAD_TYPE_FOREGROUND_WITH_UNABLE_PLAY, handover.getSerializableExtra("param1"));
        assertTrue(activity.isFinishing());

        // The launcher's intent is reused, so the download screen sees the same extras.
        DownLoadActivity download = start(DownLoadActivity.class, handover);
        // On mobile data the download screen asks first; btnRight agrees to use data.
        tap(dialog(DialogEnum.DIALOG_PHONE_TRAFFIC), R.id.btnRight);
        TextView button = download.findViewById(R.id.btnContinue);
        // The button turns to the install label once the download completes, with the progress bar
        // at 100.
        assertTrue(Phone.runUntil(() -> app.getString(R.string.btn_install).contentEquals(button.getText()), 60000));
        assertEquals(100, ((ProgressBar) download.findViewById(R.id.progressBar)).getProgress());
        tap(button);
        assertInstallerOpened();
    }

    @Test
    public void overTheOpenLimitTheGateOffersTheUpdateOrPlay() throws Exception {
        // The served config allows 5 opens; each login counts one.
        AdPrefs.putInt2(app, "key_open_nums", 5);
        ZennoRioActivity activity = launch(false);
        tap(dialog(DialogEnum.DIALOG_ENTER_UPDATE), R.id.btnLeft);
        assertTrue(Phone.runUntil(() -> playing(activity), 30000));
        // The login above counted another open, so the next launch is also over the limit.
        leave(activity);

        ZennoRioActivity next = start(ZennoRioActivity.class, null);
        // Set before the tap; the assert below shows the handover clears it again, so it holds for
        // one download only.
        DialogPhoneTraffic.Companion.setAllowThisTimeDownLoad(true);
        tap(dialog(DialogEnum.DIALOG_ENTER_UPDATE), R.id.btnRight);
        Intent handover = shadowOf(app).getNextStartedActivity();
        // btnRight picks the update: the download starts with the able-to-play source, and the
        // launcher finishes.
        assertEquals(DownloadStartSourceEnum.DOWNLOAD_TYPE_FOREGROUND_WITH_ABLE_PLAY, handover.getSerializableExtra("param1"));
        assertFalse(DialogPhoneTraffic.Companion.getAllowThisTimeDownLoad());
        assertTrue(next.isFinishing());
    }

    @Test
    public void aFailedRequestOffersReconnectWhichStartsOver() throws Exception {
        // A base URL no request can reach, so the first request fails and the reconnect dialog
        // appears.
        SwRequestManager.apiBaseUrl = "https://offline.cloudservice.example/api/";
        launch(false);
        BaseDialog<?> reconnect = dialog(DialogEnum.DIALOG_RECONNECT);
        // Restored before the tap so the retry reaches the running server.
        SwRequestManager.apiBaseUrl = API;
        tap(reconnect, R.id.btnConnect);
        // While retrying, the message reads connecting and the connect button is disabled.
        assertEquals(app.getString(R.string.connecting), ((TextView) reconnect.findViewById(R.id.tvMsg)).getText().toString());
        assertFalse(reconnect.findViewById(R.id.btnConnect).isEnabled());
        // Game info and login again, then the gate (on mobile data: the enter dialog).
        dialog(DialogEnum.DIALOG_ENTER);
        // Once the gate shows, the reconnect dialog is gone.
        assertFalse(reconnect.isShowing());
    }

    @Test
    public void theEnterDialogShowsItsOwnTipNotTheEnterAndUpdateOne() throws Exception {
        launch(false);
        TextView tip = dialog(DialogEnum.DIALOG_ENTER).findViewById(R.id.tvMsg);
        // The tip must be tip_enter, not the text of the enter-and-update dialog.
        assertEquals(app.getString(R.string.tip_enter), tip.getText().toString());
    }

    @Test
    public void theChannelLoginTokenIsNotWrittenToTheLog() throws Exception {
        // The app's log switched on, as a device's debug.xlog.level does.
        FileLogger.logLevel = 1;
        try {
            launch(false);
            dialog(DialogEnum.DIALOG_ENTER);
            assertTrue(saw("cloud: login third:YouYu:"));
            // No log line may hold 32 hex digits after result= or a JSON token key; (?s) lets .*
            // span line breaks in multi-line messages.
            assertTrue(ShadowLog.getLogs().stream().noneMatch(l -> l.msg != null && l.msg.matches("(?s).*(result=|\"token\":\")[0-9a-f]{32}.*")));
        } finally {
            FileLogger.logLevel = 0;
        }
    }

    @Test
    public void playDataWithConnectInfoCanBeSerialized() throws Exception {
        // The session id is nested under connectInfo.resultInfo and the pad code under
        // connectInfo, so the getters read through nested objects.
        PlayData play = GsonUtils.fromJson("{playId:'p1',connectInfo:{padCode:'pad1',resultInfo:{sessionId:'s1'}}}", PlayData.class);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Java serialization round trip: a non-Serializable field anywhere inside would throw
        // NotSerializableException here.
        new ObjectOutputStream(bytes).writeObject(play);
        PlayData copy = (PlayData) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        assertEquals("p1", copy.getPlayId());
        assertEquals("s1", copy.getSessionId());
        assertEquals("pad1", copy.getPadCode());
    }

    @Test
    public void backPressesOpenExitPlayAndAStreakOfThreeShowsTheDeviceInfo() throws Exception {
        ZennoRioActivity activity = launch(false);
        tap(dialog(DialogEnum.DIALOG_ENTER), R.id.btnLeft);
        assertTrue(Phone.runUntil(() -> playing(activity) && saw("cloud: keepalive"), 30000));
        // 2 s after play starts the back press counts and opens the exit dialog.
        Phone.run(2000);
        activity.onBackPressed();
        BaseDialog<?> exit = dialog(DialogEnum.DIALOG_EXIT_PLAY);
        // btnRight stays in the game, so play goes on.
        tap(exit, R.id.btnRight);
        assertFalse(exit.isShowing());
        assertTrue(playing(activity));

        // A press within 2 s of the last counted one is ignored.
        Phone.run(1000);
        // 1 s after the counted press, so it is ignored and no dialog shows.
        activity.onBackPressed();
        assertFalse(DialogFactory.hasDialogShowing());
        // Counted presses 2-5 s apart make a streak, a gap over 5 s starts it again; the third opens the info.
        for (long gap : new long[]{2000, 6000, 3000, 3000}) {
            Phone.run(gap);
            activity.onBackPressed();
            // No alert appears after any of these four presses; the next counted press 3 s later
            // is the one that opens it.
            assertNull(ShadowAlertDialog.getLatestAlertDialog());
        }
        Phone.run(3000);
        activity.onBackPressed();
        // The device info is an AlertDialog whose message lists the session id, a uuid and the
        // game id.
        AlertDialog info = ShadowAlertDialog.getLatestAlertDialog();
        String text = shadowOf(info).getMessage().toString();
        assertTrue(text, text.contains("play_sessionId: ") && text.contains("uuid: ") && text.contains("gameId: 10231"));
        info.dismiss();

        // Four quick taps on the delay label show it too.
        View delay = activity.findViewById(R.id.mADPlayDelayTv);
        // Four taps 200 ms apart must bring up a new info alert, not the one dismissed above.
        for (int i = 0; i < 4; i++) {
            tap(delay);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        assertNotSame(info, ShadowAlertDialog.getLatestAlertDialog());

        // Leave: play stops and the session is disconnected.
        tap(DialogFactory.getDialog(DialogEnum.DIALOG_EXIT_PLAY), R.id.btnLeft);
        assertTrue(activity.isFinishing());
        assertTrue(Phone.runUntil(() -> saw("cloud: disconnect"), 10000));
    }

    @Test
    public void leavingBeforeTheConnectAnswerArrivesStartsNoEngine() throws Exception {
        ZennoRioActivity activity = launch(false);
        BaseDialog<?> enter = dialog(DialogEnum.DIALOG_ENTER);
        // 2.1 s so the back press after entering counts.
        Phone.run(2100);
        // Enter, then leave (back, exit) while the connect answer waits for the main thread.
        assertTrue(enter.findViewById(R.id.btnLeft).performClick());
        // Real-time polling, about 10 s at most, for the server to log the connect request while
        // the main looper is not run.
        for (int i = 0; i < 500 && !saw("cloud: connect"); i++) {
            Thread.sleep(20);
        }
        assertTrue(saw("cloud: connect"));
        activity.onBackPressed();
        assertTrue(DialogFactory.getDialog(DialogEnum.DIALOG_EXIT_PLAY).findViewById(R.id.btnLeft).performClick());
        // Running 10 s afterwards delivers the queued answer; no engine view may appear and no
        // onRequestOk may be logged under that tag.
        Phone.run(10000);
        assertTrue(activity.isFinishing());
        assertFalse(playing(activity));
        assertTrue(ShadowLog.getLogsForTag("XLog_release_1").stream().noneMatch(l -> l.msg.contains("onRequestOk")));
    }

    @Test
    public void theCloudGamesDistrictConfigIsUploadedAppliedAndComesBackAtTheNextLogin() throws Exception {
        ZennoRioActivity activity = launch(false);
        tap(dialog(DialogEnum.DIALOG_ENTER), R.id.btnLeft);
        assertTrue(Phone.runUntil(() -> playing(activity) && saw("cloud: keepalive"), 30000));
        // Two configs: a type 1 file with base64 content whose name carries a &s prefix, and a
        // type 0 preferences file with one string and one int attribute.
        String configs = "[{\"FileType\":\"1\",\"FileName\":\"&s/files/district.json\",\"FileContent\":\""
                + Base64.encodeToString("{\"zone\":1}".getBytes(), Base64.NO_WRAP) + "\"},"
                + "{\"FileType\":\"0\",\"FileName\":\"game_prefs.xml\",\"Attributes\":[{\"key\":\"server\",\"value\":\"s1\"},"
                + "{\"key\":\"level\",\"value\":3}]}]";
        // The cloud game's message, as the cloud phone relays it.
        app.sendBroadcast(new Intent("caldalor.intent.action.APP_MESSAGE").putExtra("message_body",
                new JSONObject().put("type", "cloudDistrictServerConfig").put("data", configs).toString()));
        // The file config is expected as district.json in the app's files dir, and the preferences
        // config in game_prefs with level stored as an int.
        File file = new File(app.getFilesDir(), "district.json");
        SharedPreferences prefs = app.getSharedPreferences("game_prefs", Context.MODE_PRIVATE);
        // The server must also have logged the upload of the config for this user.
        assertTrue(Phone.runUntil(() -> file.exists() && prefs.getInt("level", 0) == 3
                && saw("cloud: district config of user"), 10000));
        assertEquals("{\"zone\":1}", new String(Files.readAllBytes(file.toPath())));
        assertEquals("s1", prefs.getString("server", null));

        // Deleted before leaving, so its return on the next launch shows the config came back from
        // the server at login.
        file.delete();
        leave(activity);
        start(ZennoRioActivity.class, null);
        assertTrue(Phone.runUntil(file::exists, 30000));
    }

    @Test
    public void aDownloadScreenRecreatedOnItsOwnConfiguresTheDownloadFromItsIntentAndDownloadsTheApk() throws Exception {
        // Prepared with no launcher started first, so the download screen has only its intent to
        // go by.
        Phone.prepare(true);
        // The config the launcher would pass in param0: package, APK URL with md5, a speed limit
        // and an empty red spot config.
        AllGameConfigInfo config = GsonUtils.fromJson("{downloadInfo:{appName:'Game',packageName:'com.example.game',"
                + "downloadUrl:'https://dl.cloudservice.example/games/starvoyage-1.4.2.apk',md5:'4e44da712562cd83048c7646d3f4dfea'},"
                + "playDownloadInfo:{downloadSpeedLimit:200},redSpotConfig:{}}", AllGameConfigInfo.class);
        DownLoadActivity download = start(DownLoadActivity.class, new Intent(app, DownLoadActivity.class).putExtra("param0",
                config).putExtra("param1", DownloadStartSourceEnum.DOWNLOAD_TYPE_FOREGROUND_WITH_UNABLE_PLAY));
        TextView button = download.findViewById(R.id.btnContinue);
        // The install label shows once the download has finished.
        assertTrue(Phone.runUntil(() -> app.getString(R.string.btn_install).contentEquals(button.getText()), 30000));
    }

    @Test
    public void theDownloadScreenAsksForNotificationsAndLeavesWithoutNetwork() throws Exception {
        Phone.prepare(false);
        // Notification importance none makes the screen ask to open notification settings.
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .setImportance(NotificationManager.IMPORTANCE_NONE);
        // Without a network, the no-network tip follows the notification prompt.
        Phone.network(-1);
        DownLoadActivity download = start(DownLoadActivity.class, new Intent(app, DownLoadActivity.class)
                .putExtra("param1", DownloadStartSourceEnum.DOWNLOAD_TYPE_FOREGROUND_WITH_UNABLE_PLAY));
        tap(dialog(DialogEnum.DIALOG_NOTIFY_OPEN), R.id.bt_right);
        // bt_right opens the application details settings page.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        tap(dialog(DialogEnum.DIALOG_NO_NET_TIP), R.id.btnRight);
        // Accepting the no-network tip finishes the download screen.
        assertTrue(download.isFinishing());
    }
}
