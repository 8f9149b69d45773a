/*
 * Stand-in for the servers the app talks to (cloud platform API and log endpoint, APK download host,
 * merge SDK server, channel SDK servers): one HTTPS server on 127.0.0.1:443 that hands each request to the
 * handler of the host it was sent to (its Host header). The app reaches it with no code change: the app's JVM
 * maps those host names to 127.0.0.1 (-Djdk.net.hosts.file) and trusts this server's self-signed key
 * (-Djavax.net.ssl.trustStore); the build makes both files (target/stub-hosts, target/stub-tls.jks).
 * Run: java [-Dstub.addr=127.0.0.1] -Djavax.net.ssl.keyStore=target/stub-tls.jks -Djavax.net.ssl.keyStorePassword=changeit stub.server.StubServer
 */
package stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer {

    /** Host name → the handler standing in for that server. */
    private static final Map<String, HttpHandler> HOSTS = new HashMap<>();
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-");

    public static void main(String[] args) throws Exception {
        String keyStore = System.getProperty("javax.net.ssl.keyStore");
        char[] password = System.getProperty("javax.net.ssl.keyStorePassword", "changeit").toCharArray();
        String address = System.getProperty("stub.addr", "127.0.0.1");

        KeyStore ks = KeyStore.getInstance("JKS");
        try (InputStream in = new FileInputStream(keyStore)) {
            ks.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        HttpsServer server = HttpsServer.create(new InetSocketAddress(address, 443), 50);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", StubServer::route);
        CloudPlatform cloud = new CloudPlatform("stubs/server/cloud/platform.json");
        HOSTS.put("dl.cloudservice.example", new ApkHost(cloud.downloadPaths()));
        HOSTS.put("api.cloudservice.example", cloud);
        HOSTS.put("logs.cloudservice.example", cloud);
        HOSTS.put("sdk.example", new MergeServer());
        HOSTS.put("api.gamesdk.example", new ChannelSdkServer());
        HOSTS.put("mp.gamesdk.example", new ChannelSdkServer());
        HOSTS.put("mp.sdkserver.example", new ChannelSdkServer());
        server.start();
        log("listening on " + address + ":443 for " + HOSTS.keySet());
    }

    private static void route(HttpExchange exchange) throws IOException {
        String host = String.valueOf(exchange.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
        HttpHandler handler = HOSTS.get(host);
        try {
            if (handler == null) {
                send(exchange, 404, "text/plain", ("no stand-in for host " + host).getBytes(StandardCharsets.UTF_8));
            } else {
                handler.handle(exchange);
            }
        } catch (Exception e) {
            log(host + exchange.getRequestURI() + " failed: " + e);
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    public static synchronized void log(String line) {
        System.out.println("[server] " + line);
        System.out.flush();
    }

    public static byte[] readBody(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        InputStream in = exchange.getRequestBody();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** Parses a query string or a form body (a=1&b=2) into an ordered map. */
    public static Map<String, String> parseForm(String text) {
        Map<String, String> map = new LinkedHashMap<>();
        if (text == null || text.isEmpty()) {
            return map;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return map;
    }

    public static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void sendJson(HttpExchange exchange, String json) throws IOException {
        send(exchange, 200, "application/json;charset=UTF-8", json.getBytes(StandardCharsets.UTF_8));
    }

    /** The {state: {code, msg}, data} answer of the SDK servers (code 1: done); a refusal is logged. */
    public static void reply(HttpExchange exchange, int code, String msg, JsonElement data) throws IOException {
        if (code != 1) {
            log("refused " + exchange.getRequestHeaders().getFirst("Host") + exchange.getRequestURI().getPath() + ": " + msg);
        }
        JsonObject state = new JsonObject();
        state.addProperty("code", code);
        state.addProperty("msg", msg);
        JsonObject body = new JsonObject();
        body.add("state", state);
        body.add("data", data == null ? new JsonObject() : data);
        sendJson(exchange, body.toString());
    }

    /** MD5 of the UTF-8 text, as 32 lower-case hex digits. */
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Answers a GET with the APK, whole (200) or from the offset of its "Range: bytes=N-" header (206; 416 past the
     * end), in 16 KiB pieces with pauseMs between them (0: no pause). Logs "<what> from <offset>".
     */
    public static void sendApk(HttpExchange exchange, String what, byte[] apk, long pauseMs) throws IOException {
        String range = exchange.getRequestHeaders().getFirst("Range");
        Matcher matcher = RANGE.matcher(range == null ? "" : range);
        // Only an open-ended "bytes=N-" header is honoured. A closed range such as "bytes=0-99", a
        // suffix range or several ranges match nothing here, so the whole APK goes out with 200.
        // An HTTP server that supports ranges would send just the asked bytes with 206.
        int from = matcher.matches() ? Integer.parseInt(matcher.group(1)) : 0;
        log(what + " from " + from);
        if (from >= apk.length) {
            exchange.getResponseHeaders().set("Content-Range", "bytes */" + apk.length);
            send(exchange, 416, "text/plain", new byte[0]);
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        if (from > 0) {
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (apk.length - 1) + "/" + apk.length);
        }
        exchange.sendResponseHeaders(from > 0 ? 206 : 200, apk.length - from);
        try (OutputStream out = exchange.getResponseBody()) {
            for (int at = from; at < apk.length; at += 16384) {
                out.write(apk, at, Math.min(16384, apk.length - at));
                if (pauseMs > 0) {
                    out.flush();
                    Thread.sleep(pauseMs);
                }
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (IOException e) {
            log(what + " broken off: " + e);
        }
    }
}
