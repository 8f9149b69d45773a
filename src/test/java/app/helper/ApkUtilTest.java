/*
 * Builds a small APK-shaped ZIP in memory and checks that ApkUtil.writeApkSignature stores the
 * package name under each id in the pack config's blockIds inside the APK Signing Block. Because a
 * block exists, it must leave the ZIP comment unset, and for a file that is absent it must create
 * nothing. Robolectric supplies the Application, whose package name is the value read back with
 * Support.readBytes.
 */
package app.helper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;
import com.mcxiaoke.packer.support.walle.Support;
import com.rennotix.zennorio.model.AllGameConfigInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/** writeApkSignature: the pack ids into the V2 signing block, the V1 magic only when the APK has none. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ApkUtilTest {

    /** A one-entry ZIP with an APK Signing Block (holding a V2 scheme pair) before its central directory. */
    private static byte[] signedZip() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("classes.dex"));
            zip.write(new byte[64]);
        }
        byte[] plain = bytes.toByteArray();
        ByteBuffer eocd = ByteBuffer.wrap(plain).order(ByteOrder.LITTLE_ENDIAN);
        // With no ZIP comment, the end-of-central-directory record is the last 22 bytes and its
        // central-directory offset field sits 16 bytes in, hence length minus 6.
        int centralDirectory = eocd.getInt(plain.length - 6);
        // The 48 bytes are laid out as a size of 40 (everything but this first field), one pair of
        // length 8 holding a 4-byte id and a 4-byte zero value, the size again, then the 16-byte
        // magic: 8+8+4+4+8+16 = 48.
        ByteBuffer block = ByteBuffer.allocate(48).order(ByteOrder.LITTLE_ENDIAN).putLong(40).putLong(8)
                .putInt(0x7109871a).putInt(0).putLong(40).put("APK Sig Block 42".getBytes(StandardCharsets.US_ASCII));
        ByteBuffer signed = ByteBuffer.allocate(plain.length + 48).order(ByteOrder.LITTLE_ENDIAN)
                .put(plain, 0, centralDirectory).put(block.array()).put(plain, centralDirectory, plain.length - centralDirectory);
        // Inserting the block moves the central directory 48 bytes later, so its offset in the end
        // record must grow by the same 48 or readers could not find the block before it.
        return signed.putInt(signed.capacity() - 6, centralDirectory + 48).array();
    }

    @Test
    public void idsGoIntoTheSigningBlockAndOnlyAMissingBlockFallsBackToTheMagic() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Utils.init(app);
        AllGameConfigInfo.PackConfig config = new Gson().fromJson("{enable:1,blockIds:'1903654775,1903654776',magic:'CG10231'}",
                AllGameConfigInfo.PackConfig.class);
        File apk = new File(app.getFilesDir(), "signed.apk");
        Files.write(apk.toPath(), signedZip());

        ApkUtil.writeApkSignature(app, apk, config);
        byte[] packageName = app.getPackageName().getBytes(StandardCharsets.UTF_8);
        assertArrayEquals(packageName, Support.readBytes(apk, 1903654775));
        assertArrayEquals(packageName, Support.readBytes(apk, 1903654776));
        try (ZipFile zip = new ZipFile(apk)) {
            assertNull(zip.getComment());
        }

        File missing = new File(app.getFilesDir(), "missing.apk");
        ApkUtil.writeApkSignature(app, missing, config);
        assertFalse(missing.exists());
    }
}
