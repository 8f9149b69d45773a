/*
 * Drives the channel layer through the interfaces LySDKManager hands the app, against the server
 * process, covering init, login, logout and account switch, pay and role data sent from the cloud
 * game, lifecycle, crash reports and refusals. setUp checks that the manager returns YouYuLy and
 * YouYuActivityLifecycle, inits it with an empty JSON config and creates an activity; most tests
 * then start init with onActivityCreated. Listener callbacks append strings to events and set
 * login, and tests poll these with waitFor because answers arrive from other threads. tearDown
 * restores the pay result, the player info, the cloud receiver and the pay callback, and passes
 * the channel singletons to Phone.freshStatics so the next test inits afresh.
 */
package com.rennotix.zennorio.ly;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static start.Phone.waitFor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.belnotec.yegameSdk.BelnoTecSDK;
import com.belnotec.yegameSdk.yegame.chinaSDK;
import com.belnotec.yegameSdk.yegame.impl.Channel_gameSDK;
import com.belnotec.yegameSdk.yegame.param.PayParams;
import com.belnotec.yegameSdk.yegame.utils.CrashHandler;
import com.belnotec.yegameSdk.yegame.verify.SDKToken;
import com.belnotec.yegameSdk.yegame.verify.SDKVerify;
import com.caldalor.interflowsdk.AppMessageSender;
import com.caldalor.interflowsdk.CloudEventReceiver;
import com.caldalor.interflowsdk.MessageCodec;
import com.caldalor.interflowsdk.SWEnvironment;
import com.caldalor.interflowsdk.SWInterflow;
import com.fenrotix.channel.guopan.GPsdkSDK;
import com.rennotix.zennorio.ly.sdkinterface.ActivityLifecycle;
import com.rennotix.zennorio.ly.sdkinterface.LyInitListener;
import com.rennotix.zennorio.ly.sdkinterface.LyInterface;
import com.rennotix.zennorio.ly.sdkinterface.LyLoginListener;
import com.rennotix.zennorio.ly.sdkinterface.LyLoginResult;
import com.rennotix.zennorio.ly.sdkinterface.LySDKManager;
import com.veltevio.sdk.access.GPApiStandIn;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import start.Phone;
import stub.host.ServerProcess;

