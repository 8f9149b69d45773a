package app.helper;

import android.util.Base64;

import com.veltevio.sdkf.crypto.XxteaCipher;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * The body cipher of the play-session (sdk) requests: XXTEA under a 16-byte key that is the MD5 of
 * the app secret followed by the request time in ms, Base64 without line breaks. The time goes
 * beside the text (createTime), so the server derives the same key; each request gets its own.
 */
public class TimedCipher {

    public static String encrypt(String key, long timeMillis, String plain) throws Exception {
        // With key "k" and time 1234 the text "k1234" is hashed. Its 16-byte digest is the XXTEA
        // key, and any other millisecond gives an unrelated key.
        byte[] timedKey = MessageDigest.getInstance("MD5")
                .digest((key + timeMillis).getBytes(StandardCharsets.UTF_8));
        byte[] data = plain.getBytes(StandardCharsets.UTF_8);
        // NO_WRAP keeps the Base64 on a single line.
        return Base64.encodeToString(XxteaCipher.encrypt(data, data.length, timedKey), Base64.NO_WRAP);
    }
}
