/*
 * Shows a short toast through the application context from SQGameApplication, ignores empty text,
 * and swallows failures such as calls from a thread without a Looper.
 */
package com.xz.gamesdk.util;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.widget.Toast;

import com.xz.gamesdk.SQGameApplication;

public class ToastUtils {

    private static Toast toast;

    @SuppressLint("ShowToast")
    public static void show(CharSequence text) {

        if (TextUtils.isEmpty(text)) return;

        try {

            Toast.makeText(SQGameApplication.getInstance(), text, Toast.LENGTH_SHORT).show();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
