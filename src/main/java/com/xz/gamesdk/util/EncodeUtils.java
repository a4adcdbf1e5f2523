/*
 * Converts to and from standard Base64 with NO_WRAP, so the encoded text has no line breaks.
 */
package com.xz.gamesdk.util;

import android.util.Base64;

public class EncodeUtils {

    public static String base64Encode2String(byte[] input) {
        return Base64.encodeToString(input, Base64.NO_WRAP);
    }

    public static byte[] base64Decode(String input) {
        return Base64.decode(input, Base64.NO_WRAP);
    }
}
