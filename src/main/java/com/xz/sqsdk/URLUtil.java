package com.xz.sqsdk;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class URLUtil {

    public static Map<String, String> getRequestParamMap(String url) {
        if (TextUtils.isEmpty(url)) return null;

        String truncateUrlPage = truncateUrlPage(url);
        if (TextUtils.isEmpty(truncateUrlPage)) return null;

        Map<String, String> map = new HashMap<String, String>();
        String[] arrSplit = truncateUrlPage.split("[&]");
        for (String strSplit : arrSplit) {
            String[] arrSplitEqual = strSplit.split("[=]");
            if (arrSplitEqual.length > 1)
                if (!TextUtils.isEmpty(arrSplitEqual[1]))
                    map.put(arrSplitEqual[0], arrSplitEqual[1]);
                else
                    map.put(arrSplitEqual[0], "");

        }

        return map;
    }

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


    private static String truncateUrlPage(String strURL) {
        if (TextUtils.isEmpty(strURL)) return null;

        String truncatedURL = null;
        strURL = strURL.trim().toLowerCase();
        String[] arrSplit = strURL.split("[?]");
        if (arrSplit.length > 1 && arrSplit[1] != null) {
            truncatedURL = arrSplit[1];
        }

        return truncatedURL;
    }
}
