package com.sec.general.expr.Utils;

import android.os.Build;

public class DeviceInfoUtil {

    /**
     * Whether the platform has the Holo light dialog theme (API 11 and up).
     */
    public static boolean checkPlatformVersion() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }
}
