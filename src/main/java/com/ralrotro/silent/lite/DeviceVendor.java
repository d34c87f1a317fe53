/*
 * Answers questions about the phone's maker by comparing Build.MANUFACTURER with fixed names,
 * ignoring case.
 */
package com.ralrotro.silent.lite;

import android.os.Build;

/** The phone's maker, decided from Build.MANUFACTURER. */
public final class DeviceVendor {
    private DeviceVendor() {
    }

    public static boolean isXiaomi() {
        return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /** vivo phones block one app launching another unless the user allows it (i管家, 关联启动). */
    public static boolean blocksAssociatedLaunch() {
        return "vivo".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /** The makers on whose phones a market:// link opens the maker's own app store. */
    public static boolean isFirstStoreVendor() {
        // Either of the two names matches.
        return "huawei".equalsIgnoreCase(Build.MANUFACTURER) || "honor".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isSecondStoreVendor() {
        // Same test as isXiaomi, so this group is exactly that one maker.
        return isXiaomi();
    }

    public static boolean isThirdStoreVendor() {
        return "oppo".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
