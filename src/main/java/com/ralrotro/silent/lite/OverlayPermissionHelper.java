/*
 * Checks and requests the draw-over-other-apps permission. When applyPermission throws,
 * OverlayPermissionFallback's app-details page is the other route.
 */
package com.ralrotro.silent.lite;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

/** The permission to draw over other apps, which the lock view needs. */
public final class OverlayPermissionHelper {
    private OverlayPermissionHelper() {
    }

    /** Below Android M the permission is granted at install. */
    public static boolean hasPermission(Context context) {
        // The version test comes first, so canDrawOverlays, added in M, is never called on older
        // systems.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    /**
     * Opens the page where the permission is granted: the system's from Android M on, MIUI's
     * permission editor before. Throws ActivityNotFoundException where there is no such page.
     */
    public static void applyPermission(Context context) {
        Intent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.getPackageName()));
        } else {
            // Before M there is no system page for this, so a vendor-specific action is tried,
            // with the package passed as extra_pkgname.
            intent = new Intent("miui.intent.action.APP_PERM_EDITOR").putExtra("extra_pkgname", context.getPackageName());
        }
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
