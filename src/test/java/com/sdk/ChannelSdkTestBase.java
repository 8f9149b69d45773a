/*
 * Shared setup for the channel SDK tests: it starts the server process once per class, drops the
 * SDK's static singletons and the HTTP client before each test, and offers helpers for taps,
 * typing, polling and server calls. startGame builds a new activity and SDK instance, installs a
 * listener that turns each callback into a string in events, and blocks until init is reported;
 * tests then assert on those strings. The singletons are static, so without the reset, state from
 * one game would carry into the next, even within one test. resetSdk clears no shared preferences,
 * so saved accounts and flags outlive a restart within a test.
 */
package com.sdk;

import static org.robolectric.Shadows.shadowOf;
import static start.Phone.waitFor;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.asjd.tx.guopan.R;
import com.sdk.inner.base.BaseInfo;
import com.sdk.inner.base.LoginResult;
import com.sdk.inner.maneger.CheckTimeOutHelper;
import com.sdk.inner.maneger.FloatMessageManager;
import com.sdk.inner.platform.ControlCenter;
import com.sdk.inner.platform.ControlUI;
import com.sdk.inner.net.HttpConnectionUtil;
import com.sdk.inner.ui.floatmenu.FloatMenuService;
import com.sdk.inner.ui.floatmenu.FloatWindowManager;
import com.sdk.inner.ui.uiState;
import com.sdk.inner.utils.CommonFunctionUtils;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stub.host.ServerProcess;

