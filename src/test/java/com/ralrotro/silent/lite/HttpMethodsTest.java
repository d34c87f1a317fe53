package com.ralrotro.silent.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralrotro.silent.lite.net.pojo.PostResult;
import com.ralrotro.silent.lite.net.pojo.RoomListResult;
import com.ralrotro.silent.lite.net.pojo.RoomTypeResult;
import com.ralrotro.silent.lite.server.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import retrofit2.HttpException;

/** ApiService as HttpMethods builds it, against the stand-in server on a free loopback port. */
public class HttpMethodsTest {
    private int port;

    @Before
    public void startServer() throws IOException {
        port = AppStarter.startServer();
    }

    @After
    public void stopServer() {
        AppStarter.stopServer(port);
    }

    private static ApiService api() {
        return HttpMethods.getInstance().getRetrofit().create(ApiService.class);
    }

    /** Subscribes on the io scheduler as the app does; gives every value, then the error if one came. */
    private static List<Object> await(LiveQuery<?> query) throws InterruptedException {
        List<Object> got = new ArrayList<>();
        CountDownLatch done = new CountDownLatch(1);
        query.subscribeOn(Schedulers.io()).subscribe(value -> {
            synchronized (got) {
                got.add(value);
            }
            done.countDown();
        }, error -> {
            synchronized (got) {
                got.add(error);
            }
            done.countDown();
        });
        assertTrue("no answer", done.await(10, TimeUnit.SECONDS));
        Thread.sleep(100); // a second value would show here
        synchronized (got) {
            return new ArrayList<>(got);
        }
    }

    private static Object once(LiveQuery<?> query) throws InterruptedException {
        List<Object> got = await(query);
        assertEquals("one value only: " + got, 1, got.size());
        return got.get(0);
    }

    @Test
    public void getRoomTypesListsTheSeededTypes() throws Exception {
        RoomTypeResult result = (RoomTypeResult) once(api().getRoomTypes());
        assertEquals(200, result.getCode());
        List<String> titles = new ArrayList<>();
        for (RoomTypeResult.DataEntity type : result.getData()) {
            titles.add(type.getTypeId() + " " + type.getTypeTitle());
        }
        assertEquals(List.of("1 Study", "2 Work", "3 Sleep"), titles);
    }

    @Test
    public void addedRoomShowsInItsTypeAndAsMine() throws Exception {
        ApiService api = api();
        LiveQuery<RoomListResult> mine = api.getRoomListPage(1);
        int mineBefore = ((RoomListResult) once(mine)).getData().size();

        PostResult added = (PostResult) once(api.addRoom("Quiet hour", "pw", 3, "phones away"));
        assertEquals(added.getMessage(), 200, added.getCode());

        List<RoomListResult.DataEntity> ofType = ((RoomListResult) once(api.getRoomList(0, 3, 0))).getData();
        assertEquals(1, ofType.size());
        RoomListResult.DataEntity room = ofType.get(0);
        assertEquals("Quiet hour", room.getRoomName());
        assertEquals("phones away", room.getRoomDescribe());
        assertEquals("Me", room.getCreatorName());
        assertEquals("Sleep", room.getRoomTypeName());
        assertTrue(room.isIfSecret());

        // Each subscribe runs the request again, so the same LiveQuery now sees the new room.
        List<RoomListResult.DataEntity> mineAfter = ((RoomListResult) once(mine)).getData();
        assertEquals(mineBefore + 1, mineAfter.size());
        assertEquals(room.getRoomId(), mineAfter.get(mineAfter.size() - 1).getRoomId());
    }

    @Test
    public void addRoomWithAnEmptyNameAnswersItsCodeAndMessage() throws Exception {
        PostResult result = (PostResult) once(api().addRoom("", "", 1, "x"));
        assertEquals(400, result.getCode());
        assertEquals("roomName is empty", result.getMessage());

        // Bad type: still a parsed answer, not an error; and no room was made.
        assertEquals(404, ((PostResult) once(api().addRoom("Room", "", 99, "x"))).getCode());
        assertEquals(1, ((RoomListResult) once(api().getRoomList(0, 2, 0))).getData().size());
    }

    @Test
    public void unreachableServerReachesOnError() throws Exception {
        StandInServer.stop(port);
        assertTrue(once(api().getRoomTypes()) instanceof IOException);
    }

    @Test
    public void httpErrorStatusReachesOnError() throws Exception {
        // The stand-in does not serve choujiang/v1: HTTP 404.
        Object got = once(api().drawLottery());
        assertTrue(String.valueOf(got), got instanceof HttpException);
        assertEquals(404, ((HttpException) got).code());
    }
}
