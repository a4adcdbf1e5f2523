/*
 * Builds the string a request's MD5 sign covers. Keys are sorted with String's natural order,
 * which is case-sensitive, so upper-case letters sort before lower-case. For example, {time=5,
 * game_id=7} gives "game_id=7&time=5". Values are added unescaped.
 */
package com.xz.gamesdk.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Builds the text that a request's sign covers.
 */
public class Arrays {

    /**
     * Joins the map's entries sorted by key as k1=v1&k2=v2; a null value counts as empty.
     */
    public static String sort(Map<String, String> map) {
        List<String> keys = new ArrayList<>(map.keySet());
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder();
        for (String key : keys) {
            if (sb.length() > 0) {
                sb.append("&");
            }
            String value = map.get(key);
            sb.append(key).append("=").append(value == null ? "" : value);
        }
        return sb.toString();
    }
}
