/*
 * Stand-in for the merge SDK server (https://sdk.example/, the merge SDK's SDKVerify): one form-POST endpoint whose
 * "service" field names the call. Every call is signed as SDKVerify signs it (md5 of service, appID, channelID
 * except for orders, extension, then the game's key); a wrong signature is refused. The games and their channels
 * are in stubs/server/merge-apps.properties. A channel login (uid, token) is accepted when the token is the md5 of
 * the channel's appid + uid + appkey. Orders stay unpaid: no channel payment notice reaches this stand-in.
 */
package stub.server;

import static stub.server.StubServer.md5;
import static stub.server.StubServer.reply;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

public class MergeServer implements HttpHandler {

    private final Properties apps = new Properties();
    /** appID/sdkChannelID/channel uid → the merge server's userID. */
    private final Map<String, String> users = new HashMap<>();
    /** orderID → the order (cp.pay.create's extension). */
    private final Map<String, String> orders = new HashMap<>();
    private int nextId = 100000;

    public MergeServer() throws IOException {
        try (InputStream in = new FileInputStream("stubs/server/merge-apps.properties")) {
            apps.load(in);
        }
    }

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = StubServer.parseForm(new String(StubServer.readBody(exchange), StandardCharsets.UTF_8));
        StubServer.log("merge " + form);
        String service = form.get("service");
        String appID = form.get("appID");
        String key = apps.getProperty(appID + ".key");
        String signed = "service=" + service + "appID=" + appID
                + ("cp.pay.create".equals(service) ? "" : "channelID=" + form.get("channelID"))
                + "extension=" + form.get("extension") + key;
        if (key == null || !md5(signed).equals(form.get("sign"))) {
            reply(exchange, 0, "sign error", null);
            return;
        }
        JsonObject extension = JsonParser.parseString(form.get("extension")).getAsJsonObject();
        JsonObject data = new JsonObject();
        switch (service) {
            case "us.info.channel": {
                String sdkChannelID = apps.getProperty(appID + ".channel." + form.get("channelID"));
                if (sdkChannelID == null) {
                    reply(exchange, 0, "no such channel", null);
                    return;
                }
                data.addProperty("sdkChannelID", Integer.parseInt(sdkChannelID));
                data.addProperty("isCheckAccountPwd", "0");
                data.addProperty("isBanSimulator", "0");
                data.addProperty("extension", apps.getProperty(appID + ".channel." + form.get("channelID") + ".extension"));
                break;
            }
            case "us.login.check": {
                String mergeChannel = mergeChannel(appID, form.get("channelID"), form.get("sdkChannelID"));
                if (mergeChannel == null) {
                    reply(exchange, 0, "no such channel", null);
                    return;
                }
                JsonObject channel = JsonParser.parseString(apps.getProperty(appID + ".channel." + mergeChannel + ".extension")).getAsJsonObject();
                String uid = extension.has("uid") ? extension.get("uid").getAsString() : "";
                String token = channel.get("appid").getAsString() + uid + channel.get("appkey").getAsString();
                if (uid.isEmpty() || !extension.has("token") || !md5(token).equals(extension.get("token").getAsString())) {
                    reply(exchange, 0, "channel login refused", null);
                    return;
                }
                String userID = users.computeIfAbsent(appID + "/" + apps.getProperty(appID + ".channel." + mergeChannel) + "/" + uid,
                        k -> String.valueOf(nextId++));
                data.addProperty("userID", userID);
                data.addProperty("sdkUserID", uid);
                data.addProperty("username", "u" + userID);
                data.addProperty("sdkUserName", uid);
                data.addProperty("token", UUID.randomUUID().toString().replace("-", ""));
                data.addProperty("extension", "");
                break;
            }
            case "us.info.user":
                StubServer.log("merge role data of user " + extension.get("userID") + ": " + extension);
                break;
            case "cp.pay.create": {
                if (!users.containsValue(extension.get("uid").getAsString())) {
                    reply(exchange, 0, "no such user", null);
                    return;
                }
                String orderID = appID + (nextId++);
                orders.put(orderID, extension.toString());
                data.addProperty("orderID", orderID);
                data.addProperty("extension", extension.has("extension") ? extension.get("extension").getAsString() : "");
                break;
            }
            case "us.pay.checkPay": {
                String orderID = extension.get("orderID").getAsString();
                if (!orders.containsKey(orderID)) {
                    reply(exchange, 0, "no such order", null);
                    return;
                }
                data.addProperty("orderID", orderID);
                data.addProperty("paid", false);
                break;
            }
            default:
                reply(exchange, 0, "no such service", null);
                return;
        }
        reply(exchange, 1, "ok", data);
    }

    /**
     * The package channel a login names: channelID, with sdkChannelID its channel SDK; for channel SDK 2 SDKVerify
     * swaps the two (channelID 2, sdkChannelID the package channel). Null when the pair names no channel.
     */
    private String mergeChannel(String appID, String channelID, String sdkChannelID) {
        String sdk = apps.getProperty(appID + ".channel." + channelID);
        if (sdk != null && !"2".equals(sdk) && sdk.equals(sdkChannelID)) {
            return channelID;
        }
        return "2".equals(channelID) && "2".equals(apps.getProperty(appID + ".channel." + sdkChannelID)) ? sdkChannelID : null;
    }
}
