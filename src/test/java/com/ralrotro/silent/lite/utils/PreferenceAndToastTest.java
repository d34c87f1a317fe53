/*
 * Checks that ToastUtils.showError called on a worker thread posts the toast to the main looper.
 * Once the worker has finished no toast exists yet, and only idling the main looper shows it with
 * the given text.
 */
package com.ralrotro.silent.lite.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ralrotro.silent.lite.MyApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PreferenceAndToastTest {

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
