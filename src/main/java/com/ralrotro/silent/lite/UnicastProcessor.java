/*
 * Buffers items pushed through onNext in an MpscLinkedQueue and replays them to the one subscriber
 * once it arrives. All delivery happens in drain, which the wip counter lets only one thread run
 * at a time. Calls that arrive meanwhile bump wip and are picked up by the loop already running.
 * disposed empties the queue, and doTerminate's getAndSet runs the callback at most once.
 */
package com.ralrotro.silent.lite;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/**
 * A Flowable fed by hand that buffers its items until its single subscriber comes. The
 * onTerminate callback runs exactly once: when it terminates or when its subscriber disposes it.
 */
public final class UnicastProcessor<T> extends Flowable<T> {

    final MpscLinkedQueue<T> queue = new MpscLinkedQueue<>();

    final AtomicReference<Runnable> onTerminate;

    final AtomicReference<Subscriber<? super T>> downstream = new AtomicReference<>();

    /**
     * Flipped by the first subscribeActual; every later subscriber gets an error instead.
     */
    final AtomicBoolean once = new AtomicBoolean();

    final AtomicInteger wip = new AtomicInteger();

    volatile boolean done;

    volatile boolean disposed;

    /**
     * A plain field, published by the volatile write of done that follows it in onError and read
     * only after done in drain.
     */
    Throwable error;

    private UnicastProcessor(Runnable onTerminate) {
        this.onTerminate = new AtomicReference<>(onTerminate);
    }

    /**
     * The queue grows as needed, so capacityHint is only a hint.
     */
    public static <T> UnicastProcessor<T> create(int capacityHint, Runnable onTerminate) {
        return new UnicastProcessor<>(onTerminate);
    }

    @Override
    protected void subscribeActual(Subscriber<? super T> s) {
        // compareAndSet lets exactly one subscriber through, even if several race.
        if (!once.compareAndSet(false, true)) {
            s.onSubscribe(EmptyDisposable.INSTANCE);
            s.onError(new IllegalStateException("Only a single subscriber allowed."));
            return;
        }
        s.onSubscribe(new Disposable() {
            @Override
            public void dispose() {
                if (!disposed) {
                    disposed = true;
                    doTerminate();
                    drain();
                }
            }

            @Override
            public boolean isDisposed() {
                return disposed;
            }
        });
        // Stored after onSubscribe, so no item reaches the subscriber before it has its
        // Disposable. drain then delivers whatever was buffered.
        downstream.lazySet(s);
        drain();
    }

    void doTerminate() {
        // Swapping in null means whichever of onError, onComplete or dispose comes first runs the
        // callback, and the others find nothing.
        Runnable r = onTerminate.getAndSet(null);
        if (r != null) {
            r.run();
        }
    }

    public void onNext(T t) {
        if (done || disposed) {
            return;
        }
        queue.offer(t);
        drain();
    }

    public void onError(Throwable e) {
        if (done || disposed) {
            PluginHooks.onError(e);
            return;
        }
        error = e;
        done = true;
        doTerminate();
        drain();
    }

    public void onComplete() {
        if (done || disposed) {
            return;
        }
        done = true;
        doTerminate();
        drain();
    }

    void drain() {
        // Only the call that moves wip from 0 enters; the others leave their increment for the
        // running loop to see.
        if (wip.getAndIncrement() != 0) {
            return;
        }
        int missed = 1;
        for (; ; ) {
            Subscriber<? super T> a = downstream.get();
            if (disposed) {
                downstream.lazySet(null);
                queue.clear();
            } else if (a != null) {
                for (; ; ) {
                    if (disposed) {
                        downstream.lazySet(null);
                        queue.clear();
                        break;
                    }
                    // done is read before poll: if it was already true and the poll finds nothing,
                    // no item can still be on its way.
                    boolean d = done;
                    T v = queue.poll();
                    if (v == null) {
                        if (d) {
                            // Terminal: wip is never released, so nothing is delivered after it.
                            downstream.lazySet(null);
                            Throwable ex = error;
                            if (ex != null) {
                                a.onError(ex);
                            } else {
                                a.onComplete();
                            }
                            return;
                        }
                        break;
                    }
                    a.onNext(v);
                }
            }
            // Subtracts the requests handled. If two calls arrived during a pass, wip is 3, minus
            // 1 leaves 2, so one more pass runs and then subtracts 2.
            missed = wip.addAndGet(-missed);
            if (missed == 0) {
                break;
            }
        }
    }
}
