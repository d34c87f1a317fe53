/*
 * Robolectric tests of LiveQuery's threading and error rules. The source runs on an io thread
 * while the subscriber's callbacks run on the main looper, and dispose reaches the source's
 * Disposable. An exception thrown from onNext becomes onError and disposes the source. run records
 * each delivery together with its thread, so a test can check where it arrived.
 */
package com.ralrotro.silent.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.util.*;
import java.util.concurrent.atomic.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LiveQueryTest {

    /**
     * Filled in step with threads, so delivered at index i arrived on the thread at index i.
     */
    private final List<Object> delivered = new ArrayList<>();
    private final List<Thread> threads = new ArrayList<>();

    private Disposable run(LiveQuery<String> query) throws InterruptedException {
        Disposable d = query.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(v -> { delivered.add(v); threads.add(Thread.currentThread()); },
                        e -> { delivered.add(e); threads.add(Thread.currentThread()); });
        // Up to 500 rounds of 10 ms; sleeping lets the io thread emit, and idle runs what it
        // posted to the paused main looper. The loop stops at the first delivery.
        for (int i = 0; i < 500 && delivered.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return d;
    }

    @Test
    public void deliversValueOnMainThreadAndDisposeReachesTheSource() throws Exception {
        AtomicReference<Thread> sourceThread = new AtomicReference<>();
        AtomicBoolean sourceDisposed = new AtomicBoolean();
        Disposable d = run(LiveQuery.create(s -> {
            sourceThread.set(Thread.currentThread());
            // ReactiveTest.flag gives a Disposable that sets sourceDisposed, so the test can see
            // when dispose reaches the source.
            s.onSubscribe(ReactiveTest.flag(sourceDisposed));
            s.onNext("hello");
        }));
        Thread main = Looper.getMainLooper().getThread();
        assertEquals(1, delivered.size());
        assertEquals("hello", delivered.get(0));
        assertSame(main, threads.get(0));
        // The source ran off the main thread because subscribeOn moved it to io.
        assertNotSame(main, sourceThread.get());
        assertFalse(sourceDisposed.get());
        d.dispose();
        assertTrue(sourceDisposed.get());
    }

    @Test
    public void failureGoesToOnErrorOnMainThread() throws Exception {
        IOException offline = new IOException("offline");
        run(LiveQuery.create(s -> {
            s.onSubscribe(EmptyDisposable.INSTANCE);
            s.onError(offline);
        }));
        assertEquals(1, delivered.size());
        assertSame(offline, delivered.get(0));
        assertSame(Looper.getMainLooper().getThread(), threads.get(0));
    }

    @Test
    public void exceptionFromOnNextGoesToOnErrorAndDisposesTheSource() {
        AtomicBoolean sourceDisposed = new AtomicBoolean();
        List<Throwable> errors = new ArrayList<>();
        LiveQuery.<String>create(s -> {
            s.onSubscribe(ReactiveTest.flag(sourceDisposed));
            s.onNext("first");
            s.onNext("second");
        }).subscribe(v -> { throw new IllegalStateException("bad " + v); }, errors::add);
        // The throw on "first" ends delivery, so "second" brings no further error.
        assertEquals(1, errors.size());
        assertEquals("bad first", errors.get(0).getMessage());
        assertTrue(sourceDisposed.get());
    }
}
