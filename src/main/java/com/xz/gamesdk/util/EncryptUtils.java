/*
 * Hashes text for request signs.
 */
package com.xz.gamesdk.util;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class EncryptUtils {

    private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    // MD5 of the UTF-8 bytes as upper-case hex
    public static String encryptMD5ToString(String data) {
        if (data == null) return "";
        try {
            byte[] bytes = MessageDigest.getInstance("MD5").digest(data.getBytes(Charset.forName("UTF-8")));
            char[] chars = new char[bytes.length * 2];
            for (int i = 0; i < bytes.length; i++) {
                // The byte is signed, so it is masked after the shift. For example, byte -1 (0xFF)
                // shifted right by 4 is still -1, and masking gives 15, which is 'F'. Sixteen
                // digest bytes give 32 characters.
                chars[i * 2] = HEX_DIGITS[(bytes[i] >> 4) & 0x0f];
                chars[i * 2 + 1] = HEX_DIGITS[bytes[i] & 0x0f];
            }
            return new String(chars);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }
}
