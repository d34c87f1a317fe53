package com.ralrotro.silent.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralrotro.silent.lite.net.pojo.RoomTypeResult;
import com.ralrotro.silent.lite.server.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import retrofit2.HttpException;

/** ApiService as HttpMethods builds it, against the stand-in server on a free loopback port. */
public class HttpMethodsTest {
    /**
     * The port of this test's own server, kept so stopServer stops the same one.
     */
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

    /** Subscribes on the io scheduler as the app does; gives every value up to the end, then the error if one came. */
    private static List<Object> await(LiveQuery<?> query) throws InterruptedException {
        // Synchronized because the signals are added on an io thread while the test thread reads
        // the list.
        List<Object> got = Collections.synchronizedList(new ArrayList<>());
        CountDownLatch done = new CountDownLatch(1);
        query.subscribeOn(Schedulers.io()).subscribe(new Subscriber<Object>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(Object value) {
                got.add(value);
            }

            @Override
            public void onError(Throwable e) {
                got.add(e);
                done.countDown();
            }

            @Override
            public void onComplete() {
                done.countDown();
            }
        });
        // Ten seconds without onError or onComplete fails the test, so a stream that never ends
        // cannot hang it.
        assertTrue("no end", done.await(10, TimeUnit.SECONDS));
        return got;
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
    public void unreachableServerReachesOnError() throws Exception {
        // With the server stopped before the call, the connection fails, and the IOException
        // arrives through onError instead of being thrown.
        StandInServer.stop(port);
        assertTrue(once(api().getRoomTypes()) instanceof IOException);
    }

    @Test
    public void httpErrorStatusReachesOnError() throws Exception {
        // The stand-in does not serve choujiang/v1: HTTP 404.
        Object got = once(api().drawLottery());
        // A 404 arrives as a Retrofit HttpException through onError, not as a value carrying an
        // error code.
        assertTrue(String.valueOf(got), got instanceof HttpException);
        assertEquals(404, ((HttpException) got).code());
    }
}
