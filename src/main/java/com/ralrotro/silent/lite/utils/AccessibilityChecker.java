package com.ralrotro.silent.lite.utils;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;

/**
 * Checks for the special accesses the lock features need and opens their settings pages. One
 * checker: INSTANCE for Java callers, checker for Kotlin callers.
 */
public final class AccessibilityChecker {

    public static final AccessibilityCheckerImpl INSTANCE = new AccessibilityCheckerImpl();

    public static final AccessibilityCheckerImpl checker = INSTANCE;

    private AccessibilityChecker() {
    }

    public static final class AccessibilityCheckerImpl {

        private AccessibilityCheckerImpl() {
        }

        /** "Do not disturb" access, which silencing calls and messages needs. */
        public boolean hasCallSmsPermission(Context context) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                return true;
            }
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            return manager.isNotificationPolicyAccessGranted();
        }

        public void requestCallSmsPermission(Activity activity) {
            activity.startActivity(new Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS));
        }

        /** Notification listener access, which clearing notifications needs. */
        public boolean hasNotificationPermission(Context context) {
            return NotificationManagerCompat.getEnabledListenerPackages(context).contains(context.getPackageName());
        }

        public void requestNotificationPermission(Activity activity) {
            activity.startActivity(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));
        }
    }
}
