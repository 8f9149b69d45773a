/*
 * Runs both ends of the interflow SDK inside one Robolectric app: SWInterflow is the cloud side
 * once debug.interflow.env is 12, and SWInterflowPlugin is the phone side. connect() joins them
 * with broadcasts and records what goes each way in toCloud and toPhone. The tests check login,
 * pay, custom messages, and the district-server config that CloudDistrictServerHelper writes into
 * prefs and files and then watches for changes. Because SWInterflow and its helpers keep static
 * state, setUp clears it before every test, and one test checks that release undoes the receiver,
 * the observers and the helpers.
 */
package com.caldalor.interflowsdk;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static start.Phone.waitFor;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;

import com.caldalor.interflowsdk.stat.Base64Util;
import com.caldalor.interflowsdk.stat.EventReporter;
import com.rennotix.zennorio.ly.SWInterflowPlugin;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

/**
 * The interflow SDK with both sides in this app: the cloud side (the game on the cloud phone,
 * debug.interflow.env = 12) and the phone side through {@link SWInterflowPlugin}, as YouYuLy drives it.
 * {@link #connect()} plays what lies between them: the app and engine carrying a sendBroadCast envelope
 * to the cloud phone, and the cloud phone's remote service relaying the game's app messages back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SWInterflowTest {
    private static final String TOKEN = "{\"userID\":7,\"sdkUserID\":\"u7\",\"token\":\"t7\"}";
    /**
     * Holds two entries: a prefs file (type 0) with key-value attributes, and a file under the &s
     * path (type 1) whose content is Base64 text. The helper list grows to two once both are
     * applied.
     */
    private static final String CONFIG = "[{\"FileName\":\"game_prefs.xml\",\"FileType\":\"0\",\"Attributes\":"
            + "[{\"key\":\"server\",\"value\":\"s1\"},{\"key\":\"level\",\"value\":3}]},"
            + "{\"FileName\":\"&s/files/district.json\",\"FileType\":\"1\",\"FileContent\":\""
            + Base64Util.encodeBase64("{\"zone\":1}") + "\"}]";

    private Application app;
    private SWInterflowPlugin plugin;
    /** What the phone side sent: (action, package, message) as the app's envelope carries them. */
    private final List<String[]> toCloud = new ArrayList<>();
    /** What the cloud side sent to the phone. */
    private final List<TypedMessage> toPhone = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Static fields survive between tests in one JVM, so each is reset: init can run again, no
        // receiver or callbacks remain, and a fresh three-thread pool replaces the helper's
        // executor.
        SWInterflow.initialized = false;
        SWInterflow.environment = 0;
        SWInterflow.cloudReceiver = null;
        SWInterflow.cloudBridge = new RemoteBridge();
        SWInterflow.nativeChannelInfo = null;
        CloudEventReceiver.sCloudPayCallback = null;
        CloudEventReceiver.sCloudLoginCallback = null;
        CloudEventReceiver.sNativeCustomListener = null;
        AppMessageSender.setLoginResult(null);
        SWInterflowExp.setLoginToken(null);
        CloudDistrictServerHelper.executorService = Executors.newFixedThreadPool(3);
        CloudDistrictServerHelper.abstractDistrictList.clear();
    }

    /**
     * Inits the cloud side and connects the phone side's plugin to the game (this app's package), as
     * ZennoRioActivity does on play ready: the callback's (action, package, message) becomes that
     * broadcast on the cloud phone, and the game's app-message broadcasts come back as remote messages.
     */
    private void connect() {
        // Overriding the property makes init pick the cloud environment and register its receiver.
        ShadowSystemProperties.override("debug.interflow.env", "12");
        SWInterflow.init(app);
        plugin = new SWInterflowPlugin();
        plugin.initPluginSdk(app);
        // The phone side's send callback becomes a real broadcast to the given package, carrying
        // the message in the body extra, so the cloud receiver gets it as a broadcast.
        plugin.onConnected(app.getPackageName(), (action, pkg, data) -> {
            toCloud.add(new String[]{action, pkg, data});
            app.sendBroadcast(new Intent(action).setPackage(pkg).putExtra(CloudEventReceiver.EXTRA_MESSAGE_BODY, data));
        });
        // Traffic the other way works the same: each app-message broadcast is decoded into toPhone
        // and fed to the plugin as a remote-message JSON of action and body.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String body = intent.getStringExtra(CloudEventReceiver.EXTRA_MESSAGE_BODY);
                toPhone.add(MessageCodec.decode(body));
                plugin.onRemoteMessage(remoteMessage(intent.getAction(), body));
            }
        }, new IntentFilter(AppMessageSender.ACTION_APP_MESSAGE));
    }

    private static String remoteMessage(String action, String body) {
        return new JSONObject(Map.of("action", action, "body", body)).toString();
    }

    private static void idle() {
        // Broadcasts queue on the main looper, and idling it delivers them.
        shadowOf(getMainLooper()).idle();
    }

    private TypedMessage awaitToPhone(String type, int count) throws InterruptedException {
        // Waits until count messages of the type have arrived, then returns the count-th one:
        // count 2 skips the first and yields the second.
        waitFor(() -> toPhone.stream().filter(m -> type.equals(m.getType())).count() >= count);
        return toPhone.stream().filter(m -> type.equals(m.getType())).skip(count - 1).findFirst().get();
    }

    private String events() throws Exception {
        return new String(Files.readAllBytes(new File(app.getFilesDir(), EventReporter.FILE_NAME).toPath()), StandardCharsets.UTF_8);
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void initRunsAsTheDockByTheAssetAndAsTheCloudByTheProperty() throws Exception {
        // Without the property, init runs in the experience environment, registers no cloud
        // receiver and records the dock init event.
        SWInterflow.init(app);
        assertEquals(SWEnvironment.ENVIRONMENT_EXPERIENCE, SWInterflow.getEnvironment());
        assertNull(SWInterflow.cloudReceiver);
        assertTrue(events().contains("INTERFLOW_DOCK_INIT"));

        // Clearing initialized lets init run a second time in the same test.
        SWInterflow.initialized = false;
        ShadowSystemProperties.override("debug.interflow.env", "12");
        SWInterflow.init(app);
        assertEquals(SWEnvironment.ENVIRONMENT_CLOUD, SWInterflow.getEnvironment());
        assertTrue(events().contains("INTERFLOW_CLOUD_INIT"));
        assertTrue(shadowOf(app).getRegisteredReceivers().stream()
                .anyMatch(w -> w.broadcastReceiver == SWInterflow.cloudReceiver
                        && w.intentFilter.hasAction(CloudEventReceiver.ACTION_INTERFLOW_MESSAGE)));
    }

    @Test
    public void pluginBridgeAnswersTheCloudAsTheAppSendsIt() {
        // This plugin is neither initialized nor connected through SWInterflow; only its own
        // bridge to the send callback is exercised.
        plugin = new SWInterflowPlugin();
        assertNotNull(plugin.mSWInterflowExp);
        List<String[]> sent = new ArrayList<>();
        plugin.onConnected("com.example.game", (action, pkg, data) -> sent.add(new String[]{action, pkg, data}));

        plugin.setDistrictServerConfig("[]");
        plugin.setLoginToken(TOKEN);
        // Only the app-message action with a readable body is answered; the other action and the
        // unparseable body send nothing. That leaves two sends: the config answer and the login
        // answer with the token.
        plugin.onRemoteMessage(remoteMessage("caldalor.intent.action.OTHER", MessageCodec.encode("cloudLogin", "")));
        plugin.onRemoteMessage(remoteMessage(AppMessageSender.ACTION_APP_MESSAGE, "not a message"));
        plugin.onRemoteMessage(remoteMessage(AppMessageSender.ACTION_APP_MESSAGE, MessageCodec.encode("cloudLogin", "")));

        assertEquals(2, sent.size());
        assertEquals(Arrays.asList(CloudEventReceiver.ACTION_INTERFLOW_MESSAGE, "com.example.game"), Arrays.asList(sent.get(0)).subList(0, 2));
        TypedMessage config = MessageCodec.decode(sent.get(0)[2]);
        assertEquals("cloudDistrictServerConfigResult", config.getType());
        assertEquals("[]", config.getData());
        assertEquals("cloudLoginResult", MessageCodec.decode(sent.get(1)[2]).getType());
        assertEquals(TOKEN, MessageCodec.decode(sent.get(1)[2]).getData());

        // Neither onError nor a pay result adds a send here.
        plugin.onError("试玩失败");
        SWInterflow.sendPayResultToCloud("order-1");
        assertEquals(2, sent.size());
    }

    @Test
    public void cloudLoginGetsThePhonesTokenOnceAndKeepsIt() throws Exception {
        connect();
        plugin.setLoginToken(TOKEN);
        List<String> results = new ArrayList<>();
        SWInterflow.cloudLogin(results::add);
        // The login request reaches the phone as TYPE_LOGIN, and the token answer comes back to
        // the cloud callback.
        idle();
        assertEquals(Collections.singletonList(TOKEN), results);
        assertEquals(AppMessageSender.TYPE_LOGIN, toPhone.get(0).getType());

        // A second cloudLogin answers from the kept token: the callback gets it again, but no
        // further message goes either way.
        SWInterflow.cloudLogin(results::add);
        idle();
        assertEquals(Arrays.asList(TOKEN, TOKEN), results);
        assertEquals(1, toPhone.size());
        assertEquals(1, toCloud.size());
    }

    @Test
    public void cloudPayReachesThePhonesPayListenerAndTheResultComesBack() throws Exception {
        connect();
        plugin.updateCommonParams(app, "{\"play_padCode\":\"pad-1\"}");
        List<String> orders = new ArrayList<>();
        List<String> results = new ArrayList<>();
        SWInterflow.setOnPayListener(orders::add);
        String order = "{\"productId\":\"p1\",\"price\":600}";
        SWInterflow.cloudPay(order, results::add);
        idle();
        assertEquals(Collections.singletonList(order), orders);

        SWInterflow.sendPayResultToCloud("order-1");
        idle();
        assertEquals(Collections.singletonList("order-1"), results);
        String events = events();
        // The event file holds the order only Base64-encoded: the plain field name is absent,
        // while the pad code from the common params is present.
        assertTrue(events.contains(Base64Util.encodeBase64(order)));
        assertTrue(!events.contains("productId") && events.contains("pad-1"));
    }

    @Test
    public void customMessagesGoBothWaysAndChannelInfoReachesTheCloud() {
        connect();
        List<String> onPhone = new ArrayList<>();
        List<String> onCloud = new ArrayList<>();
        SWInterflow.setOnCustomListener(onPhone::add);
        SWInterflow.setOnNativeCustomListener(onCloud::add);

        // cloudCustom goes from cloud to phone, sendCustomResultToCloud goes from phone to cloud,
        // and the channel info is stored on the cloud side; one idle delivers all three.
        SWInterflow.cloudCustom("submitExtraData:{\"roleName\":\"r1\"}");
        SWInterflow.sendCustomResultToCloud("hello cloud");
        SWInterflow.sendNativeChannelInfoToCloud("{\"channel\":\"guopan\"}");
        idle();
        assertEquals(Collections.singletonList("submitExtraData:{\"roleName\":\"r1\"}"), onPhone);
        assertEquals(Collections.singletonList("hello cloud"), onCloud);
        assertEquals("{\"channel\":\"guopan\"}", SWInterflow.getNativeChannelInfo());
    }

    @Test
    public void prefsTakeTypedValuesAndFilePathsResolve() throws Exception {
        SharedPreferences prefs = app.getSharedPreferences("rules", Context.MODE_PRIVATE);
        prefs.edit().putString("gone", "old").commit();
        // Called directly without connect; the three entries give three helpers, so the list
        // reaching three marks that all were applied.
        CloudDistrictServerHelper.parseDistrictServerConfigFromMicro(app, "[{\"FileName\":\"rules.xml\",\"FileType\":\"0\",\"Attributes\":["
                + "{\"key\":\"s\",\"value\":\"text\"},{\"key\":\"n\",\"value\":7},{\"key\":\"d\",\"value\":2.9},"
                + "{\"key\":\"b\",\"value\":true},{\"key\":\"gone\",\"value\":null}]},"
                + "{\"FileName\":\"&s-e/cache/ext.txt\",\"FileType\":\"1\",\"FileContent\":\"" + Base64Util.encodeBase64("外部") + "\"},"
                + "{\"FileName\":\"&s/files/in.txt\",\"FileType\":\"1\",\"FileContent\":\"" + Base64Util.encodeBase64("inner") + "\"}]");
        waitFor(() -> CloudDistrictServerHelper.abstractDistrictList.size() == 3);

        assertEquals("text", prefs.getString("s", null));
        // Typed values keep their type, except that the double 2.9 is stored as the int 2; a null
        // value removes the existing key.
        assertEquals(7, prefs.getInt("n", 0));
        assertEquals(2, prefs.getInt("d", 0));
        assertTrue(prefs.getBoolean("b", false));
        assertTrue(!prefs.contains("gone"));
        // &s-e resolves to the parent of the external cache directory and &s to the parent of the
        // files directory, with the rest of the name appended.
        assertEquals("外部", read(new File(app.getExternalCacheDir().getParent(), "cache/ext.txt")));
        assertEquals("inner", read(new File(app.getFilesDir().getParent(), "files/in.txt")));
    }

    @Test
    public void onlyChangesOfConfiguredKeysAndFilesAreSentBack() throws Exception {
        connect();
        plugin.setDistrictServerConfig(CONFIG);
        waitFor(() -> CloudDistrictServerHelper.abstractDistrictList.size() == 2);
        SharedPreferences prefs = app.getSharedPreferences("game_prefs", Context.MODE_PRIVATE);

        // A change to an unconfigured key sends nothing, while removing the configured level sends
        // one message listing server with its value and level with its key alone.
        prefs.edit().putString("unrelated", "x").apply();
        prefs.edit().remove("level").apply();
        String data = awaitToPhone(AppMessageSender.TYPE_DISTRICT_SERVER_CONFIG, 1).getData();
        assertTrue(data, data.contains("{\"key\":\"server\",\"value\":\"s1\"},{\"key\":\"level\"}"));
        // After a pause and an idle there is still one message, so neither the unrelated key nor a
        // repeat of the removal sent another.
        Thread.sleep(200);
        idle();
        assertEquals(1, toPhone.size());

        // &s/files/district.json is this files directory's district.json, so writing it sends a
        // second message whose second entry carries the new content in Base64.
        Files.write(new File(app.getFilesDir(), "district.json").toPath(), "{\"zone\":2}".getBytes(StandardCharsets.UTF_8));
        data = awaitToPhone(AppMessageSender.TYPE_DISTRICT_SERVER_CONFIG, 2).getData();
        assertEquals(Base64Util.encodeBase64("{\"zone\":2}"), new JSONArray(data).getJSONObject(1).getString("FileContent"));
    }

    @Test
    public void aRemovedKeySetAgainIsSentBack() throws Exception {
        connect();
        plugin.setDistrictServerConfig(CONFIG);
        waitFor(() -> CloudDistrictServerHelper.abstractDistrictList.size() == 2);
        SharedPreferences prefs = app.getSharedPreferences("game_prefs", Context.MODE_PRIVATE);

        prefs.edit().remove("level").apply();
        awaitToPhone(AppMessageSender.TYPE_DISTRICT_SERVER_CONFIG, 1);
        // Setting the removed key again sends a second message with its new value.
        prefs.edit().putInt("level", 5).apply();
        String data = awaitToPhone(AppMessageSender.TYPE_DISTRICT_SERVER_CONFIG, 2).getData();
        assertTrue(data, data.contains("{\"key\":\"level\",\"value\":5}"));
    }

    @Test
    public void aConfigReachingANewReceiverAfterReleaseIsApplied() throws Exception {
        connect();
        // release drops the cloud receiver; registerCloudReceiver adds a new one, and a config
        // broadcast to it is still applied.
        SWInterflow.release();
        SWInterflow.registerCloudReceiver(app);
        app.sendBroadcast(new Intent(CloudEventReceiver.ACTION_INTERFLOW_MESSAGE)
                .putExtra(CloudEventReceiver.EXTRA_MESSAGE_BODY, MessageCodec.encode("cloudDistrictServerConfigResult", CONFIG)));
        waitFor(() -> CloudDistrictServerHelper.abstractDistrictList.size() == 2);
        assertEquals("s1", app.getSharedPreferences("game_prefs", Context.MODE_PRIVATE).getString("server", null));
    }

    @Test
    public void releaseUndoesItAll() throws Exception {
        connect();
        List<String> orders = new ArrayList<>();
        SWInterflow.setOnPayListener(orders::add);
        JSONArray config = new JSONArray(CONFIG);
        // The entries are reversed so the file entry comes first and index 0 of the helper list is
        // the file helper.
        plugin.setDistrictServerConfig(new JSONArray().put(config.get(1)).put(config.get(0)).toString());
        waitFor(() -> CloudDistrictServerHelper.abstractDistrictList.size() == 2);
        DistrictFileParseHelper fileHelper = (DistrictFileParseHelper) CloudDistrictServerHelper.abstractDistrictList.get(0);
        // The number of sends before release, to show that none are added after it.
        int sent = toCloud.size();

        SWInterflow.release();
        assertNull(SWInterflow.cloudReceiver);
        assertTrue(shadowOf(app).getRegisteredReceivers().stream()
                .noneMatch(w -> w.intentFilter.hasAction(CloudEventReceiver.ACTION_INTERFLOW_MESSAGE)));
        assertNull(fileHelper.districtFileObserver);
        assertTrue(CloudDistrictServerHelper.abstractDistrictList.isEmpty());

        // After release, a pref change, a cloudPay arriving at the plugin and a pay result all
        // reach nobody: no order, no send to the cloud, no message to the phone.
        app.getSharedPreferences("game_prefs", Context.MODE_PRIVATE).edit().putString("server", "s3").apply();
        plugin.onRemoteMessage(remoteMessage(AppMessageSender.ACTION_APP_MESSAGE, MessageCodec.encode("cloudPay", "{}")));
        SWInterflow.sendPayResultToCloud("order-1");
        idle();
        assertTrue(orders.isEmpty());
        assertEquals(sent, toCloud.size());
        assertTrue(toPhone.isEmpty());
    }
}
