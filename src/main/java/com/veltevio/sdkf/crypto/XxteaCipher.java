/*
 * Encrypts and decrypts byte arrays with XXTEA over little-endian 32-bit words, using a 16-byte
 * key. encrypt pads the input to whole words plus one extra word that stores the plain length,
 * runs the mixing rounds, and returns the words as bytes. decrypt runs the rounds backwards and
 * relies on that stored length to cut the output. Inputs that fail a check give null.
 */
package com.veltevio.sdkf.crypto;

/**
 * XXTEA cipher over little-endian 32-bit words with a 16-byte key.
 */
public class XxteaCipher {

    /*
     * 加密字符串
     */
    public static byte[] encryptString(String str, String key) {
        // The key is checked in chars here and again in bytes by encrypt, so a 16-char key whose
        // default-charset bytes are not 16 long also gives null.
        if ((str != null) && (key != null) && (key.length() == 16)) {
            byte[] bytes = str.getBytes();
            return encrypt(bytes, bytes.length, key.getBytes());
        }
        return null;
    }

    public static byte[] encrypt(byte[] bytes, int length, byte[] key) {
        byte[] result = null;
        if ((bytes != null) && (bytes.length > 0) && (length > 0) && (key != null) && (key.length == 16)) {
            // Rounds up to whole words and adds one word for the length: length 5 gives 8 + 4 = 12
            // bytes, so n = 3.
            int paddedLength = (length + 3 & 0xFFFFFFFC) + 4;
            byte[] padded = new byte[paddedLength];
            System.arraycopy(bytes, 0, padded, 0, length);
            int pos;
            for (pos = length; pos < paddedLength; pos++) {
                padded[pos] = 0;
            }
            int[] v = toIntArray(padded, 0, pos);
            int[] k = toIntArray(key, 0, key.length);
            int n = pos >>> 2;
            // the last word carries the plain length
            v[n - 1] = length;
            int z = v[n - 1];
            int first = v[0];
            // Fewer words get more rounds: n = 3 gives 52 / 3 + 6 = 23.
            int rounds = 52 / n + 6;
            int last = n - 1;
            if (last > 0) {
                int sum = 0;
                // Runs the body exactly rounds times, counting down.
                while (true) {
                    int remaining = rounds - 1;
                    if (rounds <= 0) {
                        break;
                    }
                    // Subtracting 1640531527 is the same, modulo 2^32, as adding 0x9E3779B9, the
                    // constant used in the single-word branches.
                    sum -= 1640531527;
                    // Together with p & 3, e picks which of the four key words each step uses.
                    int e = sum >>> 2 & 0x3;
                    int p;
                    for (p = 0; p < last; p++) {
                        int y = v[p + 1];
                        z = ((z ^ k[p & 0x3 ^ e]) + (y ^ sum) ^ (z >>> 5 ^ y << 2) + (y >>> 3 ^ z << 4)) + v[p];
                        v[p] = z;
                    }
                    int y = v[0];
                    // The last word wraps around and mixes with the first.
                    z = ((k[p & 0x3 ^ e] ^ z) + (y ^ sum) ^ (z >>> 5 ^ y << 2) + (y >>> 3 ^ z << 4)) + v[last];
                    v[last] = z;
                    rounds = remaining;
                }
            } else {
                for (int l = 0; l < 4; l++) {
                    first = (((first & 0xFFFF0000) >>> 16 | (0xFFFF & first) << 16) ^ 0x9E3779B9) + (k[l] ^ 0x9E3779B9);
                }
                v[0] = first;
            }
            result = toByteArray(v, v.length << 2);
        }
        return result;
    }

    public static byte[] decrypt(byte[] bytes, int length, byte[] key) {
        return decryptBytes(bytes, length, key);
    }

    public static byte[] decryptBytes(byte[] bytes, int length, byte[] key) {
        byte[] result = null;
        // Ciphertext must be whole words; a length that is not a multiple of 4 gives null.
        if ((bytes != null) && (bytes.length > 0) && (length > 0) && (key != null) && (key.length == 16) && ((length & 0x3) == 0)) {
            int[] v = toIntArray(bytes, 0, length);
            int[] k = toIntArray(key, 0, key.length);
            int n = length >>> 2;
            int y = v[0];
            // Starts from the sum reached after all encryption rounds and steps back by the same
            // constant until it reaches zero.
            int sum = (52 / n + 6) * -1640531527;
            int last = n - 1;
            if (last > 0) {
                for (; sum != 0; sum = 1640531527 + sum) {
                    int e = sum >>> 2 & 3;
                    int p;
                    // Words are undone in reverse order, last to first, and v[0] is handled after
                    // the loop.
                    for (p = last; p > 0; p--) {
                        int z = v[p - 1];
                        int mx = (y ^ sum) + (z ^ k[p & 3 ^ e]) ^ (z >>> 5 ^ y << 2) + (y >>> 3 ^ z << 4);
                        y = v[p] - mx;
                        v[p] = y;
                    }
                    int z = v[last];
                    int mx = (k[p & 3 ^ e] ^ z) + (y ^ sum) ^ (z >>> 5 ^ y << 2) + (y >>> 3 ^ z << 4);
                    y = v[0] - mx;
                    v[0] = y;
                }
            } else {
                for (int m = 3; m >= 0; m--) {
                    int t = y - (k[m] ^ 0x9E3779B9);
                    y = ((t & 0xFFFF0000) >>> 16 | (0xFFFF & t) << 16) ^ 0x79B99E37;
                }
                v[0] = y;
            }
            // the last word holds the plain length; a wrong key or broken input gives none in range
            if (v[last] >= 0 && v[last] <= length) {
                result = toByteArray(v, v[last]);
            }
        }
        return result;
    }

    private static int[] toIntArray(byte[] data, int offset, int count) {
        int[] result = null;
        if ((data != null) && (offset >= 0) && (count > 0) && (offset + count <= data.length)) {
            result = new int[(count + 3 & 0xFFFFFFFC) >>> 2];
            for (int i = 0; i < count; i++) {
                // Byte i lands in word i / 4 at bit 8 * (i % 4), so the bytes 01 02 give the word
                // 0x0201.
                result[(i >>> 2)] |= (data[(i + offset)] & 0xFF) << ((i & 0x3) << 3);
            }
        }
        return result;
    }

    private static byte[] toByteArray(int[] words, int length) {
        int count = words.length << 2;
        byte[] array = new byte[length];
        // Copies at most length bytes and zero-fills any tail beyond the words given; decrypt
        // relies on this to drop the padding and the length word.
        if (count > length) {
            count = length;
        }
        for (int i = 0; i < count; i++) {
            array[i] = (byte) ((words[(i >>> 2)] >>> (byte) ((i & 0x3) << 3)) + 256);
        }
        for (int i = count; i < length; i++) {
            array[i] = 0;
        }
        return array;
    }
}
