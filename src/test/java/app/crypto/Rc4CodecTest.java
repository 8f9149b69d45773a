/*
 * Checks Rc4Codec against the JDK ARCFOUR cipher. Its hex output for a UTF-8 body with non-ASCII
 * text must match the JDK's byte for byte, and decrypt must restore the body from that hex in
 * lower or upper case.
 */
package app.crypto;

import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;

/** Rc4Codec encrypts every request body and decrypts every answer of the cloud platform. */
public class Rc4CodecTest {

    private static String jdkArcfourHex(String plain, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("ARCFOUR");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "ARCFOUR"));
        StringBuilder hex = new StringBuilder();
        for (byte b : cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8))) {
            // The 0xff mask keeps a negative byte from printing as eight hex digits, and %02x pads
            // small values, so 0x0a becomes 0a.
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    @Test
    public void encryptMatchesJdkArcfourAndDecryptRestoresText() throws Exception {
        String key = "9f8e7d6c5b4a39281706f5e4d3c2b1a0";
        String body = "{\"gameId\":\"1001\",\"uuid\":\"设备-42\",\"type\":0}";

        String hex = Rc4Codec.encrypt(body, key);

        assertEquals(jdkArcfourHex(body, key), hex);
        assertEquals(body, Rc4Codec.decrypt(hex, key));
        assertEquals(body, Rc4Codec.decrypt(hex.toUpperCase(), key));
    }
}