/**
 * The channel layer as the app drives it: LySDKManager → YouYuLy → BelnoTecSDK → chinaSDK → the Guopan plugin over
 * the Guopan stand-in, against the merge server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class YouYuLyTest {

    private final List<String> events = new ArrayList<>();
    /**
     * Holds the latest login result; tests clear it and wait for it to be set again to detect a
     * new login.
     */
    private final AtomicReference<LyLoginResult> login = new AtomicReference<>();
    private LyInterface ly;
    private ActivityLifecycle lifecycle;
    private Activity activity;

    private final LyInitListener initListener = new LyInitListener() {
        public void initSuccess(String message) {
            events.add("initSuccess " + message);
        }

        public void initFail(int code, String message) {
            events.add("initFail " + code + " " + message);
        }

        public void initUnKnown(String message) {
            events.add("initUnKnown " + message);
        }
    };

    /** As ZennoRioActivity's: a logout starts the login again. */
    private final LyLoginListener loginListener = new LyLoginListener() {
        public void onLoginSuccess(LyLoginResult info) {
            login.set(info);
            events.add("login " + info.getUid());
        }

        public void onLoginFailed() {
            events.add("loginFailed");
        }

        public void onLoginCancel() {
            events.add("loginCancel");
        }

        public void onLoginOut() {
            events.add("loginOut");
            // Logging in again on logout lets the logout test see a new login without calling
            // login itself.
            ly.login(activity, this);
        }
    };

    @Before
    public void setUp() throws Exception {
        ServerProcess.ensureStarted();
        // Cleared so that each test's init runs the interflow setup again.
        SWInterflow.initialized = false;
        assertTrue(LySDKManager.getLySdkInterface() instanceof YouYuLy);
        assertTrue(LySDKManager.getActivityLifecycle() instanceof YouYuActivityLifecycle);
        ly = LySDKManager.getLySdkInterface();
        lifecycle = LySDKManager.getActivityLifecycle();
        // The app's start, then ZennoRioActivity.onCreate.
        LySDKManager.initLySdkInterface(RuntimeEnvironment.getApplication(), "{}", initListener);
        activity = Robolectric.buildActivity(Activity.class).create().get();
        // Matches ZennoRioActivity.onCreate, which tests rely on before init or login.
        lifecycle.onCreate(activity, null);
    }

    @After
    public void tearDown() throws Exception {
        GPApiStandIn.setPayResult(GPApiStandIn.UNPAID);
        GPApiStandIn.playerInfo = null;
        SWInterflow.cloudReceiver = null;
        CloudEventReceiver.sCloudPayCallback = null;
        Phone.freshStatics(chinaSDK.class, GPsdkSDK.class, Channel_gameSDK.class);
    }

    private void initAndLogin() throws InterruptedException {
        // Init starts here; login then waits for init, so the two can be called back to back.
        ly.onActivityCreated(activity);
        ly.login(activity, loginListener);
        waitFor(() -> login.get() != null);
    }

    /** Whether the merge server stand-in logged a line holding all these parts. */
    private static boolean serverSaw(String... parts) {
        try {
            // True only when a single log line contains every part.
            return ServerProcess.log().lines().anyMatch(l -> Arrays.stream(parts).allMatch(l::contains));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void initGetsTheChannelFromTheMergeServerAndInitsTheGuopanPlugin() throws Exception {
        ly.onActivityCreated(activity);
        // The channel code is "1", the init success message is "YouYu", the channel ID from the
        // server is 15, and the server saw the channel-info request carrying this device's UUID.
        assertEquals("1", ly.getLyChannelCode(activity));
        waitFor(() -> events.contains("initSuccess YouYu"));
        assertEquals(15, chinaSDK.getInstance().getSdkChannelID());
        assertTrue(serverSaw("service=us.info.channel", "udid\":\"" + chinaSDK.getInstance().getUUID()));
    }

    @Test
    public void withNoNetworkInitShowsTheErrorDialogAndRetries() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // The original network info is kept so it can be restored before the retry.
        shadowOf(cm).setActiveNetworkInfo(null);
        ly.onActivityCreated(activity);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("未初始化成功:网络连接失败", shadowOf(dialog).getMessage().toString());

        // The network is restored before the positive button is clicked, so that the retried init
        // succeeds.
        shadowOf(cm).setActiveNetworkInfo(network);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> events.contains("initSuccess YouYu"));
    }

    @Test
    public void loginWaitsForInitThenTheChannelLoginIsCheckedByTheMergeServer() throws Exception {
        initAndLogin();
        LyLoginResult result = login.get();
        // The uid has six digits and the user name eight; toString ends with a 32-hex-digit token.
        // The server's login check uses the user name as its uid.
        assertTrue(result.getUid().matches("\\d{6}"));
        assertTrue(result.getUserName().matches("\\d{8}"));
        assertTrue(result.toString().matches(".*result=[0-9a-f]{32}}"));
        assertTrue(serverSaw("service=us.login.check", "uid\":\"" + result.getUserName()));
    }

    @Test
    public void theLoginTokenIsNotWrittenToTheLog() throws Exception {
        initAndLogin();
        // Cuts the token out of toString, then checks that no logged message contains it.
        String token = login.get().toString().replaceAll(".*result=(\\w+)}", "$1");
        assertTrue(ShadowLog.getLogs().stream().noneMatch(l -> l.msg != null && l.msg.contains(token)));
    }

    @Test
    public void logoutAndAccountSwitchFromTheChannelLogInAgain() throws Exception {
        initAndLogin();
        String first = login.get().getUserName();
        login.set(null);
        // A channel logout makes the listener log in again as the same user.
        GPApiStandIn.userLogout();
        waitFor(() -> login.get() != null);
        assertEquals(first, login.get().getUserName());

        login.set(null);
        GPApiStandIn.userSwitchAccount();
        waitFor(() -> login.get() != null);
        assertNotEquals(first, login.get().getUserName());
        // An account switch brings a different user, and both changes go through onLoginOut,
        // giving two loginOut events.
        assertEquals(2, events.stream().filter("loginOut"::equals).count());
    }

    /** The cloud game's message as the engine hands it to the app (an app message from the cloud phone). */
    private void fromCloudGame(String type, String data) throws Exception {
        // Wraps the message as onRemoteMessage receives it: a JSON object with the app-message
        // action and the codec-encoded type and data.
        ly.onRemoteMessage(new JSONObject().put("action", AppMessageSender.ACTION_APP_MESSAGE)
                .put("body", MessageCodec.encode(type, data)).toString());
    }

    private static boolean logged(String tag, String msg) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.contains(msg));
    }

    @Test
    public void payAskedForByTheCloudGameIsOrderedPaidByTheChannelAndReported() throws Exception {
        ly.onActivityCreated(activity);
        waitFor(() -> events.contains("initSuccess YouYu"));
        List<String> toCloud = new ArrayList<>();
        // Each message sent back to the cloud game is collected as "package message".
        ly.onDeviceConnected(activity, "com.game.demo", (action, pkg, message) -> toCloud.add(pkg + " " + message));
        String order = "{\"productID\":\"p60\",\"productName\":\"60 gems\",\"productDesc\":\"gems\",\"price\":6,"
                + "\"buyNum\":1,\"serverID\":\"1\",\"serverName\":\"s1\",\"roleID\":\"r1\",\"roleName\":\"hero\","
                + "\"roleLevel\":\"10\",\"orderID\":\"game-1\"}";
        // Before login the merge server has no account to order for.
        fromCloudGame(AppMessageSender.TYPE_PAY, order);
        // Before login the pay is refused with code -50.
        waitFor(() -> logged("YouYuLy", "code:-50"));
        ly.login(activity, loginListener);
        waitFor(() -> login.get() != null);

        // The user leaves Guopan's pay sheet unpaid: reported as a cancel, nothing goes to the game.
        fromCloudGame(AppMessageSender.TYPE_PAY, order);
        // An unpaid pay sheet is logged as code 60 with error code 4, and nothing is sent to the
        // cloud game.
        waitFor(() -> logged("YouYuLy", "code:60 msg:GPPayResult{mErrCode=4}"));
        assertTrue(toCloud.isEmpty());

        GPApiStandIn.setPayResult(GPApiStandIn.PAID);
        fromCloudGame(AppMessageSender.TYPE_PAY, order);
        waitFor(() -> !toCloud.isEmpty());
        // The order ID is taken from the data field of the cloudPayResult message.
        String orderID = toCloud.get(0).replaceAll(".*\"data\":\"(\\d+)\".*", "$1");
        assertTrue(toCloud.get(0).startsWith("com.game.demo {\"type\":\"cloudPayResult\""));
        // A price of 6 is ordered on the server as total 600, for the logged-in uid.
        assertTrue(serverSaw("service=cp.pay.create", "uid\":" + login.get().getUid(), "total\":600"));
        waitFor(() -> serverSaw("service=us.pay.checkPay", "orderID\":\"" + orderID));
    }

    @Test
    public void roleDataFromTheCloudGameGoesToTheChannelAndTheMergeServer() throws Exception {
        initAndLogin();
        // Role data arrives as a custom message whose data is "submitExtraData:" followed by JSON.
        fromCloudGame(AppMessageSender.TYPE_CUSTOM, "submitExtraData:{\"dataType\":3,\"serverID\":\"1\","
                + "\"serverName\":\"s1\",\"roleID\":\"r1\",\"roleName\":\"hero\",\"roleLevel\":\"10\"}");
        waitFor(() -> GPApiStandIn.playerInfo != null);
        // dataType 3 reaches the channel as player info type 100 with the role's ID, and the
        // server merges the role data for the logged-in uid.
        assertEquals(100, GPApiStandIn.playerInfo.mType);
        assertEquals("r1", GPApiStandIn.playerInfo.mPlayerId);
        waitFor(() -> serverSaw("merge role data of user \"" + login.get().getUid() + "\"", "roleID\":\"r1"));
    }

    @Test
    public void destroyAsksTheChannelToExitAndLifecycleReachesThePlugin() throws Exception {
        ly.onActivityCreated(activity);
        waitFor(() -> events.contains("initSuccess YouYu"));
        lifecycle.onNewIntent(activity, null);
        // The lifecycle call reaches the plugin, which logs it under the MergeSDK tag.
        assertTrue(ShadowLog.getLogsForTag("MergeSDK").stream().anyMatch(l -> l.msg.startsWith("onNewIntent...")));

        lifecycle.onDestroy(activity);
        AlertDialog exit = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("确定退出游戏吗?", shadowOf(exit).getMessage().toString());
        // The user stays (the other button would end the process).
        exit.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Idles the looper so the dismissal posted by the click has run before isShowing is
        // checked.
        shadowOf(getMainLooper()).idle();
        assertFalse(exit.isShowing());
    }

    @Test
    public void applicationLoadsThePluginConfigAndCatchesCrashes() throws Exception {
        // The test application is LyApplication, and the plugin config it loads has MERGE_CHANNEL
        // "1".
        assertTrue(RuntimeEnvironment.getApplication() instanceof LyApplication);
        assertEquals("1", chinaSDK.getInstance().getSDKParams().getString("MERGE_CHANNEL"));
        ly.onActivityCreated(activity);
        waitFor(() -> events.contains("initSuccess YouYu"));

        // The handler is called directly on a named thread. It leaves exactly one report under
        // files/crash, holding the exception's text.
        CrashHandler.getInstance().uncaughtException(new Thread("worker"), new IllegalStateException("boom"));
        File[] reports = new File(activity.getFilesDir(), "crash").listFiles();
        assertEquals(1, reports.length);
        assertTrue(new String(Files.readAllBytes(reports[0].toPath())).contains("IllegalStateException: boom"));
    }

    @Test
    public void theMergeServerRefusesAWrongSignatureAsAnInitFailure() throws Exception {
        // Inits directly with a key the server refuses; the refusal comes back as initFail -10
        // "sign error".
        BelnoTecSDK.getInstance().sdkInit(activity, true, "6008", "0123456789abcdef0123456789abcdef");
        waitFor(() -> events.contains("initFail -10 sign error"));
    }

    @Test
    public void forChannelSdk2TheIdsAreSwapped() throws Exception {
        BelnoTecSDK.getInstance().sdkInit(activity, true, "6010", "0b7e4c91d2a6f3580c1e9a7d4b2f6e18");
        // The channel's plugin inits (nothing of it left running for the next test).
        waitFor(() -> events.contains("initSuccess YouYu"));
        // For 6010 the channel ID becomes 2.
        assertEquals(2, chinaSDK.getInstance().getSdkChannelID());
        AtomicReference<SDKToken> token = new AtomicReference<>();
        // The auth call runs on its own thread and is joined, so its blocking server round trip
        // finishes before the assertion.
        Thread check = new Thread(() -> token.set(SDKVerify.auth("{\"uid\":\"42\",\"token\":\"forged\"}")));
        check.start();
        check.join();
        // Signed and sent as channel 2 of package 1: the server finds the channel and checks the login itself.
        assertEquals("channel login refused", token.get().getErrorMsg());
    }

    @Test
    public void aChannelLoginTheMergeServerRefusesIsALoginFailure() throws Exception {
        initAndLogin();
        // A forged token for the logged-in user is refused: the listener gets loginFailed and a
        // toast is shown.
        chinaSDK.getInstance().onLoginResult("{\"uid\":\"" + login.get().getUserName() + "\",\"token\":\"forged\"}");
        waitFor(() -> events.contains("loginFailed"));
        assertEquals("验证失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aChannelInfoErrorCodeIsAnInitFailure() throws Exception {
        // Calls the private check reflectively: a state code of -1 counts as failure.
        boolean ok = ReflectionHelpers.callInstanceMethod(chinaSDK.getInstance(), "isSuccess",
                ClassParameter.from(String.class, "{\"state\":{\"code\":-1,\"msg\":\"game closed\"}}"));
        assertFalse(ok);
    }

    @Test
    public void withOaidInitOffTheChannelInfoIsFetchedOffTheMainThread() throws Exception {
        // Setting OAID_NOT_INIT in the app's meta-data makes init fetch the channel info off the
        // main thread. The ID is therefore still 0 right after the call and 15 once init succeeds.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData.putString("OAID_NOT_INIT", "true");
        ly.onActivityCreated(activity);
        // Init returned on the main thread before the merge server's answer came in.
        assertEquals(0, chinaSDK.getInstance().getSdkChannelID());
        waitFor(() -> events.contains("initSuccess YouYu"));
        assertEquals(15, chinaSDK.getInstance().getSdkChannelID());
    }

    @Test
    public void aPayInTheCloudReportsTheOrderTheLocalSideReturns() throws Exception {
        ly.onActivityCreated(activity);
        waitFor(() -> events.contains("initSuccess YouYu"));
        // The environment is saved and restored in finally, so a failing call cannot leave the
        // cloud mode set for later tests.
        int environment = SWInterflow.environment;
        SWInterflow.environment = SWEnvironment.ENVIRONMENT_CLOUD;
        SWInterflow.cloudReceiver = new CloudEventReceiver();
        try {
            chinaSDK.getInstance().pay(new PayParams(), true);
            // The cloud receiver gets a cloudPayResult of "7001", which the layer logs as its pay
            // result.
            SWInterflow.cloudReceiver.onReceive(activity, new Intent(CloudEventReceiver.ACTION_INTERFLOW_MESSAGE)
                    .putExtra(CloudEventReceiver.EXTRA_MESSAGE_BODY, MessageCodec.encode("cloudPayResult", "7001")));
        } finally {
            SWInterflow.environment = environment;
        }
        assertTrue(logged("YouYuLy", "onPayResult:7001"));
    }

    @Test
    public void anEmptyGuopanExtensionIsAnInitFailureNotACrash() throws Exception {
        ly.onActivityCreated(activity);
        waitFor(() -> events.contains("initSuccess YouYu"));
        // Replaces the fetched channel info with an empty extension, leaving the new plugin no
        // appid or appkey.
        ReflectionHelpers.setField(chinaSDK.getInstance(), "channelInfo",
                "{\"state\":{\"code\":1},\"data\":{\"extension\":\"{}\"}}");
        // A channel plugin made afresh: no appid or appkey, so the channel SDK refuses its init.
        new GPsdkSDK().init(activity);
        waitFor(() -> events.contains("initFail -10 3========="));
    }
}
