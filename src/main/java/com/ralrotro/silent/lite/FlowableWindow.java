/*
 * Splits a stream into a stream of windows, each a UnicastProcessor holding up to count items,
 * with a new window opened every skip items. When count equals skip, WindowExactSubscriber keeps a
 * single open window at a time. Otherwise WindowSkipSubscriber keeps a deque of open windows and
 * sends each item to all of them. Both subscribers pass themselves to each window as a Runnable,
 * and their run method disposes upstream only after the subscriber is cancelled. Upstream
 * completion or error is passed to every open window first and then to the downstream.
 */
package com.ralrotro.silent.lite;

import java.util.ArrayDeque;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public final class FlowableWindow<T> extends FlowableOperator<T, Flowable<T>> {

    final long count;

    final long skip;

    final int bufferSize;

    public FlowableWindow(FlowableSource<T> source, long count, long skip, int bufferSize) {
        super(source);
        this.count = count;
        this.skip = skip;
        this.bufferSize = bufferSize;
    }

    @Override
    public void subscribeActual(Subscriber<? super Flowable<T>> actual) {
        // Equal count and skip give consecutive, non-overlapping windows.
        if (count == skip) {
            source.subscribe(new WindowExactSubscriber<>(actual, count, bufferSize));
        } else {
            source.subscribe(new WindowSkipSubscriber<>(actual, count, skip, bufferSize));
        }
    }

    static final class WindowExactSubscriber<T>
            extends AtomicInteger
            implements Subscriber<T>, Disposable, Runnable {

        private static final long serialVersionUID = -7481782523886138128L;

        final Subscriber<? super Flowable<T>> downstream;

        final long count;

        final int bufferSize;

        /**
         * The number of items in the current window. It resets to 0 when the window fills.
         */
        long produced;

        Disposable upstream;

        UnicastProcessor<T> window;

        volatile boolean cancelled;

        WindowExactSubscriber(Subscriber<? super Flowable<T>> actual, long count, int bufferSize) {
            this.downstream = actual;
            this.count = count;
            this.bufferSize = bufferSize;
        }

        @Override
        public void dispose() {
            cancelled = true;
        }

        @Override
        public boolean isDisposed() {
            return cancelled;
        }

        @Override
        public void onComplete() {
            UnicastProcessor<T> w = window;
            if (w != null) {
                window = null;
                w.onComplete();
            }

            downstream.onComplete();
        }

        @Override
        public void onError(Throwable t) {
            UnicastProcessor<T> w = window;
            if (w != null) {
                window = null;
                w.onError(t);
            }
            downstream.onError(t);
        }

        @Override
        public void onNext(T t) {
            UnicastProcessor<T> w = window;

            // After a cancel no new window opens, so items that arrive with no open window are
            // dropped.
            if (w == null && !cancelled) {
                w = UnicastProcessor.create(bufferSize, this);
                window = w;
                downstream.onNext(w);
            }

            if (w != null) {
                w.onNext(t);

                // With count 3, items 1 to 3 go into window A and the third item closes it; item 4
                // then opens window B.
                if (++produced >= count) {
                    produced = 0;
                    window = null;
                    w.onComplete();

                    // Once cancelled, closing the last window also ends the upstream.
                    if (cancelled) {
                        upstream.dispose();
                    }
                }
            }
        }

        @Override
        public void onSubscribe(Disposable d) {
            if (DisposableHelper.validate(this.upstream, d)) {
                this.upstream = d;
                downstream.onSubscribe(this);
            }
        }

        @Override
        public void run() {
            // Handed to each window via create; it disposes upstream only after a cancel.
            if (cancelled) {
                upstream.dispose();
            }
        }
    }

    static final class WindowSkipSubscriber<T>
            extends AtomicBoolean
            implements Subscriber<T>, Disposable, Runnable {

        private static final long serialVersionUID = 3366976432059579510L;

        final Subscriber<? super Flowable<T>> downstream;

        final long count;

        final long skip;

        final int bufferSize;

        final ArrayDeque<UnicastProcessor<T>> windows;

        /**
         * Counts the windows created; run decrements it.
         */
        final AtomicInteger wip;

        /**
         * The number of items received so far. A new window opens whenever it is a multiple of
         * skip.
         */
        long index;

        /**
         * The number of items the oldest open window has received.
         */
        long produced;

        Disposable upstream;

        volatile boolean cancelled;

        WindowSkipSubscriber(Subscriber<? super Flowable<T>> actual, long count, long skip, int bufferSize) {
            this.downstream = actual;
            this.count = count;
            this.skip = skip;
            this.bufferSize = bufferSize;
            this.wip = new AtomicInteger();
            this.windows = new ArrayDeque<>();
        }

        @Override
        public void dispose() {
            cancelled = true;
        }

        @Override
        public boolean isDisposed() {
            return cancelled;
        }

        @Override
        public void onComplete() {
            ArrayDeque<UnicastProcessor<T>> ws = windows;
            while (!ws.isEmpty()) {
                ws.poll().onComplete();
            }

            downstream.onComplete();
        }

        @Override
        public void onError(Throwable t) {
            ArrayDeque<UnicastProcessor<T>> ws = windows;
            while (!ws.isEmpty()) {
                ws.poll().onError(t);
            }

            downstream.onError(t);
        }

        @Override
        public void onNext(T t) {
            ArrayDeque<UnicastProcessor<T>> ws = windows;

            long i = index;
            long s = skip;
            // Example with count 3 and skip 2: windows open at indexes 0, 2, 4, and so on. At
            // index 2, window W0 gets its third item and closes, and produced becomes 3-2=1, which
            // is the one item W1 holds. With count 2 and skip 3, the item at index 2 meets an
            // empty deque and is dropped.
            if (i % s == 0 && !cancelled) {
                wip.getAndIncrement();
                UnicastProcessor<T> w = UnicastProcessor.create(bufferSize, this);
                ws.offer(w);
                downstream.onNext(w);
            }

            long c = produced + 1;

            for (UnicastProcessor<T> w : ws) {
                w.onNext(t);
            }

            if (c >= count) {
                // The oldest window is the one that reached count, so it is removed and completed.
                ws.poll().onComplete();
                // When cancelled and no window is left open, upstream is disposed and index is
                // left unchanged.
                if (ws.isEmpty() && cancelled) {
                    upstream.dispose();
                    return;
                }
                // Subtracting skip turns the closed window's count into the next window's count.
                produced = c - s;
            } else {
                produced = c;
            }

            index = i + 1;
        }

        @Override
        public void onSubscribe(Disposable d) {
            if (DisposableHelper.validate(this.upstream, d)) {
                this.upstream = d;
                downstream.onSubscribe(this);
            }
        }

        @Override
        public void run() {
            // Only when the count of windows reaches zero after a cancel is upstream disposed.
            if (wip.decrementAndGet() == 0) {
                if (cancelled) {
                    upstream.dispose();
                }
            }
        }
    }
}
