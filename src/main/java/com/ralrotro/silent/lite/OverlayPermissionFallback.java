/*
 * Sends the user to this package's system app-details page, a generic route for granting the
 * overlay permission.
 */
package com.ralrotro.silent.lite;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/** Where the overlay permission is asked when its own page cannot be opened: the app's settings page. */
public final class OverlayPermissionFallback {
    private OverlayPermissionFallback() {
    }

    public static void applyPermission(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        // NEW_TASK is required when the context is not an Activity.
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
