/*
 * Robolectric tests for the permission page: its status icons, the launcher-icon hiding flow,
 * hiding from recents, and the shortcuts into system settings. Tests build PermissionActivity
 * directly with open() or reach it from the main screen, and system state is arranged beforehand
 * through shadows of AppOpsManager, NotificationManager, Secure settings, ActivityManager and
 * Build. Dialogs are answered with confirm, which returns the answered dialog's message and idles
 * the main looper so the next dialog or text change has happened before the test asserts.
 */
package com.ralrotro.silent.lite.mvvm.lock.fast;

import static android.provider.Settings.*;
import static com.afollestad.materialdialogs.WhichButton.NEGATIVE;
import static com.afollestad.materialdialogs.WhichButton.POSITIVE;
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
import android.os.Looper;
import android.os.Process;
import android.provider.Settings.Secure;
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

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppTask;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class PermissionActivityTest {

    private final Context app = RuntimeEnvironment.getApplication();

    /** The app's start opens the database: forget the instance another test left. */
    @Before
    public void forgetDatabase() throws Exception {
        AppStarter.forgetDatabase();
    }

    private static Activity open() {
        // setup() drives the activity through create, start and resume, so its views are present
        // when the test clicks them.
        return Robolectric.buildActivity(PermissionActivity.class).setup().get();
    }

    private static int icon(Activity page, int id) {
        // Icons are compared by the drawable resource they were created from, read through the
        // drawable's shadow.
        return shadowOf(((ImageView) page.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static String text(Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** Clicks a button of the dialog showing last; returns that dialog's message. */
    private static String confirm(WhichButton which) {
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The message is read before the click, since the click may dismiss the dialog.
        String message = ((TextView) dialog.findViewById(R.id.md_text_message)).getText().toString();
        DialogActionExtKt.getActionButton(dialog, which).performClick();
        // Idling runs the work the click posted, such as showing the next question or updating the
        // status text.
        shadowOf(Looper.getMainLooper()).idle();
        return message;
    }

    @Test
    public void meEntryOpensThePageWhoseIconsShowTheGrantedState() throws Exception {
        // Usage access is granted and notifications are disabled, so the page must show one
        // granted and one refused state from these two sources.
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        // This app's service is listed after another entry in the colon-separated value, so it has
        // to be found among several services.
        Secure.putString(app.getContentResolver(), Secure.ENABLED_ACCESSIBILITY_SERVICES,
                "other.app/.Service:" + app.getPackageName() + "/" + MyAccessibility.class.getName());
        Activity main = AppStarter.launch();
        TabLayout tabs = main.findViewById(R.id.tl_main);
        // Selects the last tab, where the list of entries is shown.
        tabs.getTabAt(tabs.getTabCount() - 1).select();
        shadowOf(Looper.getMainLooper()).idle();
        LinearLayout entries = main.findViewById(R.id.ll_me_entries);
        for (int i = 0; i < entries.getChildCount(); i++) {
            // Clicks the entry with the permission-settings label; the intent it started is read
            // just below.
            if ("权限设置".contentEquals(((TextView) entries.getChildAt(i)).getText())) entries.getChildAt(i).performClick();
        }
        // The page is built from the intent the entry started, so it opens exactly as the click
        // requested.
        Activity page = Robolectric.buildActivity(PermissionActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals(R.drawable.ic_ok, icon(page, R.id.iv_app_usage_is_ok));
        assertEquals(R.drawable.ic_ok, icon(page, R.id.iv_access_is_ok));
        // Nothing here exempts the app from battery optimisation, so that icon shows the error
        // state.
        assertEquals(R.drawable.ic_error, icon(page, R.id.iv_baterry_is_ok));
        assertEquals(R.drawable.ic_error, icon(page, R.id.iv_notification_is_ok));
    }

    @Test
    public void hidingTheIconAsksThriceThenDisablesTheLauncher() {
        Activity page = open();
        ComponentName splash = new ComponentName(app, NewSplashActivity.class);
        // This row opens the icon-hiding flow, which asks three questions in a row.
        page.findViewById(R.id.constraintLayout8).performClick();
        confirm(POSITIVE);
        confirm(POSITIVE);
        confirm(NEGATIVE); // backing out at the last question changes nothing
        assertEquals("未开启", text(page, R.id.tv_icon_is_open));
        // 0 is the component's default enabled state, so the launcher is untouched.
        assertEquals(0, app.getPackageManager().getComponentEnabledSetting(splash));

        page.findViewById(R.id.constraintLayout8).performClick();
        confirm(POSITIVE);
        // The returned message tells which question was answered, here the second and third of the
        // flow.
        assertTrue(confirm(POSITIVE).startsWith("启动图标一旦隐藏"));
        assertTrue(confirm(POSITIVE).startsWith("确定已经添加桌面小部件"));
        assertEquals("已开启", text(page, R.id.tv_icon_is_open));
        assertEquals(2, app.getPackageManager().getComponentEnabledSetting(splash)); // disabled

        page.findViewById(R.id.constraintLayout8).performClick();
        assertEquals("确定取消隐藏桌面图标吗？", confirm(POSITIVE));
        // A newly opened page reads the setting afresh, so the restored state outlasts the page
        // instance.
        assertEquals("未开启", text(open(), R.id.tv_icon_is_open));
        assertEquals(1, app.getPackageManager().getComponentEnabledSetting(splash)); // enabled
    }

    @Test
    public void hidingFromRecentsTogglesItsTextAndIsHonouredAtTheNextStart() throws Exception {
        // A single app task is supplied so the app's start has a task on which to set exclusion
        // from recents.
        ActivityManager.AppTask task = ShadowAppTask.newInstance();
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setAppTasks(Collections.singletonList(task));
        Activity page = open();
        page.findViewById(R.id.constraintLayout9).performClick();
        assertEquals("确定要从多任务界面隐藏吗？", confirm(POSITIVE));
        assertEquals("已开启", text(page, R.id.tv_duorenwu_is_open));
        // The setting takes effect at the next app start, which is why the task is checked only
        // after launching again.
        AppStarter.launch();
        assertTrue(shadowOf(task).isExcludedFromRecents());

        page.findViewById(R.id.constraintLayout9).performClick();
        assertEquals("确定取消隐藏吗？", confirm(POSITIVE));
        assertEquals("未开启", text(page, R.id.tv_duorenwu_is_open));
        AppStarter.launch();
        assertFalse(shadowOf(task).isExcludedFromRecents());
    }

    @Test
    public void settingsShortcutsStartTheirPages() {
        Activity page = open();
        // Paired arrays: clicking row i must start an activity with action i, so the two orders
        // must stay aligned.
        int[] rows = {R.id.constraintLayout3, R.id.constraintLayout4access, R.id.constraintLayout4,
                R.id.constraintLayout5, R.id.constraintLayout2, R.id.constraintLayout61};
        String[] actions = {ACTION_USAGE_ACCESS_SETTINGS, ACTION_ACCESSIBILITY_SETTINGS,
                ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, ACTION_APP_NOTIFICATION_SETTINGS,
                ACTION_MANAGE_OVERLAY_PERMISSION, ACTION_APPLICATION_DETAILS_SETTINGS};
        for (int i = 0; i < rows.length; i++) {
            page.findViewById(rows[i]).performClick();
            assertEquals(actions[i], shadowOf(page).getNextStartedActivity().getAction());
        }
        // The extra row for that manufacturer stays hidden under the default build.
        assertEquals(View.GONE, page.findViewById(R.id.constraintLayout61miui).getVisibility());

        // The manufacturer is read when the page is created, so a new page is opened after
        // changing it.
        ShadowBuild.setManufacturer("Xiaomi");
        page = open();
        page.findViewById(R.id.constraintLayout61miui).performClick();
        assertEquals(ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(page).getNextStartedActivity().getAction());
    }
}
