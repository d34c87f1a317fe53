/*
 * Plain JUnit tests of the app's own reactive types: ConnectableFlowable, FlowableWindow,
 * ExecutorScheduler, InnerSubscriber and PublisherFlowable. Recorder collects one subscriber's
 * signals as a list, writing "done" for completion and "error:" plus the message for failure. It
 * gives each window it receives a child Recorder. flag and range build synchronous sources, so
 * every signal has arrived by the time subscribe or connect returns, and the assertions can follow
 * straight after.
 */
package com.ralrotro.silent.lite;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.*;
import java.util.concurrent.*;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

public class ReactiveTest {

    /** Records signals; each window gets a Recorder. */
    static class Recorder implements Subscriber<Object> {
        final List<Object> events = new ArrayList<>();
        final List<Recorder> windows = new ArrayList<>();
        /**
         * Kept so a test can dispose this subscription later from outside.
         */
        Disposable upstream;

        public void onSubscribe(Disposable d) { upstream = d; }
        public void onNext(Object t) {
            // A Flowable value is taken as a window and subscribed at once to a new Recorder, so
            // each window records its own items as they arrive.
            if (t instanceof Flowable) {
                Recorder w = new Recorder();
                windows.add(w);
                ((Flowable<?>) t).subscribe(w);
            } else {
                events.add(t);
            }
        }
        public void onError(Throwable e) { events.add("error:" + e.getMessage()); }
        public void onComplete() { events.add("done"); }
    }

    /**
     * A Disposable whose only state is the given flag, so a test can read from outside whether
     * dispose was called.
     */
    static Disposable flag(AtomicBoolean disposed) {
        return new Disposable() {
            public void dispose() { disposed.set(true); }
            public boolean isDisposed() { return disposed.get(); }
        };
    }

    /**
     * Each subscription bumps the counter, then emits 1 to n and completes before returning. The
     * counter shows how many times the source was subscribed.
     */
    static FlowableSource<Integer> range(int n, AtomicInteger subscriptions) {
        return s -> {
            subscriptions.incrementAndGet();
            s.onSubscribe(flag(new AtomicBoolean()));
            for (int i = 1; i <= n; i++) s.onNext(i);
            s.onComplete();
        };
    }

    @Test
    public void connectableSharesUpstreamStartsOnConnectAndReconnectsAfterCompletion() {
        AtomicInteger subscriptions = new AtomicInteger();
        AbstractFlowable<Integer> shared = ConnectableFlowable.create(range(2, subscriptions));
        Recorder a = new Recorder(), b = new Recorder(), late = new Recorder();
        shared.subscribe(a);
        shared.subscribe(b);
        // Subscribing alone does not reach the source; nothing flows until connect.
        assertEquals(0, subscriptions.get());

        // One connect subscribes the source once, and both a and b receive the same signals from
        // it.
        shared.connect(c -> { });
        assertEquals(1, subscriptions.get());
        assertEquals(Arrays.asList(1, 2, "done"), a.events);
        assertEquals(a.events, b.events);

        // After completion a later subscriber needs a new connect, which subscribes the source
        // again, bringing the count to 2.
        shared.subscribe(late);
        shared.connect(c -> { });
        assertEquals(2, subscriptions.get());
        assertEquals(Arrays.asList(1, 2, "done"), late.events);
    }

    @Test
    public void windowSplitsExactAndOverlapping() {
        Recorder exact = new Recorder();
        // Size 3 and skip 3 over 1 to 7 start windows at 1, 4 and 7. The last window holds only 7
        // and closes when the source completes.
        new FlowableWindow<>(range(7, new AtomicInteger()), 3, 3, 16).subscribe(exact);
        assertEquals("[[1, 2, 3, done], [4, 5, 6, done], [7, done]]", eventsOf(exact));
        // The outer Recorder sees only its own completion, because every item went into a window.
        assertEquals(Collections.singletonList("done"), exact.events);

        Recorder overlapping = new Recorder();
        // Size 3 and skip 2 start windows at items 1, 3 and 5, so 3 and 5 each appear in two
        // windows.
        new FlowableWindow<>(range(5, new AtomicInteger()), 3, 2, 16).subscribe(overlapping);
        assertEquals("[[1, 2, 3, done], [3, 4, 5, done], [5, done]]", eventsOf(overlapping));
    }

