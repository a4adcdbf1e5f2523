/*
 * Thin wrapper over android.util.Log that writes every level under the one tag "LogUtils" and
 * drops all messages unless is_debug is true.
 */
package com.xz.gamesdk.util;

import android.util.Log;

import com.xz.gamesdk.config.Constant;

// 常用 log 封装  支持是否打印
public class LogUtils {

    public static final String TAG = "LogUtils";

    /**
     * Public and non-final, so it starts from Constant.IS_DEBUG but any caller can switch it at
     * runtime.
     */
    public static boolean is_debug = Constant.IS_DEBUG;


    public static void i(String msg) {

        if (is_debug) {
            Log.i(TAG, msg);
        }

    }

    public static void v(String msg) {

        if (is_debug) {
            Log.v(TAG, msg);
        }

    }

    public static void d(String msg) {

        if (is_debug) {
            Log.d(TAG, msg);
        }

    }

    public static void w(String msg) {

        if (is_debug) {
            Log.w(TAG, msg);
        }

    }

    public static void e(String msg) {

        if (is_debug) {
            Log.e(TAG, msg);
        }

    }

}
