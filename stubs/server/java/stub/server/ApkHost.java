/*
 * Stand-in for the game's APK download host (dl.cloudservice.example): answers a GET of the path of a download URL
 * the platform's data names with the game APK, a small ZIP it makes the same every run (its md5 is the one in the
 * served game config), whole or from the offset of a Range header (206); any other path is 404.
 */
package stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.time.LocalDateTime;
import java.util.Random;
import java.util.Set;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ApkHost implements HttpHandler {

    /** The served APK: one stored entry of 192 KiB of seeded random bytes, with a fixed time. */
    static final byte[] APK = makeApk();

    /** The paths of the platform's download URLs: the only ones served. */
    private final Set<String> paths;

    public ApkHost(Set<String> paths) {
        this.paths = paths;
    }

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
        if (!"GET".equals(exchange.getRequestMethod()) || !paths.contains(path)) {
            StubServer.send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        StubServer.sendApk(exchange, "dl " + path, APK, 0);
    }
}
