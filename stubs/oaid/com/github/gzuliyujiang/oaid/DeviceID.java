/*
 * Stand-in for the OAID library (the device's advertising-id service), which these machines lack:
 * it answers that the device offers no OAID, so the SDK takes its own fallback.
 */
package com.github.gzuliyujiang.oaid;

import android.content.Context;

/**
 * Always calls onOAIDGetError at once, unlike the library, which looks up the device's real OAID.
 */
public final class DeviceID {

    private DeviceID() {
    }

    public static void getOAID(Context context, IGetter getter) {
        getter.onOAIDGetError(new UnsupportedOperationException("this device offers no OAID"));
    }
}
