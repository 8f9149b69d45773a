/*
 * Stand-in for the cloud-game platform the micro client talks to (app.http.SwRequestManager, app.datapoint.EventReporter):
 * api.cloudservice.example (api/app/gameInfo, api/app/login, api/app/updateDistrictServiceData; sdk/v2/connect,
 * keepalive, disconnect) and logs.cloudservice.example (api/logs/events). It knows the apps and games of its data
 * file stubs/server/cloud/platform.json, finds the app's secret by the appkey query, opens the request bodies (RC4-hex
 * for api and logs, the timed XXTEA cipher for sdk), and answers {status, message, data}: api data RC4-hex with the
 * secret, sdk data plain JSON. Users (per device uuid or channel uid), their district configs, play sessions and the
 * events it receives live in memory; events are printed to its log.
 */
package stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.veltevio.sdkf.crypto.XxteaCipher;

import java.io.IOException;
import java.io.Reader;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class CloudPlatform implements HttpHandler {

    /** How far a timed-cipher request's createTime may be from the server's clock. */
    static final long MAX_CLOCK_SKEW_MS = 5 * 60 * 1000;

    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final JsonObject data;
    /** "device:<uuid>" or "third:<type>:<uid>" → user {userId, token, uuid, thirdUid, configs}. */
    private final Map<String, JsonObject> users = new HashMap<>();
    /** playId → {sessionId, userId, uuid, started, counted}. */
    private final Map<String, JsonObject> plays = new HashMap<>();
    /** Device uuid → seconds of trial played, counted at each keepalive and disconnect. */
    private final Map<String, Long> playedSeconds = new HashMap<>();
    private final List<JsonObject> events = new ArrayList<>();
    private int nextUserId = 10001;

    public CloudPlatform(String dataFile) throws IOException {
        try (Reader in = Files.newBufferedReader(Paths.get(dataFile), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(in).getAsJsonObject();
        }
    }

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String appKey = StubServer.parseForm(exchange.getRequestURI().getRawQuery()).get("appkey");
        JsonObject app = appKey == null ? null : data.getAsJsonObject("apps").getAsJsonObject(appKey);
        if (app == null) {
            reply(exchange, 401, "unknown appkey: " + appKey, null);
            return;
        }
        String secret = app.get("appSecret").getAsString();
        String body = new String(StubServer.readBody(exchange), StandardCharsets.UTF_8);
        switch (path) {
            case "/api/app/gameInfo":
                gameInfo(exchange, secret, parse(rc4Open(secret, body)));
                break;
            case "/api/app/login":
                login(exchange, secret, parse(rc4Open(secret, body)));
                break;
            case "/api/app/updateDistrictServiceData":
                updateDistrict(exchange, parse(rc4Open(secret, body)));
                break;
            case "/api/logs/events":
                event(exchange, parse(rc4Open(secret, body)));
                break;
            case "/sdk/v2/connect":
            case "/sdk/v2/keepalive":
            case "/sdk/v2/disconnect":
                JsonObject wrapper = parse(body);
                long createTime = wrapper.get("createTime").getAsLong();
                if (Math.abs(System.currentTimeMillis() - createTime) > MAX_CLOCK_SKEW_MS) {
                    reply(exchange, 403, "request expired", null);
                    return;
                }
                JsonObject request = parse(openTimed(secret, createTime, wrapper.get("msg").getAsString()));
                play(exchange, path.substring("/sdk/v2/".length()), request.getAsJsonObject("header"),
                        request.getAsJsonObject("body"));
                break;
            default:
                StubServer.send(exchange, 404, "text/plain", ("no such endpoint " + path).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The paths of the games' download URLs (downloadInfo.downloadUrl), which the APK host serves. */
    public Set<String> downloadPaths() {
        Set<String> paths = new HashSet<>();
        for (Map.Entry<String, JsonElement> game : data.getAsJsonObject("games").entrySet()) {
            JsonObject download = game.getValue().getAsJsonObject().getAsJsonObject("gameInfo").getAsJsonObject("downloadInfo");
            paths.add(URI.create(download.get("downloadUrl").getAsString()).getPath());
        }
        return paths;
    }

    private JsonObject game(String gameId) {
        return gameId == null ? null : data.getAsJsonObject("games").getAsJsonObject(gameId);
    }

    private void gameInfo(HttpExchange exchange, String secret, JsonObject request) throws IOException {
        JsonObject game = game(string(request, "gameId"));
        if (game == null) {
            reply(exchange, 404, "game not found: " + string(request, "gameId"), null);
            return;
        }
        reply(exchange, 200, "success", rc4Hex(secret, gson.toJson(game.get("gameInfo"))));
    }

    private void login(HttpExchange exchange, String secret, JsonObject request) throws IOException {
        String uuid = string(request.getAsJsonObject("device"), "uuid");
        String thirdUid = string(request, "thirdUid");
        int loginType = request.get("loginType").getAsInt();
        String key;
        if (loginType == 0 && uuid != null && !uuid.isEmpty()) {
            key = "device:" + uuid;
        } else if (loginType == 13 && thirdUid != null && !thirdUid.isEmpty()) {
            key = "third:" + string(request, "thirdType") + ":" + thirdUid;
        } else {
            reply(exchange, 400, "bad login: type " + loginType, null);
            return;
        }
        JsonObject game = game(string(request.getAsJsonObject("appInfo"), "appId"));
        if (game == null) {
            reply(exchange, 404, "game not found", null);
            return;
        }
        JsonObject user = users.computeIfAbsent(key, k -> {
            JsonObject u = new JsonObject();
            u.addProperty("userId", nextUserId++);
            u.addProperty("token", UUID.randomUUID().toString().replace("-", ""));
            u.addProperty("thirdUid", thirdUid);
            u.add("configs", JsonNull.INSTANCE);
            return u;
        });
        user.addProperty("uuid", uuid);
        JsonObject result = new JsonObject();
        for (String field : new String[]{"token", "userId", "uuid", "thirdUid"}) {
            result.add(field, user.get(field));
        }
        // The trial time left is the game's, less what this device has played.
        JsonObject playInfo = game.getAsJsonObject("gameInfo").getAsJsonObject("playInfo").deepCopy();
        long remain = playInfo.get("playRemainTime").getAsLong() - playedSeconds.getOrDefault(uuid, 0L);
        playInfo.addProperty("playRemainTime", Math.max(0, remain));
        result.add("playInfo", playInfo);
        JsonObject district = new JsonObject();
        district.add("configs", user.get("configs"));
        result.add("districtServerConfig", district);
        StubServer.log("cloud: login " + key + " -> user " + user.get("userId"));
        reply(exchange, 200, "success", rc4Hex(secret, gson.toJson(result)));
    }

    private JsonObject userById(String userId) {
        for (JsonObject user : users.values()) {
            if (user.get("userId").getAsString().equals(userId)) {
                return user;
            }
        }
        return null;
    }

    private void updateDistrict(HttpExchange exchange, JsonObject request) throws IOException {
        JsonObject user = userById(string(request, "userId"));
        JsonElement config = request.get("districtServerConfig");
        if (user == null || config == null || !config.isJsonObject()) {
            reply(exchange, 404, "user not found: " + string(request, "userId"), null);
            return;
        }
        user.add("configs", config.getAsJsonObject().get("configs"));
        StubServer.log("cloud: district config of user " + user.get("userId") + " = " + user.get("configs"));
        reply(exchange, 200, "success", "ok");
    }

    private void event(HttpExchange exchange, JsonObject event) throws IOException {
        events.add(event);
        StubServer.log("cloud: event " + string(event, "eventName") + " " + event);
        reply(exchange, 200, "success", String.valueOf(events.size()));
    }

    private void play(HttpExchange exchange, String call, JsonObject header, JsonObject body) throws IOException {
        String playId = string(body, "playId");
        if (call.equals("connect")) {
            JsonObject game = game(string(body, "appId"));
            if (game == null) {
                reply(exchange, 404, "game not found: " + string(body, "appId"), null);
                return;
            }
            JsonObject user = users.get("device:" + string(header, "uuid"));
            playId = UUID.randomUUID().toString().replace("-", "");
            JsonObject play = new JsonObject();
            play.addProperty("sessionId", UUID.randomUUID().toString());
            play.addProperty("userId", user == null ? 0 : user.get("userId").getAsInt());
            play.addProperty("uuid", string(header, "uuid"));
            play.addProperty("started", System.currentTimeMillis());
            play.addProperty("counted", System.currentTimeMillis());
            plays.put(playId, play);
            StubServer.log("cloud: connect " + playId + " for device " + string(header, "uuid"));
            reply(exchange, 200, "success", playData(game, playId, play));
            return;
        }
        JsonObject play = playId == null ? null : plays.get(playId);
        if (play == null || (call.equals("disconnect") && !play.get("sessionId").getAsString().equals(string(body, "sessionId")))) {
            reply(exchange, 404, "no such play: " + playId, null);
            return;
        }
        if (call.equals("disconnect")) {
            plays.remove(playId);
        }
        long counted = play.get("counted").getAsLong();
        long played = (System.currentTimeMillis() - counted) / 1000;
        play.addProperty("counted", counted + played * 1000);
        playedSeconds.merge(play.get("uuid").getAsString(), played, Long::sum);
        long seconds = (System.currentTimeMillis() - play.get("started").getAsLong()) / 1000;
        StubServer.log("cloud: " + call + " " + playId + " after " + seconds + " s");
        reply(exchange, 200, "success", "ok");
    }

    /** The connect answer: the game's stream configs and a cloud phone for this session. */
    private JsonObject playData(JsonObject game, String playId, JsonObject play) {
        JsonObject phone = data.getAsJsonObject("cloudPhone");
        String host = phone.get("host").getAsString();
        String sessionId = play.get("sessionId").getAsString();
        String suffix = playId.substring(0, 8);
        JsonObject control = new JsonObject();
        control.addProperty("controlIp", host);
        control.add("controlPort", phone.get("controlPort"));
        JsonObject controls = new JsonObject();
        controls.addProperty("controlCode", "ctl-" + suffix);
        controls.add("controlInfoList", array(control));
        JsonObject pad = new JsonObject();
        pad.addProperty("controlCode", "ctl-" + suffix);
        pad.addProperty("padCode", "pad-" + suffix);
        pad.addProperty("videoCode", "vid-" + suffix);
        pad.addProperty("padType", "android");
        pad.addProperty("padStatus", "1");
        pad.add("padVersionCode", phone.get("padVersionCode"));
        JsonObject rtmp = new JsonObject();
        rtmp.addProperty("rtmpUrl", "rtmp://" + host + "/live/" + sessionId);
        rtmp.addProperty("delayIp", host);
        rtmp.add("delayPort", phone.get("delayPort"));
        JsonObject resultInfo = new JsonObject();
        resultInfo.addProperty("sessionId", sessionId);
        resultInfo.add("userId", play.get("userId"));
        resultInfo.add("padList", array(pad));
        resultInfo.add("videoList", new JsonArray());
        resultInfo.add("controlList", array(controls));
        resultInfo.add("rtmpServers", array(rtmp));
        resultInfo.add("webControlList", new JsonArray());
        JsonObject connectInfo = new JsonObject();
        connectInfo.addProperty("padCode", "pad-" + suffix);
        connectInfo.add("resultInfo", resultInfo);
        JsonObject playInfo = game.getAsJsonObject("gameInfo").getAsJsonObject("playInfo");
        JsonObject result = new JsonObject();
        result.addProperty("playId", playId);
        result.add("tryPlayTime", playInfo.get("playRemainTime"));
        result.add("packageName", playInfo.get("gamePackage"));
        result.add("conf", game.get("playConf"));
        result.add("connectInfo", connectInfo);
        return result;
    }

    private void reply(HttpExchange exchange, int status, String message, Object payload) throws IOException {
        JsonObject result = new JsonObject();
        result.addProperty("status", status);
        result.addProperty("message", message);
        result.add("data", gson.toJsonTree(payload));
        StubServer.sendJson(exchange, gson.toJson(result));
    }

    private static JsonArray array(JsonElement element) {
        JsonArray array = new JsonArray();
        array.add(element);
        return array;
    }

    private static JsonObject parse(String json) {
        return JsonParser.parseString(json).getAsJsonObject();
    }

    private static String string(JsonObject object, String field) {
        JsonElement value = object == null ? null : object.get(field);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    /** RC4 with the secret's bytes as key, as lowercase hex: the api bodies and answers. */
    public static String rc4Hex(String secret, String text) {
        StringBuilder hex = new StringBuilder();
        for (byte b : rc4(secret, text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    public static String rc4Open(String secret, String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return new String(rc4(secret, bytes), StandardCharsets.UTF_8);
    }

    private static byte[] rc4(String secret, byte[] input) {
        try {
            Cipher cipher = Cipher.getInstance("ARCFOUR");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "ARCFOUR"));
            return cipher.doFinal(input);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Opens an sdk body: Base64 of XXTEA under MD5(secret + createTime). */
    public static String openTimed(String secret, long createTime, String msg) {
        try {
            byte[] key = MessageDigest.getInstance("MD5").digest((secret + createTime).getBytes(StandardCharsets.UTF_8));
            byte[] sealed = Base64.getDecoder().decode(msg);
            return new String(XxteaCipher.decrypt(sealed, sealed.length, key), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