    @Test
    public void cancelledWindowsDisposeUpstreamOnceTheOpenWindowGoes() {
        AtomicBoolean upstreamDisposed = new AtomicBoolean();
        List<Subscriber<? super Integer>> source = new ArrayList<>();
        Recorder r = new Recorder();
        // The source only keeps its subscriber, so the test pushes items by hand and the stream
        // never completes.
        new FlowableWindow<Integer>(s -> {
            source.add(s);
            s.onSubscribe(flag(upstreamDisposed));
        }, 3, 3, 16).subscribe(r);
        source.get(0).onNext(1);
        // Disposing the outer subscription alone leaves upstream running, because window 0 is
        // still open.
        r.upstream.dispose();
        assertFalse(upstreamDisposed.get());
        // Once that open window is disposed as well, nothing holds the source any longer and
        // upstream is disposed.
        r.windows.get(0).upstream.dispose();
        assertTrue(upstreamDisposed.get());
    }

    static String eventsOf(Recorder r) {
        List<Object> all = new ArrayList<>();
        for (Recorder w : r.windows) all.add(w.events);
        return all.toString();
    }

    @Test
    public void executorSchedulerOverScheduledExecutorService() throws Exception {
        ExecutorService pool = Executors.newSingleThreadScheduledExecutor();
        exercise(pool);
        pool.shutdownNow();
    }

    @Test
    public void executorSchedulerOverPlainExecutor() throws Exception {
        ExecutorService pool = Executors.newFixedThreadPool(2);
        // A method reference, so the scheduler sees only an Executor and none of the scheduling
        // methods of the pool behind it.
        exercise(pool::execute);
        pool.shutdownNow();
    }

