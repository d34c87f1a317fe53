/*
 * Exercises the rooms tab and the screens it opens (the room list, the joined rooms, the room feed
 * and the VIP page) against a local server. roomsTab launches the app and selects the tab. open
 * follows the last intent an activity started into a new activity built with that intent. rows
 * lays a list out tall and flattens its text views into one string for the assertions to match.
 * Setup forgets the database before starting the server. Teardown stops that server and clears the
 * spinner system property one test sets, since system properties are shared by the whole test JVM.
 */
package com.ralrotro.silent.lite.mvvm.rooms;

import static com.ralrotro.silent.lite.AppStarter.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.ralrotro.silent.lite.AppStarter;
import com.ralrotro.silent.lite.HttpMethods;
import com.ralrotro.silent.lite.R;
import com.ralrotro.silent.lite.db.AppDatabase;
import com.ralrotro.silent.lite.mvvm.VIPActivity;
import com.ralrotro.silent.lite.mvvm.rooms.roomlist.RoomListActivity;
import com.ralrotro.silent.lite.mvvm.rooms.roomlist.RoomListMineActivity;
import com.ralrotro.silent.lite.mvvm.rooms.roomThings.RoomThingsActivity;
import com.ralrotro.silent.lite.server.StandInServer;
import com.ralrotro.silent.lite.utils.PreferenceHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;


