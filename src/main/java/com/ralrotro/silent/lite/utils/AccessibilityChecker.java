/*
 * Gathers a check for each special access the lock needs, each paired with a way to open the
 * settings page where the user grants it. The checks read system state on every call and cache
 * nothing. Pages opened from a Context go through start, which adds a new task outside an
 * activity; the two request methods take an Activity and start directly. INSTANCE and checker are
 * the same single object.
 */
package com.ralrotro.silent.lite.utils;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.os.Process;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.app.NotificationManagerCompat;

import com.ralrotro.silent.lite.DeviceVendor;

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
            // Before Android M there is no such access to grant, so it counts as held.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                return true;
            }
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            return manager.isNotificationPolicyAccessGranted();
        }

        public void requestCallSmsPermission(Activity activity) {
            // Starts from the activity, so no new-task flag is added.
            activity.startActivity(new Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS));
        }

        /** Notification listener access, which clearing notifications needs. */
        public boolean hasNotificationPermission(Context context) {
            // Granted exactly when the enabled listeners include this app's package.
            return NotificationManagerCompat.getEnabledListenerPackages(context).contains(context.getPackageName());
        }

        public void requestNotificationPermission(Activity activity) {
            // Passed as a string action; the page lists the notification listeners rather than
            // only this app.
            activity.startActivity(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));
        }

        /** Usage access, which telling the app in front needs. */
        public boolean isUsageAccessGranted(Context context) {
            AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            // Only MODE_ALLOWED counts; a default or denied mode reads as not granted.
            return appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.getPackageName())
                    == AppOpsManager.MODE_ALLOWED;
        }

        public void openUsageAccessSettings(Context context) {
            start(context, new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS));
        }

        /** Whether the app's accessibility service of this class name is switched on. */
        public boolean isAccessibilityEnabled(String serviceName, Context context) {
            // The setting lists the enabled services as flattened component names separated by
            // colons. It is null when none was ever enabled.
            String enabled = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
            if (enabled == null) {
                return false;
            }
            for (String entry : TextUtils.split(enabled, ":")) {
                // Short names are expanded, so serviceName must be the full class name. Example:
                // the entry "com.ralrotro.silent.lite/.service.MyAccessibility" unflattens to the
                // class com.ralrotro.silent.lite.service.MyAccessibility, which matches that full
                // name but not ".service.MyAccessibility".
                ComponentName service = ComponentName.unflattenFromString(entry);
                if (service != null && service.getPackageName().equals(context.getPackageName())
                        && service.getClassName().equals(serviceName)) {
                    return true;
                }
            }
            return false;
        }

        public void openAccessibilitySettings(Context context) {
            start(context, new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS));
        }

        public boolean isIgnoringBatteryOptimizations(Context context) {
            // This battery optimization starts at Android M, so before it the app counts as
            // exempt.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                return true;
            }
            PowerManager power = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            return power.isIgnoringBatteryOptimizations(context.getPackageName());
        }

        /** The maker's auto-start list where the phone has one (MIUI), else the app's settings page. */
        public void openAutoStartSettings(Context context) {
            // The maker's page is tried only on a Xiaomi phone; other phones go straight to the
            // app's settings.
            if (DeviceVendor.isXiaomi()) {
                try {
                    start(context, new Intent().setComponent(new ComponentName("com.miui.securitycenter",
                            "com.miui.permcenter.autostart.AutoStartManagementActivity")));
                    return;
                } catch (ActivityNotFoundException | SecurityException e) {
                    // No such page on this MIUI version: the app's settings page below.
                }
            }
            openAppSettings(context);
        }

        public void openAppSettings(Context context) {
            // The package URI names this app, so the page opens on its own details.
            start(context, new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", context.getPackageName(), null)));
        }

        /** Starts a settings page from any context: outside an activity it needs a task of its own. */
        private static void start(Context context, Intent intent) {
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }
}
