/*
 * Drives each cloud-platform request of SwRequestManager and EventReporter against a local server
 * process started in setUp. What reaches the callbacks is recorded in an Answer, and waitFor
 * blocks until it arrives. setUp copies the app's key, secret and id from resources into
 * SwRequestManager's static fields, as app start does. Tests that point the static base URLs at an
 * address where nothing answers rely on restore to put them back. Answers whose data is
 * RC4-encrypted are decrypted with the app secret before parsing.
 */
package app.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static start.Phone.waitFor;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import app.callback.ResultCallback;
import app.crypto.Rc4Codec;
import app.datapoint.EventReporter;
import app.helper.FileLogger;

import com.asjd.tx.guopan.R;
import com.blankj.utilcode.util.GsonUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.blankj.utilcode.util.Utils;
import com.rennotix.zennorio.datapoint.DownLoadStopSourceEnum;
import com.rennotix.zennorio.datapoint.DownloadStartSourceEnum;
import com.rennotix.zennorio.datapoint.StaticEnum;
import com.rennotix.zennorio.model.AllGameConfigInfo;
import com.rennotix.zennorio.model.LoginResultInfo;
import com.rennotix.zennorio.model.PlayData;
import com.rennotix.zennorio.model.SwResult;
import com.rennotix.zennorio.network.ERROR;
import com.rennotix.zennorio.util.Device;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import stub.host.ServerProcess;

