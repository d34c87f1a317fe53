/*
 * Robolectric test of the rank tab. Each test starts a server on the port AppStarter.startServer
 * returns and stops it afterwards, then opens the tab through the helpers imported from
 * RestFragmentTest. Row 0 of the list is a TabLayout of periods, and the later rows are ranked
 * users, each showing a medal image or a rank number.
 */
package com.ralrotro.silent.lite.mvvm.trend.rank;

import static com.ralrotro.silent.lite.AppStarter.waitFor;
import static com.ralrotro.silent.lite.mvvm.rest.RestFragmentTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.ralrotro.silent.lite.AppStarter;
import com.ralrotro.silent.lite.R;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The rank tab of MainActivity against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RankFragmentTest {
    private int port;

    @Before
    public void startServer() throws Exception {
        port = AppStarter.startServer();
    }

    @After
    public void stopServer() {
        AppStarter.stopServer(port);
    }

    /** The rows under the header: name and time, then the medal (1-3) or the rank shown. */
    private static void assertRanks(RecyclerView list, String... rows) {
        List<Integer> medals = List.of(R.drawable.icon_ranking_first, R.drawable.icon_ranking_second, R.drawable.icon_ranking_third);
        // Starts at 1 because row 0 is the header, so rows[rank - 1] is the expected text of list
        // row rank.
        for (int rank = 1; rank <= rows.length; rank++) {
            View row = row(list, rank);
            ImageView medal = row.findViewById(R.id.iv_icon_rank);
            boolean hasMedal = medal.getVisibility() == View.VISIBLE;
            // Medal and number exclude each other: with a medal the number must be INVISIBLE, not
            // GONE.
            assertEquals(hasMedal ? View.INVISIBLE : View.VISIBLE, row.findViewById(R.id.tv_rank_rank).getVisibility());
            // Index 0 to 2 in medals gives medal1 to medal3. An unlisted drawable gives indexOf
            // -1, so medal0, which no expected row holds.
            String shown = hasMedal ? "medal" + (1 + medals.indexOf(shadowOf(medal.getDrawable()).getCreatedFromResId()))
                    : text(row, R.id.tv_rank_rank);
            assertEquals(rows[rank - 1], text(row, R.id.tv_item_rank_name, R.id.tv_item_rank_time) + " " + shown);
        }
    }

    @Test
    public void rankTabShowsMedalsForTheFirstThreeAndHoursOrMinutesOfThePeriodPicked() throws Exception {
        RecyclerView list = openTab("排行", R.id.rv_rank);
        // Five items are the header plus the four users checked below.
        waitFor(() -> list.getAdapter().getItemCount() == 5);
        assertRanks(list, "Lin 2小时 medal1", "Me 1小时 medal2", "Zhou 30分钟 medal3", "Wang 10分钟 4");
        // The header's period tabs: 本周 loads the week's rank.
        TabLayout periods = (TabLayout) row(list, 0);
        assertEquals("本周", periods.getTabAt(1).getText());
        periods.getTabAt(1).select();
        // The reload after selecting is awaited by the first row turning into Zhou.
        waitFor(() -> "Zhou".equals(text(row(list, 1), R.id.tv_item_rank_name)));
        assertRanks(list, "Zhou 7小时 medal1", "Me 5小时 medal2", "Lin 4小时 medal3", "Wang 50分钟 4");
    }
}