/** The channel SDK as a game meets it: ChannelSDK's calls, a listener, the dialogs, the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public abstract class ChannelSdkTestBase {
    /** Channel apps of stubs/server/channel-apps.properties: real-name off; forced; closable with a 2-minute play limit. */
    static final String[] PLAIN = {"118955", "7e3b9d05a1c8"};
    /**
     * Each app is a pair of app id and key, passed to wdInital as app[0] and app[1].
     */
    static final String[] FORCED = {"118960", "3d9a6c1e5f27"};
    static final String[] PLAY_LIMIT = {"118961", "a84f0b2c6d13"};
    static final Random RANDOM = new Random();

    /**
     * The listener appends here, and hasEvent scans a copy of it.
     */
    final List<String> events = new ArrayList<>();
    Activity activity;

    @BeforeClass
    public static void startServer() throws Exception {
        ServerProcess.ensureStarted();
    }

    @Before
    public void resetSdk() throws Exception {
        // Drops any recording client installed by onMainThread.
        httpField().set(null, null);
        ChannelSDK.instance = null;
        ControlCenter.instance = null;
        ControlUI.instance = null;
        CheckTimeOutHelper.singleInstance = null;
        FloatMessageManager.singleInstance = null;
        FloatWindowManager.singleInstance = null;
        // Zeroed so that a code cooldown from an earlier test cannot block requests.
        uiState.timeAuth = 0;
    }

    /** A (re)started game: a new activity and SDK instance, the listener set, init done. */
    void startGame(String[] app) throws Exception {
        // Resetting here lets a second startGame in one test get fresh instances.
        resetSdk();
        events.clear();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ChannelSDK.getInstance().wdSetListener(new ChannelListener() {
            public void onInit() {
                events.add("init");
            }

            public void onLoginResult(LoginResult r) {
                // Login events read "login <username> <extension>", so the prefix "login " matches
                // any login.
                events.add("login " + r.getUsername() + " " + r.getExtension());
            }

            public void onLogout() {
                events.add("logout");
            }

            public void onPayResult(String orderId) {
                events.add("pay " + orderId);
            }

            public void onEnterGameResult() {
                events.add("role");
            }

            public void onIDVerification() {
                events.add("verified");
            }

            public void onResult(int code, String msg) {
                events.add(code + " " + msg);
            }
        });
        ChannelSDK.getInstance().wdInital(activity, app[0], app[1]);
        // Init completes later, so this blocks until the listener reports it.
        waitFor(() -> events.contains("init"));
    }

    /** Logs a new account in through the chooser's quick registration; returns its name. */
    String quickLogin() throws Exception {
        ChannelSDK.getInstance().wdLogin();
        tap(dialog(), R.id.layout_quicklogin);
        waitFor(() -> hasEvent("login "));
        return ControlCenter.getInstance().getBaseInfo().loginResult.getUsername();
    }

    /** The float ball's service, bound as the system does (Robolectric binds a null service). */
    FloatMenuService bindFloatBall() {
        Intent intent = new Intent(activity, FloatMenuService.class);
        FloatMenuService service = Robolectric.buildService(FloatMenuService.class, intent).create().get();
        // Hands the service's binder to the window manager's connection, as the system would on
        // binding.
        FloatWindowManager.getInstance().conn.onServiceConnected(new ComponentName(activity, FloatMenuService.class),
                service.onBind(intent));
        return service;
    }

    /** A signed call to the channel server as the SDK makes them (the test-only services: test.*). */
    static JSONObject serverCall(String service, JSONObject data) throws Exception {
        // Takes the app id and key from the current base info, so a game must already be started;
        // the signature is built by the same utility the SDK uses.
        BaseInfo base = ControlCenter.getInstance().getBaseInfo();
        Map<String, String> params = new HashMap<>();
        params.put("service", service);
        params.put("appid", base.gAppId);
        params.put("data", data.toString());
        params.put("sign", CommonFunctionUtils.getSignString(service, base.gAppId, base.gAppKey, data));
        return new JSONObject(HttpConnectionUtil.getHttp().postRequest("https://mp.sdkserver.example/", params));
    }

    static Field httpField() throws NoSuchFieldException {
        // Reflection reaches the private static field named "http" of HttpConnectionUtil.
        Field http = HttpConnectionUtil.class.getDeclaredField("http");
        http.setAccessible(true);
        return http;
    }

    /** From now on, for each request of the service: whether it was asked on the main thread. */
    static List<Boolean> onMainThread(String service) throws Exception {
        // Copy-on-write, so requests can append from other threads while the test reads the list.
        List<Boolean> calls = new CopyOnWriteArrayList<>();
        httpField().set(null, new HttpConnectionUtil() {
            @Override
            public String postRequest(String url, Map<String, String> params) throws IOException {
                if (service.equals(params.get("service"))) {
                    // Compares the calling thread's looper with the main looper, then forwards the
                    // request unchanged.
                    calls.add(Looper.myLooper() == Looper.getMainLooper());
                }
                return super.postRequest(url, params);
            }
        });
        return calls;
    }

    boolean hasEvent(String prefix) {
        // Iterates over a copy, so an append made during the scan cannot break it.
        for (String event : new ArrayList<>(events)) {
            if (event.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    static Dialog dialog() {
        // The most recently shown dialog, whether or not it is still showing.
        return ShadowDialog.getLatestDialog();
    }

    static void tap(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        // Idles the main looper so the work the click posts has run before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void type(Dialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    static String serverLog() {
        try {
            return ServerProcess.log();
        } catch (IOException e) {
            // Rethrown unchecked so that a waitFor condition can call it without handling
            // IOException.
            throw new UncheckedIOException(e);
        }
    }

    static String randomName() {
        // "t" plus nine base-36 characters makes a ten-character name, within the length limits
        // the registration rules enforce.
        return "t" + Long.toString(Math.abs(RANDOM.nextLong()), 36).substring(0, 9);
    }

    static String randomPhone() {
        // "13" followed by a nine-digit number from 100000000 to 999999999 gives an 11-digit
        // number.
        return "13" + (100000000 + RANDOM.nextInt(900000000));
    }

    /** The SMS code the server stand-in "sent" to the phone (its log), once it is there. */
    static String smsCode(String phone) throws Exception {
        waitFor(() -> serverLog().contains("SMS to " + phone + ":"));
        String code = null;
        Matcher m = Pattern.compile("SMS to " + phone + ": code (\\d{6})").matcher(ServerProcess.log());
        // Keeps the last match, so after repeated sends the newest code is returned; it stays null
        // if no line has the code format.
        while (m.find()) {
            code = m.group(1);
        }
        return code;
    }
}
