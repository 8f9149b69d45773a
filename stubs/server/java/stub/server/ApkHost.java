/*
 * Stand-in for the game's APK download host (dl.cloudservice.example): answers a GET of any *.apk path with the
 * game APK, a small ZIP it makes the same every run (its md5 is the one in the served game config), whole or
 * from the offset of a Range header (206).
 */
package stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.LocalDateTime;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ApkHost implements HttpHandler {
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-");

    /** The served APK: one stored entry of 192 KiB of seeded random bytes, with a fixed time. */
    static final byte[] APK = makeApk();

    private static byte[] makeApk() {
        try {
            byte[] dex = new byte[192 * 1024];
            new Random(20201212L).nextBytes(dex);
            CRC32 crc = new CRC32();
            crc.update(dex);
            ZipEntry entry = new ZipEntry("classes.dex");
            entry.setMethod(ZipEntry.STORED);
            entry.setSize(dex.length);
            entry.setCrc(crc.getValue());
            entry.setTimeLocal(LocalDateTime.of(2020, 9, 13, 12, 0));
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                zip.putNextEntry(entry);
                zip.write(dex);
                zip.closeEntry();
            }
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (!"GET".equals(exchange.getRequestMethod()) || !path.endsWith(".apk")) {
            StubServer.send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        String range = exchange.getRequestHeaders().getFirst("Range");
        Matcher matcher = RANGE.matcher(range == null ? "" : range);
        int from = matcher.matches() ? Integer.parseInt(matcher.group(1)) : 0;
        StubServer.log("dl " + path + " from " + from);
        if (from >= APK.length) {
            exchange.getResponseHeaders().set("Content-Range", "bytes */" + APK.length);
            StubServer.send(exchange, 416, "text/plain", new byte[0]);
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        if (from > 0) {
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (APK.length - 1) + "/" + APK.length);
        }
        exchange.sendResponseHeaders(from > 0 ? 206 : 200, APK.length - from);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(APK, from, APK.length - from);
        }
    }
}