    private void exercise(Executor executor) throws Exception {
        ExecutorScheduler scheduler = new ExecutorScheduler(executor, false);
        CountDownLatch direct = new CountDownLatch(1);
        scheduler.scheduleDirect(direct::countDown);
        assertTrue(direct.await(5, SECONDS));

        long start = System.nanoTime();
        CountDownLatch delayed = new CountDownLatch(1);
        scheduler.scheduleDirect(delayed::countDown, 100, MILLISECONDS);
        assertTrue(delayed.await(5, SECONDS));
        // The delayed task must not run before 100 ms have passed since it was scheduled.
        assertTrue(System.nanoTime() - start >= MILLISECONDS.toNanos(100));

        CountDownLatch periodic = new CountDownLatch(3);
        // Zero initial delay and a 20 ms period; three runs release the latch, and dispose then
        // stops further runs.
        Disposable p = scheduler.schedulePeriodicallyDirect(periodic::countDown, 0, 20, MILLISECONDS);
        assertTrue(periodic.await(5, SECONDS));
        p.dispose();

        Scheduler.Worker worker = scheduler.createWorker();
        List<Integer> order = Collections.synchronizedList(new ArrayList<>());
        // Twenty tasks on one worker; the check at the end requires them to have run in scheduling
        // order, even on a pool of two threads.
        for (int i = 0; i < 20; i++) {
            int n = i;
            worker.schedule(() -> order.add(n));
        }
        AtomicBoolean disposedRan = new AtomicBoolean();
        // Both executor threads wait at the gate, so nothing scheduled after can run before the disposals.
        CountDownLatch gate = new CountDownLatch(1);
        for (int i = 0; i < 2; i++) {
            scheduler.scheduleDirect(() -> {
                try {
                    gate.await();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            });
        }
        // Both 300 ms tasks are disposed while the executor is still held at the gate, so their
        // disposal always comes before they could run.
        Disposable pendingDirect = scheduler.scheduleDirect(() -> disposedRan.set(true), 300, MILLISECONDS);
        Disposable pendingWorker = worker.schedule(() -> disposedRan.set(true), 300, MILLISECONDS);
        pendingDirect.dispose();
        pendingWorker.dispose();
        gate.countDown();
        CountDownLatch later = new CountDownLatch(1);
        // A later task on the same worker serves as a marker: once it has run, the disposed tasks
        // would have run too had they not been cancelled.
        worker.schedule(later::countDown, 600, MILLISECONDS);
        assertTrue(later.await(5, SECONDS));
        assertFalse(disposedRan.get());
        for (int i = 0; i < 20; i++) assertEquals(i, (int) order.get(i));
        worker.dispose();
    }

    @Test
    public void innerSubscriberRequestsPrefetchThenLimitAndSignalsParent() {
        List<Object> parentLog = new ArrayList<>();
        PrefetchParent<Integer> parent = new PrefetchParent<Integer>() {
            public void innerNext(InnerSubscriber<Integer> inner, Integer value) { parentLog.add(value); }
            public void innerError(InnerSubscriber<Integer> inner, Throwable e) { parentLog.add(e.getMessage()); }
            public void innerComplete(InnerSubscriber<Integer> inner) { parentLog.add("done"); }
            public void drain() { parentLog.add("drain"); }
        };
        List<Long> requests = new ArrayList<>();
        AtomicBoolean cancelled = new AtomicBoolean();
        // Prefetch is 8, so onSubscribe sends one request of 8 upstream.
        InnerSubscriber<Integer> inner = new InnerSubscriber<>(parent, 8);
        inner.onSubscribe(new Subscription() {
            public void request(long n) { requests.add(n); }
            public void cancel() { cancelled.set(true); }
        });
        assertEquals(Collections.singletonList(8L), requests);
        for (int i = 1; i <= 6; i++) {
            inner.onNext(i);
            inner.onItemConsumed();
        }
        // Six consumed items bring a single request of 6 in all, not six requests of 1, so
        // replenishing is batched.
        assertEquals(Arrays.asList(8L, 6L), requests);
        inner.request(4);
        inner.request(2);
        // Downstream requests add up the same way: 4 alone sends nothing, and 4 plus 2 reaches 6
        // and sends one request of 6.
        assertEquals(Arrays.asList(8L, 6L, 6L), requests);
        inner.onError(new IllegalStateException("boom"));
        inner.onComplete();
        // Values, the error and the completion all reach the parent in order; InnerSubscriber does
        // not stop passing signals after the error.
        assertEquals(Arrays.asList(1, 2, 3, 4, 5, 6, "boom", "done"), parentLog);
        inner.cancel();
        assertTrue(cancelled.get());
    }

    @Test
    public void publisherFlowableRelaysSignalsAndRequestsEverything() {
        List<Long> requests = new ArrayList<>();
        AtomicBoolean cancelled = new AtomicBoolean();
        Subscription subscription = new Subscription() {
            public void request(long n) { requests.add(n); }
            public void cancel() { cancelled.set(true); }
        };
        Recorder ok = new Recorder();
        new PublisherFlowable<Integer>(s -> {
            s.onSubscribe(subscription);
            s.onNext(1);
            s.onNext(2);
            s.onComplete();
        }).subscribe(ok);
        assertEquals(Arrays.asList(1, 2, "done"), ok.events);
        // The whole stream is asked for at once, with a single request of Long.MAX_VALUE.
        assertEquals(Collections.singletonList(Long.MAX_VALUE), requests);
        ok.upstream.dispose();
        // Disposing on the Flowable side cancels the Reactive Streams subscription and then
        // reports itself disposed.
        assertTrue(cancelled.get() && ok.upstream.isDisposed());

        Recorder failed = new Recorder();
        // The same Subscription is reused here; only the failure path is checked, and it is
        // recorded as "error:" plus the message.
        new PublisherFlowable<Integer>(s -> {
            s.onSubscribe(subscription);
            s.onError(new RuntimeException("lost"));
        }).subscribe(failed);
        assertEquals(Collections.singletonList("error:lost"), failed.events);
    }
}
