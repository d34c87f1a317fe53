package com.ralrotro.silent.lite.mvvm.lock.fast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.PowerManager;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.WhichButton;
import com.afollestad.materialdialogs.actions.DialogActionExtKt;
import com.google.android.material.tabs.TabLayout;
import com.ralrotro.silent.lite.AppStarter;
import com.ralrotro.silent.lite.R;
import com.ralrotro.silent.lite.db.AppDatabase;
import com.ralrotro.silent.lite.mvvm.NewSplashActivity;
import com.ralrotro.silent.lite.service.MyAccessibility;
import com.ralrotro.silent.lite.utils.PreferenceHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAppTask;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class PermissionActivityTest {

    private final Context app = RuntimeEnvironment.getApplication();

    /** The app's start opens the database, whose shared instance Robolectric would keep from another test. */
    @Before
    public void forgetDatabase() throws Exception {
        Field instance = AppDatabase.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private static Activity open() {
        return Robolectric.buildActivity(PermissionActivity.class).setup().get();
    }

    private static int icon(Activity page, int id) {
        return shadowOf(((ImageView) page.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** Clicks a dialog's button, the one showing last; returns that dialog's message. */
    private static String confirm(WhichButton which) {
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        String message = ((TextView) dialog.findViewById(R.id.md_text_message)).getText().toString();
        DialogActionExtKt.getActionButton(dialog, which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return message;
    }

    @Test
    public void meEntryOpensThePageWhoseIconsShowTheGrantedState() throws Exception {
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                "other.app/.Service:" + app.getPackageName() + "/" + MyAccessibility.class.getName());
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE))
                .setIgnoringBatteryOptimizations(app.getPackageName(), false);
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);

        Activity main = AppStarter.launch();
        TabLayout tabs = main.findViewById(R.id.tl_main);
        tabs.getTabAt(tabs.getTabCount() - 1).select();
        shadowOf(Looper.getMainLooper()).idle();
        LinearLayout entries = main.findViewById(R.id.ll_me_entries);
        for (int i = 0; i < entries.getChildCount(); i++) {
            if ("权限设置".equals(((TextView) entries.getChildAt(i)).getText().toString())) entries.getChildAt(i).performClick();
        }
        Intent started = shadowOf(main).getNextStartedActivity();
        ActivityController<PermissionActivity> controller = Robolectric.buildActivity(PermissionActivity.class, started).setup();
        Activity page = controller.get();

        assertEquals(R.drawable.ic_ok, icon(page, R.id.iv_app_usage_is_ok));
        assertEquals(R.drawable.ic_ok, icon(page, R.id.iv_access_is_ok));
        assertEquals(R.drawable.ic_error, icon(page, R.id.iv_baterry_is_ok));
        assertEquals(R.drawable.ic_error, icon(page, R.id.iv_notification_is_ok));
        assertEquals("未开启", ((TextView) page.findViewById(R.id.tv_icon_is_open)).getText().toString());

        // Granted in the system's settings, seen when the user comes back.
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE))
                .setIgnoringBatteryOptimizations(app.getPackageName(), true);
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(true);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                app.getPackageName() + "/.service.Other");
        controller.pause().resume();
        assertEquals(R.drawable.ic_ok, icon(page, R.id.iv_baterry_is_ok));
        assertEquals(R.drawable.ic_ok, icon(page, R.id.iv_notification_is_ok));
        assertEquals(R.drawable.ic_error, icon(page, R.id.iv_access_is_ok));
    }

    @Test
    public void hidingTheIconAsksThreeTimesThenDisablesTheLauncherAndUnhidingEnablesIt() {
        Activity page = open();
        ComponentName splash = new ComponentName(app, NewSplashActivity.class);
        TextView state = page.findViewById(R.id.tv_icon_is_open);

        page.findViewById(R.id.constraintLayout8).performClick();
        confirm(WhichButton.POSITIVE);
        confirm(WhichButton.POSITIVE);
        // Backing out at the last question changes nothing.
        confirm(WhichButton.NEGATIVE);
        assertEquals("未开启", state.getText().toString());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, app.getPackageManager().getComponentEnabledSetting(splash));

        page.findViewById(R.id.constraintLayout8).performClick();
        confirm(WhichButton.POSITIVE);
        assertTrue(confirm(WhichButton.POSITIVE).startsWith("启动图标一旦隐藏"));
        assertTrue(confirm(WhichButton.POSITIVE).startsWith("确定已经添加桌面小部件"));
        assertEquals("已开启", state.getText().toString());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, app.getPackageManager().getComponentEnabledSetting(splash));

        page.findViewById(R.id.constraintLayout8).performClick();
        assertEquals("确定取消隐藏桌面图标吗？", confirm(WhichButton.POSITIVE));
        assertEquals("未开启", state.getText().toString());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, app.getPackageManager().getComponentEnabledSetting(splash));
        assertFalse(PreferenceHelper.Companion.getPreferences(app).getBoolean("lkjjkjkldjksjgfhjs", true));
    }

    @Test
    public void hidingFromRecentsTogglesItsTextAndIsHonouredAtTheNextStart() throws Exception {
        ActivityManager.AppTask task = ShadowAppTask.newInstance();
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setAppTasks(Collections.singletonList(task));
        Activity page = open();
        TextView state = page.findViewById(R.id.tv_duorenwu_is_open);

        page.findViewById(R.id.constraintLayout9).performClick();
        assertEquals("确定要从多任务界面隐藏吗？", confirm(WhichButton.POSITIVE));
        assertEquals("已开启", state.getText().toString());
        assertFalse("not before the next start", shadowOf(task).isExcludedFromRecents());
        AppStarter.launch();
        assertTrue(shadowOf(task).isExcludedFromRecents());

        page.findViewById(R.id.constraintLayout9).performClick();
        assertEquals("确定取消隐藏吗？", confirm(WhichButton.POSITIVE));
        assertEquals("未开启", state.getText().toString());
        AppStarter.launch();
        assertFalse(shadowOf(task).isExcludedFromRecents());
    }

    @Test
    public void settingsShortcutsStartTheirSettingsPages() {
        Activity page = open();
        Object[][] rows = {
                {R.id.constraintLayout3, Settings.ACTION_USAGE_ACCESS_SETTINGS},
                {R.id.constraintLayout4access, Settings.ACTION_ACCESSIBILITY_SETTINGS},
                {R.id.constraintLayout4, Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS},
                {R.id.constraintLayout5, Settings.ACTION_APP_NOTIFICATION_SETTINGS},
                {R.id.constraintLayout2, Settings.ACTION_MANAGE_OVERLAY_PERMISSION},
                {R.id.constraintLayout6, Settings.ACTION_APPLICATION_DETAILS_SETTINGS},
                {R.id.constraintLayout61, Settings.ACTION_APPLICATION_DETAILS_SETTINGS},
        };
        for (Object[] row : rows) {
            page.findViewById((Integer) row[0]).performClick();
            Intent intent = shadowOf(page).getNextStartedActivity();
            assertEquals(row[1], intent.getAction());
        }
        assertEquals(View.GONE, page.findViewById(R.id.constraintLayout61miui).getVisibility());
    }

    @Test
    public void onMiuiTheBackgroundPopupRowShowsAndAutoStartOpensMiuisList() {
        ShadowBuild.setManufacturer("Xiaomi");
        Activity page = open();
        View popup = page.findViewById(R.id.constraintLayout61miui);
        assertEquals(View.VISIBLE, popup.getVisibility());
        popup.performClick();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(page).getNextStartedActivity().getAction());
        page.findViewById(R.id.constraintLayout61).performClick();
        assertEquals("com.miui.securitycenter", shadowOf(page).getNextStartedActivity().getComponent().getPackageName());
    }
}