/** The rooms tab of the main screen and the screens it opens, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RoomTypeFragmentTest {
    private int port;

    @Before
    public void setUp() throws Exception {
        AppStarter.forgetDatabase();
        port = AppStarter.startServer();
    }

    @After
    public void tearDown() {
        AppStarter.stopServer(port);
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }


    /** Lays the list out and gives its rows' texts, "|" after each text view. */
    static String rows(RecyclerView list) {
        // 6000 pixels of height leaves room to lay out every row these lists hold, so no row is
        // missing from the texts.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 6000);
        return texts(list);
    }

    private static String texts(View view) {
        // A TextView ends the walk at that view; an empty one still adds a lone bar, as in the "ID
        // 4|Lv 1||" row below.
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "|";
        }
        StringBuilder all = new StringBuilder();
        // Views that are neither a TextView nor a ViewGroup add nothing.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }

    /** Starts the app, selects the rooms tab and waits for the room types (header + 3 rows). */
    private Activity roomsTab(boolean typesLoad) throws Exception {
        Activity main = AppStarter.launch();
        TabLayout tabs = main.findViewById(R.id.tl_main);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if ("房间".contentEquals(tabs.getTabAt(i).getText())) tabs.getTabAt(i).select();
        }
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView types = main.findViewById(R.id.rv_room_type);
        // Four items are the joined-rooms header plus three types; callers pass false when the
        // server is stopped or silent and the count would never reach four.
        if (typesLoad) waitFor(() -> types.getAdapter().getItemCount() == 4);
        return main;
    }

    /** Starts the activity the given one asked for last, checking which it is. */
    static Activity open(Activity from, Class<? extends Activity> expected) {
        // getNextStartedActivity removes the intent it returns, so each call follows the next
        // activity started from that screen; a null intent fails with a NullPointerException.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        // Building with the started intent hands its extras to the new screen.
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    private static Dialog createForm(Activity main, String name, String introduction) {
        main.findViewById(R.id.iv_search).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Running 100 ms of posted looper work lays the form out before its fields are filled; the
        // password is always set.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100)); // lays the form out
        ((EditText) dialog.findViewById(R.id.et_room_name)).setText(name);
        ((EditText) dialog.findViewById(R.id.et_room_introduction)).setText(introduction);
        ((EditText) dialog.findViewById(R.id.et_room_password)).setText("pw");
        return dialog;
    }

    @Test
    public void roomsTabListsTheTypesAndOpensTheirListsAndMine() throws Exception {
        Activity main = roomsTab(true);
        RecyclerView types = main.findViewById(R.id.rv_room_type);
        // Child 0 is the joined-rooms header, so each later child n shows the nth type.
        assertEquals("我加入的|Study|Work|Sleep|", rows(types));

        // Child 2 is the second type.
        types.getChildAt(2).performClick();
        Activity work = open(main, RoomListActivity.class);
        assertEquals("Work", ((TextView) work.findViewById(R.id.tv_room_list_title)).getText());
        RecyclerView rooms = work.findViewById(R.id.rv_room_list);
        waitFor(() -> rooms.getAdapter().getItemCount() == 1);
        assertTrue(rows(rooms).contains("Deep work|No phone at the desk|由・Lin・创建于 2024-03-05 09:30|"));

        types.getChildAt(0).performClick();
        Activity mine = open(main, RoomListMineActivity.class);
        assertEquals("我加入的", ((TextView) mine.findViewById(R.id.tv_room_list_title)).getText());
        RecyclerView joined = mine.findViewById(R.id.rv_room_list);
        waitFor(() -> joined.getAdapter().getItemCount() == 1);
        assertTrue(rows(joined).contains("Study|Night owls|"));
    }

    @Test
    public void nonVipUserGetsTheVipPage() throws Exception {
        Activity main = roomsTab(true);
        // Without the vip preference, the create button leads to the VIP page and stores room as
        // the channel.
        createForm(main, "Room", "Intro").findViewById(R.id.btn_create_room).performClick();
        open(main, VIPActivity.class);
        assertEquals("room", PreferenceHelper.Companion.getPreferences(main).getString("channel", null));
        assertEquals("VIP可创建房间", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void vipFormChecksNameIntroductionAndType() throws Exception {
        PreferenceHelper.Companion.getPreferences(RuntimeEnvironment.getApplication())
                .edit().putBoolean("vip", true).commit();
        StandInServer.stop(port); // the types never load: the form is there all the same, with no type
        Activity main = roomsTab(false);
        // The failed-load toast is awaited first, so it is not mistaken for one of the form's
        // toasts below.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // Each case is a name, an introduction and the expected toast; the checks run name,
        // introduction, then type, so the third case fails only because no type was loaded.
        String[][] cases = {{"", "Intro", "房间名不能为空"}, {"Room", "", "房间简介不能为空"}, {"Room", "Intro", "房间类型错误"}};
        for (String[] c : cases) {
            createForm(main, c[0], c[1]).findViewById(R.id.btn_create_room).performClick();
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
        // Failed checks leave the dialog open.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void vipCreatesARoomThatShowsInItsTypeAndInMine() throws Exception {
        PreferenceHelper.Companion.getPreferences(RuntimeEnvironment.getApplication())
                .edit().putBoolean("vip", true).commit();
        Activity main = roomsTab(true);
        Dialog dialog = createForm(main, "Quiet hour", "phones away");
        android.widget.Spinner spinner = dialog.findViewById(R.id.spinner_room_type);
        System.setProperty("robolectric.useRealSpinnerSelection", "true"); // picked as on a device: told on layout
        // Position 2 is the third type, as the wait below confirms by its text.
        spinner.setSelection(2);
        waitFor(() -> spinner.getSelectedView() != null && "Sleep".contentEquals(((TextView) spinner.getSelectedView()).getText()));
        dialog.findViewById(R.id.btn_create_room).performClick();
        // The dialog closes once creation has gone through, and the toast gives the new room's id.
        waitFor(() -> !dialog.isShowing());
        assertEquals("room 4 created", ShadowToast.getTextOfLatestToast());

        RecyclerView types = main.findViewById(R.id.rv_room_type);
        // Laying out the types list makes its children exist for the click below.
        rows(types);
        // Child 3, counting the header, is the third type.
        types.getChildAt(3).performClick();
        RecyclerView sleep = open(main, RoomListActivity.class).findViewById(R.id.rv_room_list);
        waitFor(() -> sleep.getAdapter().getItemCount() == 1);
        // Everything from the creator text on is cut off; in this list the type text is empty,
        // which leaves the double bar.
        assertEquals("ID 4|Lv 1||Quiet hour|phones away|", rows(sleep).replaceAll("由・.*", ""));
        View row = sleep.getChildAt(0);
        // getCreatedFromResId tells which drawable resource the level label's background came
        // from, here the level 1 card.
        assertEquals(R.drawable.shape_card_level_1,
                shadowOf(row.findViewById(R.id.tv_room_list_item_lv).getBackground()).getCreatedFromResId());
        // The form set a password, and the room's lock icon is visible.
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_room_list_secret).getVisibility());

        types.getChildAt(0).performClick();
        RecyclerView mine = open(main, RoomListMineActivity.class).findViewById(R.id.rv_room_list);
        // The joined list holds two rooms: the new one and the one listed before; the room of the
        // second type is not among them.
        waitFor(() -> mine.getAdapter().getItemCount() == 2);
        assertTrue(rows(mine).contains("ID 4|Lv 1|Sleep|Quiet hour|"));
        assertFalse(rows(mine).contains("Deep work"));
    }

    @Test
    public void aRoomsFeedShowsDayNoticesAndActions() throws Exception {
        Activity main = roomsTab(true);
        RecyclerView types = main.findViewById(R.id.rv_room_type);
        rows(types);
        // Child 1 is the first type, whose list holds two rooms.
        types.getChildAt(1).performClick();
        Activity study = open(main, RoomListActivity.class);
        RecyclerView rooms = study.findViewById(R.id.rv_room_list);
        waitFor(() -> rooms.getAdapter().getItemCount() == 2);
        rows(rooms);
        // Each feed lists a date row followed by entries of name, action and time; the first
        // room's feed spans two days.
        String[] feeds = {"2024-03-06|Lin|进入锁机模式|2024-03-06 08:00|Zhou|进入锁屏|2024-03-06 08:40|"
                + "2024-03-07|Lin|强制退出了锁机|2024-03-07 07:30|", "2024-03-06|Me|打开了『Reader』|2024-03-06 22:15|"};
        for (int i = 0; i < 2; i++) {
            // Rows keep adapter order, so child i is the room at position i.
            rooms.getChildAt(i).performClick();
            Activity feed = open(study, RoomThingsActivity.class);
            assertEquals(i == 0 ? "Exam week" : "Night owls", ((TextView) feed.findViewById(R.id.tv_room_list_title)).getText());
            RecyclerView things = feed.findViewById(R.id.rv_room_list);
            waitFor(() -> things.getAdapter().getItemCount() > 0);
            assertEquals(feeds[i], rows(things));
        }
    }

    @Test
    public void aRefusedListOrFeedIsToldInAToast() throws Exception {
        // Both ids are 99, and the refusal toasts name the type for the list screen and the room
        // for the feed screen.
        Intent intent = new Intent().putExtra("title", "?").putExtra("roomTypeId", 99).putExtra("roomId", 99);
        Robolectric.buildActivity(RoomListActivity.class, intent).setup();
        waitFor(() -> "no room type 99".equals(ShadowToast.getTextOfLatestToast()));
        Robolectric.buildActivity(RoomThingsActivity.class, intent).setup();
        waitFor(() -> "no room 99".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void leavingBeforeTheTypesArriveIsQuiet() throws Exception {
        // Standard error is captured to see what the reactive layer prints, and it is restored in
        // finally even when the test fails.
        ByteArrayOutputStream errors = new ByteArrayOutputStream();
        PrintStream stderr = System.err;
        System.setErr(new PrintStream(errors, true));
        // This socket, bound to loopback with a backlog of one, accepts the connection but never
        // answers, holding the request open.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            HttpMethods.setBaseUrl("http://127.0.0.1:" + silent.getLocalPort() + "/");
            AppCompatActivity main = (AppCompatActivity) roomsTab(false);
            // accept blocks until the app connects, so the request is known to be in flight before
            // the fragment goes.
            Socket asked = silent.accept(); // the types request, left unanswered
            FragmentManager manager = main.getSupportFragmentManager();
            // commitNow removes the fragment tagged section2 at once, before the request ends.
            manager.beginTransaction().remove(manager.findFragmentByTag("section2")).commitNow();
            asked.close(); // the request fails once the page has gone
            // About two seconds pass in 10 ms steps, with the main looper idled each time so the
            // failure reaches whatever callbacks remain.
            for (int i = 0; i < 200; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
        } finally {
            System.setErr(stderr);
        }
        // The reactive layer prints what a callback throws as undeliverable.
        assertFalse(errors.toString(), errors.toString().contains("Undeliverable"));
    }
}
