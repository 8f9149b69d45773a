/*
 * Host side of the server stand-in (stubs/server): starts stub.server.StubServer in its own JVM, once, for the
 * tests and the start, with the same key store that this JVM trusts; it is stopped when this JVM exits.
 */
package stub.host;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;

public final class ServerProcess {

    /** The server's output (its log, SMS codes included). */
    public static final File LOG = new File("target/stub-server.log");

    private ServerProcess() {
    }

    public static synchronized void ensureStarted() throws IOException, InterruptedException {
        if (listening()) {
            return;
        }
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        ProcessBuilder builder = new ProcessBuilder(java, "-Dstub.addr=" + address(),
                "-Djavax.net.ssl.keyStore=" + System.getProperty("javax.net.ssl.trustStore"),
                "-Djavax.net.ssl.keyStorePassword=" + System.getProperty("javax.net.ssl.trustStorePassword"),
                "-cp", System.getProperty("java.class.path"), "stub.server.StubServer");
        builder.redirectErrorStream(true).redirectOutput(LOG);
        Process process = builder.start();
        Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
        for (int i = 0; i < 100 && !listening(); i++) {
            if (!process.isAlive()) {
                throw new IOException("server stand-in exited: " + new String(Files.readAllBytes(LOG.toPath())));
            }
            Thread.sleep(100);
        }
    }

    /** What the server has logged so far. */
    public static String log() throws IOException {
        Path path = LOG.toPath();
        return Files.exists(path) ? new String(Files.readAllBytes(path), "UTF-8") : "";
    }

    /** The loopback address the host names point to (the build's stub.addr, 127.0.0.1 unless set). */
    private static String address() {
        return System.getProperty("stub.addr", "127.0.0.1");
    }

    private static boolean listening() {
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(address(), 443), 200);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
