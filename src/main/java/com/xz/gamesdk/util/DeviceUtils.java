/*
 * Provides device facts for SDK requests, using the SQGameApplication instance as the context. The
 * UUID and the device id are stored in SPUtils preferences the first time they are found, and
 * later calls return the stored value even if the underlying source changes.
 */
package com.xz.gamesdk.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.xz.gamesdk.SQGameApplication;
import com.xz.gamesdk.config.Constant;

import java.util.UUID;

public class DeviceUtils {

    public static String getModel() {
        // A null model gives an empty string; otherwise the model is trimmed.
        return Build.MODEL == null ? "" : Build.MODEL.trim();
    }

    public static String getSysVersion() {
        return Build.VERSION.RELEASE;
    }

    // made once, then kept
    public static String getUUID() {
        String uuid = SPUtils.getInstance().getString(Constant.SPUUID);
        if (TextUtils.isEmpty(uuid)) {
            // A random UUID, so it lasts only as long as the stored preference does.
            uuid = UUID.randomUUID().toString();
            SPUtils.getInstance().put(Constant.SPUUID, uuid);
        }
        return uuid;
    }

    // the telephony device id where the permission allows, else the Android id; kept once found
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getIMEI() {
        String imei = SPUtils.getInstance().getString(Constant.SPIMEI);
        if (!TextUtils.isEmpty(imei)) {
            return imei;
        }
        Context context = SQGameApplication.getInstance();
        // The telephony id is tried only when READ_PHONE_STATE is granted; without it the method
        // goes straight to the Android id.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            try {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                imei = tm == null ? null : tm.getDeviceId();
            } catch (Exception e) {
                // newer systems refuse the device id to apps
                LogUtils.e("getDeviceId: " + e);
            }
        }
        if (TextUtils.isEmpty(imei)) {
            imei = getAndroidID();
        }
        // An empty result is not stored, so a later call tries again, for example after the
        // permission has been granted.
        if (!TextUtils.isEmpty(imei)) {
            SPUtils.getInstance().put(Constant.SPIMEI, imei);
        }
        // Never returns null: an empty string is returned when no id is found.
        return imei == null ? "" : imei;
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidID() {
        String id = Settings.Secure.getString(SQGameApplication.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static boolean isEmulator() {
        // True if any one of the fingerprint, model or hardware markers matches.
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for")
                || "goldfish".equals(Build.HARDWARE)
                || "ranchu".equals(Build.HARDWARE);
    }
}
