/*
 * Stand-in for the packer library's writer front (packer.ApkSigner, served by no registry): writes pack ids into
 * an APK's V2 signing block through packer-ng's served walle code (com.mcxiaoke.packer-ng:common), or a magic
 * into the APK's ZIP comment (the V1 way) when the APK has no signing block.
 */
package packer;

import android.content.Context;

import com.mcxiaoke.packer.support.walle.Support;
import com.mcxiaoke.packer.support.walle.V2SignException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.List;

public final class ApkSigner {
    private static final int EOCD_SIGNATURE = 0x06054b50;
    private static final int EOCD_SIZE = 22;

    private ApkSigner() {
    }

    /**
     * Adds one id-value pair per id to the APK Signing Block of apk; the value is the given one, or the package
     * name of the app that wrote it when null.
     *
     * @throws V2SignException when apk has no APK Signing Block
     */
    public static void writeV2Block(Context context, File apk, List<Integer> ids, String value) throws IOException {
        if (!apk.isFile()) {
            throw new FileNotFoundException(apk.getPath());
        }
        try {
            Support.readBlock(apk, ids.get(0));
        } catch (IOException e) {
            throw new V2SignException(apk + " has no APK Signing Block", e);
        }
        byte[] payload = (value == null ? context.getPackageName() : value).getBytes(StandardCharsets.UTF_8);
        for (Integer id : ids) {
            Support.writeBlock(apk, id, payload);
        }
    }

    /** Puts magic in the ZIP comment of apk (in place of any comment it had), in the charset given or UTF-8. */
    public static void writeV1Magic(Context context, File apk, String magic, Charset charset) throws IOException {
        byte[] comment = magic.getBytes(charset == null ? StandardCharsets.UTF_8 : charset);
        try (RandomAccessFile file = new RandomAccessFile(apk, "rw")) {
            long eocd = findEndOfCentralDirectory(file);
            file.seek(eocd + EOCD_SIZE - 2);
            file.writeShort(Short.reverseBytes((short) comment.length));
            file.write(comment);
            file.setLength(file.getFilePointer());
        }
    }

    /** The offset of the End of Central Directory record: the last one whose comment reaches the end of the file. */
    private static long findEndOfCentralDirectory(RandomAccessFile file) throws IOException {
        long length = file.length();
        for (long at = length - EOCD_SIZE; at >= 0 && at >= length - EOCD_SIZE - 0xffff; at--) {
            file.seek(at);
            if (Integer.reverseBytes(file.readInt()) == EOCD_SIGNATURE) {
                file.seek(at + EOCD_SIZE - 2);
                if (at + EOCD_SIZE + Short.toUnsignedInt(Short.reverseBytes(file.readShort())) == length) {
                    return at;
                }
            }
        }
        throw new IOException("no ZIP End of Central Directory record in " + file);
    }
}
