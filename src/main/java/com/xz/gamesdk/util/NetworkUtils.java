/*
 * Every lookup catches its own exceptions and logs them through LogUtils, so none of them throw.
 * The system services are reached through the SQGameApplication instance. Only the MAC address is
 * stored in SPUtils preferences; the other values are read again on each call.
 */
package com.xz.gamesdk.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.xz.gamesdk.SQGameApplication;
import com.xz.gamesdk.config.Constant;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Network facts for the reports; each is "" (or false) where the device has no answer.
 */
public class NetworkUtils {

    private static WifiInfo getWifiInfo() {
        try {
            // The application context is used to get the WifiManager, not an Activity context.
            WifiManager wm = (WifiManager) SQGameApplication.getInstance().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            return wm == null ? null : wm.getConnectionInfo();
        } catch (Exception e) {
            LogUtils.e("wifi: " + e);
        }
        return null;
    }

    public static String getWifiName() {
        WifiInfo info = getWifiInfo();
        String ssid = info == null ? null : info.getSSID();
        // Android returns the SSID in double quotes, or "<unknown ssid>" when it can't tell; the
        // second case gives an empty string and the quotes are removed.
        if (TextUtils.isEmpty(ssid) || ssid.contains("<unknown ssid>")) {
            return "";
        }
        return ssid.replace("\"", "");
    }

    public static String getIpAddressByWifi() {
        WifiInfo info = getWifiInfo();
        int ip = info == null ? 0 : info.getIpAddress();
        if (ip == 0) {
            return "";
        }
        // The int holds the lowest octet first. For example, 0x0101A8C0 gives 192.168.1.1. The
        // masks make the signed shift behave correctly.
        return (ip & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip >> 16 & 0xff) + "." + (ip >> 24 & 0xff);
    }

    // the wlan0 hardware address; kept once found
    public static String getWifiMac() {
        String mac = SPUtils.getInstance().getString(Constant.SPMAC);
        if (!TextUtils.isEmpty(mac)) {
            return mac;
        }
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] bytes = ni.getHardwareAddress();
                // Only the interface named wlan0, in any case, with a non-empty hardware address
                // is used.
                if (!"wlan0".equalsIgnoreCase(ni.getName()) || bytes == null || bytes.length == 0) {
                    continue;
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : bytes) {
                    if (sb.length() > 0) sb.append(":");
                    // A negative byte is formatted unsigned, so -86 becomes "AA", and each octet
                    // is always two digits.
                    sb.append(String.format("%02X", b));
                }
                mac = sb.toString();
                SPUtils.getInstance().put(Constant.SPMAC, mac);
                return mac;
            }
        } catch (Exception e) {
            LogUtils.e("mac: " + e);
        }
        // When nothing is found, nothing is stored, so the next call scans the interfaces again.
        return "";
    }

    public static String getIPAddress(boolean useIPv4) {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                // Interfaces that are down or loopback are skipped, and the first address of the
                // requested family in enumeration order is returned.
                if (!ni.isUp() || ni.isLoopback()) continue;
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (address.isLoopbackAddress()) continue;
                    boolean isIPv4 = address instanceof Inet4Address;
                    if (useIPv4 == isIPv4) {
                        String host = address.getHostAddress();
                        int index = host.indexOf('%');
                        // The scope id is removed from IPv6 addresses, so "fe80::1%wlan0" becomes
                        // "fe80::1".
                        return index < 0 ? host : host.substring(0, index);
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.e("ip: " + e);
        }
        return "";
    }

    public static String getNetworkOperatorName() {
        try {
            TelephonyManager tm = (TelephonyManager) SQGameApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
            String name = tm == null ? null : tm.getNetworkOperatorName();
            return name == null ? "" : name;
        } catch (Exception e) {
            LogUtils.e("operator: " + e);
        }
        return "";
    }

    @SuppressLint("MissingPermission")
    public static boolean is4G() {
        try {
            ConnectivityManager cm = (ConnectivityManager) SQGameApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            // True only when the active network is connected, mobile, and of LTE subtype.
            return info != null && info.isConnected()
                    && info.getType() == ConnectivityManager.TYPE_MOBILE
                    && info.getSubtype() == TelephonyManager.NETWORK_TYPE_LTE;
        } catch (Exception e) {
            LogUtils.e("4G: " + e);
        }
        return false;
    }
}
