/*
 * Runs the main screen's rest tab against a local server started for each test, checking the rows
 * it lists and the empty list after a failed load. openTab launches the app, selects a tab by its
 * title and idles. row then lays the list out and fetches a bound row, and text reads labels from
 * that row. The helpers are public static so other tab tests can reuse them. Each test relies on
 * the port set in startServer before it runs.
 */
package com.ralrotro.silent.lite.mvvm.rest;

import static com.ralrotro.silent.lite.AppStarter.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.ralrotro.silent.lite.AppStarter;
import com.ralrotro.silent.lite.R;
import com.ralrotro.silent.lite.server.StandInServer;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;


/** The rest tab of MainActivity against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RestFragmentTest {
    private int port;

    @Before
    public void startServer() throws Exception {
        // The port is kept so teardown and the tests can stop this exact server.
        port = AppStarter.startServer();
    }

    @After
    public void stopServer() {
        AppStarter.stopServer(port);
    }

    /** Opens the app and selects the tab of that title; gives the tab's list. */
    public static RecyclerView openTab(String title, int listId) throws Exception {
        Activity activity = AppStarter.launch();
        TabLayout tabs = activity.findViewById(R.id.tl_main);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // Every tab whose text equals the title is selected; with no match the default tab
            // stays, and the returned list may be null.
            if (title.contentEquals(tabs.getTabAt(i).getText())) tabs.getTabAt(i).select();
        }
        // Idling lets the selected tab's fragment attach, so the list view can be found.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.findViewById(listId);
    }


    public static View row(RecyclerView list, int position) {
        // Without a measure and layout a RecyclerView binds no rows; the fixed 1080 by 1920 size
        // gives it room for the first rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // The holder is null, and this line throws a NullPointerException, if the position lies
        // beyond the laid-out rows or the adapter has fewer items.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The texts of those views, joined by spaces. */
    public static String text(View row, int... ids) {
        StringBuilder texts = new StringBuilder();
        // A space goes before every text but the first, so the texts A and B give "A B".
        for (int id : ids) texts.append(texts.length() > 0 ? " " : "").append(((TextView) row.findViewById(id)).getText());
        return texts.toString();
    }

    @Test
    public void restTabShowsTheRecordsWithLockTitlesAndVipBadges() throws Exception {
        RecyclerView list = openTab("休息", R.id.rv_rest);
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        String[] expected = {"Lin 2024-03-06 10:00 第12次锁机 · Scholar Two hours of reading VIP",
                "Zhou 2024-03-06 12:30 第4次锁机 · Master A short nap 永久VIP",
                "Me 2024-03-07 09:00 第7次锁机 · Learner Morning without the phone (none)"};
        for (int i = 0; i < 3; i++) {
            View row = row(list, i);
            TextView badge = row.findViewById(R.id.tv_vip_state);
            assertEquals(expected[i], text(row, R.id.tv_item_rest_name, R.id.tv_item_rest_time, R.id.tv_item_rest_title,
                    R.id.tv_item_rest_content) + " " + (badge.getVisibility() == View.VISIBLE ? badge.getText() : "(none)"));
            // Only the first two records show a badge, and each has its own text color.
            if (i < 2) assertEquals(row.getResources().getColor(i == 0 ? R.color.colorWhiteText : R.color.colorOldAccent),
                    badge.getCurrentTextColor());
        }
    }

    @Test
    public void unreachableServerLeavesTheFeedEmptyWithAnErrorToast() throws Exception {
        // Stopping the server before launch makes the first load fail; the toast signals that the
        // load has ended.
        StandInServer.stop(port);
        RecyclerView list = openTab("休息", R.id.rv_rest);
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(0, list.getAdapter().getItemCount());
    }
}
