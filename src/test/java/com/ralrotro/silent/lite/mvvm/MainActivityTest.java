/*
 * Checks that the launcher intent opens MainActivity and that its tab bar swaps fragments inside
 * fl_main. After each selection exactly one fragment is visible, tagged "section" plus the tab's
 * index. The last tab, labelled 我的, holds a MeFragment when it is selected again.
 */
package com.ralrotro.silent.lite.mvvm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.tabs.TabLayout;
import com.ralrotro.silent.lite.AppStarter;
import com.ralrotro.silent.lite.R;
import com.ralrotro.silent.lite.mvvm.me.MeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launcherIntentOpensMainActivityAndEachTabShowsItsSection() throws Exception {
        Activity activity = AppStarter.launch();
        assertTrue(activity instanceof MainActivity);
        TabLayout tabs = activity.findViewById(R.id.tl_main);
        int last = tabs.getTabCount() - 1;
        assertEquals("我的", tabs.getTabAt(last).getText());
        // Select the tabs back to front, so every selection changes the tab.
        for (int i = last; i >= 0; i--) {
            tabs.getTabAt(i).select();
            // Fragment transactions run on the main looper, so visibility is read only after the
            // swap the selection caused.
            shadowOf(Looper.getMainLooper()).idle();
            int visible = 0;
            for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                if (f.isVisible()) {
                    visible++;
                    assertEquals("section" + i, f.getTag());
                    assertEquals(R.id.fl_main, f.getId());
                }
            }
            assertEquals(1, visible);
        }
        // The loop ends on tab 0, so selecting the last tab again is a real change and shows its
        // fragment.
        tabs.getTabAt(last).select();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment me = ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag("section" + last);
        assertTrue(me instanceof MeFragment && me.isVisible());
    }
}
