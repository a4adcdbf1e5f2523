/*
 * Keeps string and boolean SDK settings in one private preferences file, reached through a lazily
 * created singleton, with the file looked up again on each call.
 */
package com.xz.gamesdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.xz.gamesdk.SQGameApplication;

/**
 * The SDK's saved state, in the application's SharedPreferences.
 */
public class SPUtils {

    private static final String SP_NAME = "sq_game_sdk";

    private static volatile SPUtils instance;

    private SPUtils() {
    }

    public static SPUtils getInstance() {
        if (instance == null) {
            synchronized (SPUtils.class) {
                // The second check inside the lock stops two threads that both passed the first
                // check from creating two instances; the volatile field makes the finished object
                // visible to other threads.
                if (instance == null) {
                    instance = new SPUtils();
                }
            }
        }
        return instance;
    }

    // read from the current application each time, so the state follows the running app
    private SharedPreferences sp() {
        return SQGameApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        // A missing key gives the empty string, never null, so callers test for "" (a removed
        // token reads back as "").
        return sp().getString(key, "");
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp().getBoolean(key, defValue);
    }

    public void put(String key, String value) {
        // apply writes to disk in the background but updates the in-memory copy at once, so a get
        // right after a put sees the new value.
        sp().edit().putString(key, value).apply();
    }

    public void put(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }

    public void remove(String key) {
        sp().edit().remove(key).apply();
    }
}
