/*
 * Static-only check that hands the whole answer to DeviceVendor.isXiaomi, so it changes only when
 * that check does; it is never instantiated.
 */
package com.ralrotro.silent.lite;

/** Whether the phone runs MIUI, Xiaomi's system, which has its own background-popup permission. */
public final class MiuiDetector {
    private MiuiDetector() {
    }

    /** MIUI ships only on Xiaomi's phones (Redmi and POCO included), which all name Xiaomi as maker. */
    public static boolean isMiui() {
        return DeviceVendor.isXiaomi();
    }
}
