/*
 * Turns byte arrays into lowercase hex MD5 digests for app signing certificates. md5HexString
 * hashes and then formats through bytesToHexRange, rethrowing any digest failure unchecked.
 * toMd5Hex formats with a nibble table and returns null after logging a failure.
 * getSignatureString concatenates one toMd5Hex digest per signature of a package.
 */
package app.helper;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import common.ErrorLogger;

import java.security.MessageDigest;
import java.util.Locale;

public class SignatureHelper {

    public static String bytesToHexRange(byte[] bytes, int start, int count) {
        String s = "";
        // end is clamped to the array length; each byte is masked to 0..255 and left-padded to two
        // digits, e.g. byte -1 gives "ff" and 10 gives "0a" (the int 0 concatenated with "a").
        int end = start + count;
        if (end > bytes.length) {
            end = bytes.length;
        }
        for (int i = start; i < end; i++) {
            int v = bytes[i] & 0xFF;
            String hv = Integer.toHexString(v);
            if (hv.length() < 2) {
                hv = 0 + hv;
            }
            s += hv;
        }
        return s.toLowerCase(Locale.getDefault());
    }

    public static String md5HexString(byte[] s) {
        try {
            MessageDigest mdigest = MessageDigest.getInstance("MD5");
            mdigest.update(s);
            byte[] digest = mdigest.digest();
            return bytesToHexRange(digest, 0, digest.length);
        } catch (Throwable tr) {
            throw sneakyThrow(tr);
        }
    }

    public static String getSignatureString(Context context, String packageName) {
        PackageInfo info;
        try {
            info = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
        } catch (Exception e) {
            // An unknown package or a missing signature array returns this fixed text instead of a
            // hash.
            return "未知签名";
        }
        if (info.signatures == null) {
            return "未知签名";
        }
        StringBuilder sb = new StringBuilder();
        for (Signature signature : info.signatures) {
            String md5sign = toMd5Hex(signature.toByteArray());
            sb.append(md5sign);
        }
        return sb.toString();
    }

    public static final String toMd5Hex(byte[] bytes) {
        char hexDigits[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8',
                '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(bytes);
            byte[] tmp = md5.digest();
            char str[] = new char[16 * 2];
            int k = 0;
            // An MD5 digest is always 16 bytes, giving 32 chars; for byte 0xA5 the sign-extended
            // int shifted right by 4 and masked yields 0xA, then the low nibble gives 5, so the
            // pair is "a5".
            for (int i = 0; i < 16; i++) {
                byte byte0 = tmp[i];
                str[k++] = hexDigits[byte0 >>> 4 & 0xf];
                str[k++] = hexDigits[byte0 & 0xf];
            }
            return new String(str);
        } catch (Exception e) {
            ErrorLogger.log(new Object[]{"MD5", e});
        }
        return null;
    }

    // Rethrows any throwable unchanged without declaring checked exceptions
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
