/*
 * Robolectric checks of two pieces: ConfigLookup's reads of the shipped config with their
 * fallbacks, and ToastManager's timed dialog together with DismissTask.
 */
package com.ralrotro.silent.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;


@RunWith(RobolectricTestRunner.class)
public class ConfigAndToastTest {

    @Test
    public void configLookupReadsShippedConfigAndFallsBackToDefaults() {
        assertEquals("on", ConfigLookup.getValue("lock", "notice"));
        assertEquals("Lock notice", ConfigLookup.getTitle("lock", "notice"));
        assertEquals(3, ConfigLookup.getRetryCount("lock", "notice"));
        assertEquals(5, ConfigLookup.getMaxRetries("lock", "notice"));
        // An absent section or key gets each method's default: empty text, 7 retries, 10 maximum
        // retries and enabled true. The first four lines show that an entry's own values win over
        // these defaults.
        assertEquals("", ConfigLookup.getValue("lock", "absent"));
        assertEquals("", ConfigLookup.getLabel("absent", "notice"));
        assertEquals(7, ConfigLookup.getRetryCount("absent", "x"));
        assertEquals(10, ConfigLookup.getMaxRetries("lock", "absent"));
        assertTrue(ConfigLookup.isEnabled("absent", "x"));
    }

    @Test
    public void toastManagerDialogIsDismissedByDismissTask() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ToastManager manager = new ToastManager();
        manager.show(activity, "hello", 2000);
        Dialog dialog = manager.dialog;
        assertTrue(dialog.isShowing());
        // Advances the main looper 2100 ms, just past the 2000 ms duration, so the scheduled
        // dismiss has run.
        ShadowLooper.idleMainLooper(2100, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertFalse(dialog.isShowing());

        // A dialog no longer showing is left alone: its pending dismiss message stays.
        manager.show(activity, "again", 2000);
        // hide leaves the dialog attached but not showing, which is the case DismissTask has to
        // skip.
        manager.dialog.hide();
        new DismissTask(manager).run();
        assertTrue(manager.handler.hasMessages(1));
    }
}
