/*
 * Reports whether this app may post notifications at all, and opens the page where the user
 * changes that. INSTANCE is the single object that holds both.
 */
package com.ralrotro.silent.lite.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;

/** Whether the app may post notifications, and the settings page where that is switched. */
public final class NotificationUtils {

    public static final NotificationUtilsCompanion INSTANCE = new NotificationUtilsCompanion();

    private NotificationUtils() {
    }

    public static final class NotificationUtilsCompanion {

        private NotificationUtilsCompanion() {
        }

        public boolean isNotificationEnabled(Context context) {
            // Reads only the app-wide switch; a channel switched off on its own does not change
            // the answer.
            return NotificationManagerCompat.from(context).areNotificationsEnabled();
        }

        /** The app's notification settings (Android O on), else its settings page; callable from any context. */
        public void openNotificationSettings(Context context) {
            Intent intent;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // EXTRA_APP_PACKAGE names which app's page to open.
                intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                        .putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
            } else {
                intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", context.getPackageName(), null));
            }
            // The new-task flag is always added, so a service or the application context can call
            // this too.
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
