/*
 * Stand-in for the channel SDK's update server on https://mp.gamesdk.example/: answers sdk.info.forceUpdate with the
 * update stubs/server/channel-updates.properties lists for the app (force level and APK address), and serves those
 * APKs (GET /update/<name>, whole or from a Range offset): a ZIP it makes from the name, sent at a phone's pace
 * (16 KiB every 40 ms) so that a download can be stopped partway. The channel SDK server (the host's handler) hands
 * these requests on to it.
 */
package stub.server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ChannelUpdateServer {
    private static final Properties UPDATES = new Properties();

    static {
        try (InputStream in = new FileInputStream("stubs/server/channel-updates.properties")) {
            UPDATES.load(in);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The data of the sdk.info.forceUpdate reply for the app: force_level, and apk_url when there is an update. */
    public static JsonObject forceUpdate(String appid, JsonObject data) {
        JsonObject out = new JsonObject();
        String apk = UPDATES.getProperty(appid + ".apk");
        out.addProperty("force_level", apk == null ? 0 : Integer.parseInt(UPDATES.getProperty(appid + ".level")));
        out.addProperty("apk_url", apk == null ? "" : "https://mp.gamesdk.example/update/" + apk);
        StubServer.log("update check of " + appid + " (" + data.get("packageName") + "): " + out);
        return out;
    }

    /** Serves a GET of /update/<apk> (200 whole, 206 from a Range offset); false for any other request. */
    public static boolean serveApk(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (!"GET".equals(exchange.getRequestMethod()) || !path.startsWith("/update/")) {
            return false;
        }
        String name = path.substring("/update/".length());
        if (!UPDATES.containsValue(name)) {
            StubServer.send(exchange, 404, "text/plain", new byte[0]);
            return true;
        }
        StubServer.sendApk(exchange, "update apk " + name, makeApk(name), 40);
        return true;
    }

    /** A ZIP with one stored entry of 256 KiB of bytes seeded by the name: the same file for the same name. */
    private static byte[] makeApk(String name) throws IOException {
        byte[] dex = new byte[256 * 1024];
        new Random(name.hashCode()).nextBytes(dex);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.setLevel(0);
            zip.putNextEntry(new ZipEntry("classes.dex"));
            zip.write(dex);
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }
}
