package com.ralrotro.silent.lite.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Looper;

import com.ralrotro.silent.lite.MyApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PreferenceAndToastTest {

    @Test
    public void formerPrefsGetPrefsAndGetPreferencesCallersShareOneStore() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PreferenceHelper.Companion helper = PreferenceHelper.Companion;
        // getPrefs callers passed an activity, prefs callers MyApp.context, MyApp writes its own flag.
        helper.getPreferences(activity).edit().putString("channel", "3tomato").commit();
        helper.getPreferences(MyApp.Companion.getContext()).edit()
                .putString("djkjk77n432kk56b6m5k4", "2024-05-01 08:00:00").commit();
        MyApp.Companion.getInstance().setForceQuitPayFinish(true);

        SharedPreferences store = helper.getPreferences(activity.getApplicationContext());
        assertEquals("3tomato", store.getString("channel", null));
        assertEquals("2024-05-01 08:00:00", store.getString("djkjk77n432kk56b6m5k4", null));
        assertTrue(store.getBoolean("forceQuitPayFinish", false));

        assertFalse(helper.isVip(activity));
        store.edit().putBoolean("vip", true).commit();
        assertTrue(helper.isVip(activity));
    }

    @Test
    public void toastAskedForOnAWorkerThreadIsShownOnTheMainThread() throws Exception {
        Thread worker = new Thread(() -> ToastUtils.Companion.showError(MyApp.Companion.getContext(), "锁机任务运行中"));
        worker.start();
        worker.join();
        assertNull(ShadowToast.getLatestToast());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("锁机任务运行中", ShadowToast.getTextOfLatestToast());
    }
}