/** Each cloud-platform request through SwRequestManager / EventReporter against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CloudPlatformJobsTest {

    private Application app;
    /**
     * These are read when the test instance is made, before any test changes the static URLs, so
     * restore can put the originals back.
     */
    private final String api = SwRequestManager.apiBaseUrl;
    private final String sdk = SwRequestManager.sdkBaseUrl;

    /** Records what reaches a ResultCallback. */
    static class Answer<T> implements ResultCallback<T> {
        SwResult result;
        T data;
        /**
         * Holds just the request code after onResult, or the request code and error code after
         * onError, so a test reads error[0] or error[1] depending on the callback it expects.
         */
        int[] error;
        String errorMsg;

        public void onResult(int requestCode, SwResult swResult) {
            result = swResult;
            error = new int[]{requestCode};
        }

        public void onSuccess(T d) {
            data = d;
        }

        public void onError(int requestCode, int errorCode, String msg) {
            error = new int[]{requestCode, errorCode};
            errorMsg = msg;
        }

        /**
         * True once any callback has fired: onResult and onError both set error, and onSuccess
         * sets data; onSuccess with null data leaves it false.
         */
        boolean done() {
            return data != null || error != null;
        }
    }

    @Before
    public void setUp() throws Exception {
        ServerProcess.ensureStarted();
        app = RuntimeEnvironment.getApplication();
        // What the app's start does.
        Utils.init(app);
        // These static fields feed every request; setUp sets them again before each test, so the
        // appKey swap in one test cannot leak into the next.
        SwRequestManager.appKey = app.getString(R.string.appKey);
        SwRequestManager.appSecret = app.getString(R.string.appSecret);
        SwRequestManager.appId = app.getString(R.string.appId);
    }

    @After
    public void restore() {
        SwRequestManager.apiBaseUrl = api;
        SwRequestManager.sdkBaseUrl = sdk;
    }

    private <T> Answer<T> gameInfo(String gameId) throws InterruptedException {
        Answer<T> answer = new Answer<>();
        // Uses request code 0, an empty token, an empty next argument and a fixed channel string;
        // a server answer of any status arrives through onResult.
        SwRequestManager.postRequest(0, "app/gameInfo", app, gameId, "", "", "guopan", answer);
        waitFor(answer::done);
        return answer;
    }

    private LoginResultInfo login(int type, String thirdType, String uid, String name) throws InterruptedException {
        Answer<Object> answer = new Answer<>();
        SwRequestManager.login(1, "app/login", app, type, thirdType, uid, name, answer);
        waitFor(answer::done);
        // Status 200 is required before decrypting, so a failed login stops here with its status
        // instead of a parse error.
        assertEquals(200, answer.result.getStatus());
        return GsonUtils.fromJson(Rc4Codec.decrypt((String) answer.result.getData(), SwRequestManager.appSecret),
                LoginResultInfo.class);
    }

    @Test
    public void gameInfoDecryptsToTheGameConfig() throws Exception {
        Answer<Object> answer = gameInfo(app.getString(R.string.gameId));
        assertEquals(0, answer.error[0]);
        assertTrue(answer.result.isOk());
        AllGameConfigInfo config = GsonUtils.fromJson(
                Rc4Codec.decrypt((String) answer.result.getData(), SwRequestManager.appSecret), AllGameConfigInfo.class);
        assertTrue(config.getDownloadInfo().getDownloadUrl().startsWith("https://dl.cloudservice.example/"));
        assertEquals(1800, config.getPlayInfo().getPlayRemainTime());
        assertEquals(5, config.getPlayConfig().getOpenNums());
        assertEquals(1, config.getPackConfig().getIdList().size());
    }

    @Test
    public void gameInfoErrorsReachTheCallbackAsRouted() throws Exception {
        // A status from the server comes to onResult: the caller checks it.
        Answer<Object> unknown = gameInfo("99999");
        // An unknown game id is a server status, not a failure: onResult gets status 404 and no
        // data.
        assertEquals(404, unknown.result.getStatus());
        assertNull(unknown.result.getData());
        // A wrong app key yields 401 the same way; the right key is restored at once so the later
        // calls in this test authenticate.
        SwRequestManager.appKey = "nokey";
        assertEquals(401, gameInfo("10231").result.getStatus());
        SwRequestManager.appKey = app.getString(R.string.appKey);
        // An HTTP error status is a failure (ErrorCallAdapterFactory).
        Answer<Object> missing = new Answer<>();
        SwRequestManager.postRequest(0, "app/none", app, "10231", "", "", "", missing);
        waitFor(missing::done);
        // An unknown path returns an HTTP error status, which reaches onError as the HTTP_ERROR
        // key in error[1].
        assertEquals(ERROR.HTTP_ERROR.getKey(), missing.error[1]);
        // No server: onError with the mapped network error.
        SwRequestManager.apiBaseUrl = "https://localhost:9/api/";
        Answer<Object> down = gameInfo("10231");
        assertEquals(ERROR.NETWORD_ERROR.getKey(), down.error[1]);
        assertEquals(ERROR.NETWORD_ERROR.getValue(), down.errorMsg);
    }

    @Test
    public void postRequestLogsNoToken() throws Exception {
        // Level 1 sends request logs to ShadowLog; the finally block puts the level back to 0 even
        // if the wait fails.
        FileLogger.logLevel = 1;
        try {
            Answer<Object> answer = new Answer<>();
            SwRequestManager.postRequest(0, "app/gameInfo", app, app.getString(R.string.gameId), "tok-5f1e9a", "", "guopan", answer);
            waitFor(answer::done);
        } finally {
            FileLogger.logLevel = 0;
        }
        // The token passed to postRequest may appear only masked as ***, never in full.
        assertTrue(ShadowLog.getLogsForTag("XLog_release_1").stream().anyMatch(l -> l.msg.contains("token = ***")));
        assertTrue(ShadowLog.getLogsForTag("XLog_release_1").stream().noneMatch(l -> l.msg.contains("tok-5f1e9a")));
    }

    @Test
    public void deviceAndChannelLogin() throws Exception {
        String uuid = Device.getUuid(app);
        LoginResultInfo device = login(0, "", uuid, "");
        // A second device login with the same uuid returns the same token.
        assertEquals(device.getToken(), login(0, "", uuid, "").getToken());
        assertEquals(uuid, device.getUuid());
        assertEquals(1800, device.getPlayInfo().getPlayTime());
        assertNull(device.getDistrictServerConfig().getConfigs());
        // Type 13 with a channel name and a third-party uid is a channel login: it gets a user and
        // a token apart from the device account and echoes the uid back.
        LoginResultInfo channel = login(13, "guopan", "gp_5501", "Alice");
        assertNotEquals(device.getUserId(), channel.getUserId());
        assertNotEquals(device.getToken(), channel.getToken());
        assertEquals("gp_5501", channel.getThirdUid());
    }

    @Test
    public void districtConfigUploadComesBackAtLogin() throws Exception {
        LoginResultInfo user = login(13, "guopan", "gp_district", "Bob");
        LoginResultInfo.Configs file = new LoginResultInfo.Configs();
        file.setFileType("1");
        file.setFileName("&sshared_prefs/server.xml");
        file.setFileContent("PHNlcnZlcj4xPC9zZXJ2ZXI+");
        LoginResultInfo.DistrictServerConfig config = new LoginResultInfo.DistrictServerConfig();
        config.setConfigs(Collections.singletonList(file));
        Answer<String> answer = new Answer<>();
        // The upload is keyed by the numeric user id from that login, as a string; success arrives
        // through onSuccess with data "ok".
        SwRequestManager.updateDistrictConfig(app, config, String.valueOf(user.getUserId()), answer);
        waitFor(answer::done);
        assertEquals("ok", answer.data);
        // A fresh login with the same channel uid returns the uploaded entry with its name and
        // content unchanged, so the upload was stored for that user.
        LoginResultInfo.Configs back = login(13, "guopan", "gp_district", "Bob").getDistrictServerConfig().getConfigs().get(0);
        assertEquals("&sshared_prefs/server.xml", back.getFileName());
        assertEquals("PHNlcnZlcj4xPC9zZXJ2ZXI+", back.getFileContent());
    }

    @Test
    public void districtConfigUploadForAnUnknownUserIsAnError() throws Exception {
        Answer<String> answer = new Answer<>();
        // User id 0 belongs to no login, so the server's 404 reaches onError rather than onResult.
        SwRequestManager.updateDistrictConfig(app, new LoginResultInfo.DistrictServerConfig(), "0", answer);
        waitFor(answer::done);
        assertNull(answer.data);
        assertEquals(404, answer.error[1]);
    }

    @Test
    public void playSessionConnectKeepAliveDisconnect() throws Exception {
        Answer<PlayData> connect = new Answer<>();
        SwRequestManager.connect(app, app.getString(R.string.gameId), 0, 0, connect);
        waitFor(connect::done);
        PlayData play = connect.data;
        // errorMsg is the assertion message, so a failed connect shows why the data is null.
        assertNotNull(connect.errorMsg, play);
        assertEquals("com.example.starvoyage", play.getPackageName());
        assertEquals("cp1.cloudservice.example", play.getControlIp());
        assertEquals(4000, play.getDefaultConfig().getBitrate());
        // The connect-info string must embed the session id that the same answer reports.
        assertTrue(play.getConnectInfoStr().contains(play.getSessionId()));

        Answer<String> alive = new Answer<>();
        // keepAlive takes only the play id, while disconnect takes the play id and the session id;
        // each answers "ok" through onSuccess.
        SwRequestManager.keepAlive(app, play.getPlayId(), alive);
        waitFor(alive::done);
        assertEquals("ok", alive.data);
        Answer<String> bye = new Answer<>();
        SwRequestManager.disconnect(app, play.getPlayId(), play.getSessionId(), bye);
        waitFor(bye::done);
        assertEquals("ok", bye.data);
        // The session is gone: the server's status reaches onError.
        Answer<String> late = new Answer<>();
        SwRequestManager.keepAlive(app, play.getPlayId(), late);
        waitFor(late::done);
        assertEquals(404, late.error[1]);
    }

    @Test
    public void playSessionErrors() throws Exception {
        Answer<PlayData> unknown = new Answer<>();
        SwRequestManager.connect(app, "99999", 0, 0, unknown);
        waitFor(unknown::done);
        // connect reports failures with request code -1, and a server status such as 404 becomes
        // the error code.
        assertEquals(-1, unknown.error[0]);
        assertEquals(404, unknown.error[1]);
        SwRequestManager.sdkBaseUrl = "https://localhost:9/sdk/v2/";
        Answer<PlayData> down = new Answer<>();
        SwRequestManager.connect(app, "10231", 0, 0, down);
        waitFor(down::done);
        // With no server reachable, the error code is -1 as well and the message starts with a
        // fixed prefix naming the exception.
        assertEquals(-1, down.error[1]);
        assertTrue(down.errorMsg.startsWith("request failed, Exception"));
    }

    @Test
    public void eventsReachTheLogServer() throws Exception {
        EventReporter reporter = EventReporter.getInstance();
        // A userId unique to this run lets the log scan below skip event lines that earlier tests
        // left in the same server log.
        reporter.userId = "tester-" + System.nanoTime();
        reporter.gameId = app.getString(R.string.gameId);
        reporter.reportEvent(StaticEnum.GAMEDOCK_GAME_INFO_REQUEST, "10231", "");
        reporter.reportDownloadStart(StaticEnum.GAMEDOCK_DOWNLOAD_START, DownloadStartSourceEnum.DOWNLOAD_TYPE_WITH_NET_CHANGE);
        reporter.reportDownloadStop(StaticEnum.GAMEDOCK_DOWNLOAD_STOP, "", "", 37,
                DownLoadStopSourceEnum.DOWNLOAD_STOP_WITH_MOBILE);
        Map<String, JsonObject> events = new HashMap<>();
        // Each poll rescans the whole server log, parses the JSON that starts at the first brace
        // after the marker and keys it by eventName; the wait ends once all three names are
        // present.
        waitFor(() -> {
            try {
                for (String line : ServerProcess.log().split("\n")) {
                    int at = line.indexOf("cloud: event ");
                    if (at >= 0 && line.contains(reporter.userId)) {
                        JsonObject event = JsonParser.parseString(line.substring(line.indexOf('{', at))).getAsJsonObject();
                        events.put(event.get("eventName").getAsString(), event);
                    }
                }
            } catch (Exception e) {
                // The lambda cannot throw checked exceptions, so a failure to read or parse the
                // log is rethrown unchecked.
                throw new IllegalStateException(e);
            }
            return events.size() == 3;
        });
        assertEquals("10231", events.get("gamedock_game_info_request").get("msg").getAsString());
        JsonObject start = events.get("gamedock_download_start");
        // The net-change start source arrives as an automatic download, and each source enum
        // reaches the server as a numeric code string in msg or otherMsg.
        assertEquals(1, start.get("isAutoDownload").getAsInt());
        assertEquals("106", start.get("msg").getAsString());
        JsonObject stop = events.get("gamedock_download_stop");
        assertEquals(37, stop.get("progress").getAsInt());
        assertEquals("302", stop.get("otherMsg").getAsString());
        // The StatsCollector part.
        assertEquals("10231", stop.get("gameId").getAsString());
        assertEquals("V1.2.0.prd_b", stop.get("versionName").getAsString());
        assertEquals(Device.getUuid(app), stop.get("uuid").getAsString());
    }
}
