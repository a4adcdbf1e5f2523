/*
 * Reads query parameters from URLs and decides whether a page may receive the login code. The
 * shells use getValueByName. getRequestParamMap relies on truncateUrlPage to find the query part.
 */
package com.xz.sqsdk;

import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class URLUtil {

    /**
     * Returns null for an empty URL or one with no query part. A piece without "=" is skipped,
     * "a=" maps to "", and a repeated key keeps its last value. Example: "x?a=1&b=&c" gives {a=1,
     * b=""}.
     */
    public static Map<String, String> getRequestParamMap(String url) {
        if (TextUtils.isEmpty(url)) return null;

        String truncateUrlPage = truncateUrlPage(url);
        if (TextUtils.isEmpty(truncateUrlPage)) return null;

        Map<String, String> map = new HashMap<String, String>();
        String[] arrSplit = truncateUrlPage.split("[&]");
        for (String strSplit : arrSplit) {
            // The limit of 2 keeps later "=" signs in the value: "k=a=b" maps k to "a=b".
            String[] arrSplitEqual = strSplit.split("[=]", 2);
            if (arrSplitEqual.length > 1)
                if (!TextUtils.isEmpty(arrSplitEqual[1]))
                    map.put(arrSplitEqual[0], arrSplitEqual[1]);
                else
                    map.put(arrSplitEqual[0], "");

        }

        return map;
    }

    /**
     * With no "?", indexOf gives -1 and the whole URL is scanned. The first match wins and a
     * missing name gives "". The value is returned undecoded. Matching name plus "=" keeps "role"
     * from matching "role_id=7".
     */
    public static String getValueByName(String url, String name) {
        String valueString = "";
        String paramString = url.substring(url.indexOf("?") + 1);
        for (String output : paramString.split("&")) {
            if (output.startsWith(name + "=")) {
                valueString = output.substring(name.length() + 1);
                break;
            }
        }
        return valueString;
    }


    /**
     * Only https pages of the game portal's domain, which the shells open, may receive the login
     * code.
     */
    public static boolean isGamePage(String url) {
        if (TextUtils.isEmpty(url)) return false;
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        // Needs the https scheme and either the exact host or a subdomain. The leading dot in the
        // suffix test rejects hosts that only end in the same letters.
        return "https".equals(uri.getScheme()) && host != null
                && (host.equals("game-portal.example") || host.endsWith(".game-portal.example"));
    }

    /**
     * Trims the URL and returns the text between the first and second "?". It returns null when
     * there is nothing after the first one, because split drops trailing empty strings.
     */
    private static String truncateUrlPage(String strURL) {
        if (TextUtils.isEmpty(strURL)) return null;

        String truncatedURL = null;
        strURL = strURL.trim();
        String[] arrSplit = strURL.split("[?]");
        if (arrSplit.length > 1 && arrSplit[1] != null) {
            truncatedURL = arrSplit[1];
        }

        return truncatedURL;
    }
}
