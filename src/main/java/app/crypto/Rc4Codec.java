/*
 * Implements the RC4 stream cipher over strings. encrypt XORs the text with the key stream and
 * renders the result as lowercase hex, and decrypt parses the hex back to bytes and XORs them with
 * the same key stream. Because the cipher is symmetric, rc4 serves both directions. Each call
 * rebuilds the state from the key with initSBox, so no state is shared between calls.
 */
package app.crypto;

import java.io.UnsupportedEncodingException;

public class Rc4Codec {

    /**
     * 解密
     *
     * @param aInput
     *            String
     * @param aKey
     *            String
     * @return String
     */
    public static String decrypt(String aInput, String aKey) {

        if (aInput == null || aKey == null)
            return null;

        // hexToBytes reads pairs of hex digits, so "4a" becomes 0x4a, and the resulting bytes are
        // turned into text with the platform default charset.
        byte[] original = rc4(hexToBytes(aInput), aKey);
        return new String(original);
    }

    /**
     * 加密
     *
     * @param aInput
     *            String
     * @param aKey
     *            String
     * @return byte[]
     */
    public static byte[] encryptToBytes(String aInput, String aKey) {

        if (aInput == null || aKey == null)
            return null;

        return rc4(aInput.getBytes(), aKey);
    }

    /**
     * 加密
     *
     * @param aInput
     *            String
     * @param aKey
     *            String
     * @return String
     */
    public static String encrypt(String aInput, String aKey) {

        if (aInput == null || aKey == null)
            return null;

        // Each byte is widened to a char here and masked back to its low eight bits in toHex, so a
        // byte of -1 becomes "ff".
        return toHex(bytesToString(encryptToBytes(aInput, aKey)));
    }

    public static String bytesToString(byte[] data) {
        StringBuffer buf = new StringBuffer(data.length);

        for (int j = 0; j < data.length; j++) {
            buf.append((char) data[j]);
        }

        return buf.toString();
    }

    public static String toHex(String s) {
        StringBuilder sb = new StringBuilder(s.length() * 2);

        for (int i = 0; i < s.length(); i++) {
            String tmp = Integer.toHexString(s.charAt(i) & 0xFF);
            // Pads single-digit values so every byte takes exactly two hex characters, e.g. 0x0a
            // gives "0a"; hexToBytes relies on this when it reads pairs.
            if (tmp.length() == 1) {
                sb.append("0");
                sb.append(tmp);
            } else {
                sb.append(tmp);
            }
        }
        return sb.toString();
    }

    /**
     * RC4 key scheduling: builds the permuted state from the key.
     */
    public static byte[] initSBox(String key) {

        byte[] k = key.getBytes();

        byte[] s = new byte[256];

        // Starts from the identity permutation 0..255 before the key mixes it.
        for (int i = 0; i < 256; i++) {
            s[i] = (byte) i;
        }

        // With an empty key no state is built and null is returned.
        if (k == null || k.length == 0)
            return null;

        for (int i = 0, j = 0; i < 256; i++) {
            // Key scheduling step: j advances by the key byte (cycling through the key) plus the
            // current state byte, and the sum is reduced mod 256 by masking with 0xff.
            j = (j + ((int) k[i % k.length] & 0xff) + (int) s[i] & 0xff) & 0xff;

            byte tmp = s[i];
            s[i] = s[j];
            s[j] = tmp;
        }

        return s;
    }

    public static byte[] hexToBytes(String aHex) {

        // Two hex characters make one byte, so an odd trailing character is dropped; "abc" yields
        // one byte, built from "ab".
        int len = aHex.length() / 2;

        byte[] b = new byte[len];

        byte[] aHexData = null;
        try {
            aHexData = aHex.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        for (int i = 0; i < len; i++) {
            b[i] = hexToByte(aHexData[i * 2], aHexData[i * 2 + 1]);
        }

        return b;
    }

    public static byte hexToByte(byte f, byte s) {
        // Each character is decoded as a one-digit hex number, and the first is shifted into the
        // high nibble and combined with the second by XOR; 'f','0' gives 15<<4 ^ 0 = 0xf0.
        return (byte) (((char) Byte.decode(
                "0x" + (new String(new byte[] { f }))).byteValue()) << 4
                ^ ((char) Byte.decode(
                "0x" + (new String(new byte[] { s }))).byteValue()));
    }

    public static byte[] rc4(byte[] aInput, String aKey) {

        int i = 0;
        int j = 0;
        byte[] sBox = initSBox(aKey);

        byte[] data = new byte[aInput.length];

        for (int k = 0; k < aInput.length; k++) {
            // Generation step: i walks the state, j accumulates it, and the swapped pair selects
            // the key stream byte that is XORed with the input, so this same loop both encrypts
            // and decrypts.
            i = i + 1 & 0xff;
            j = (j + ((int) sBox[i] & 0xff)) & 0xff;

            byte tmp = sBox[i];
            sBox[i] = sBox[j];
            sBox[j] = tmp;

            int t = ((int) sBox[i] & 0xff) + ((int) sBox[j] & 0xff) & 0xff;
            data[k] = sBox[t];
            data[k] = (byte) (data[k] ^ aInput[k]) ;
        }

        return data;
    }

}
