/*
 * Builds reactive chains for network and database results. create wraps a source so that each
 * subscribe runs it again. subscribeOn, observeOn and map each return a new LiveQuery whose
 * subscribe puts its own subscriber in front of the upstream's. subscribe(onNext, onError) ends
 * the chain with callbacks. Each subscriber hands downstream a Disposable that reaches the
 * upstream, so disposing the final result stops the source.
 */
package com.ralrotro.silent.lite;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The reactive result of the network calls and of the database's live queries: a Flowable that
 * can move its subscription to one scheduler and its deliveries to another.
 */
public abstract class LiveQuery<T> extends Flowable<T> {

    /**
     * Each subscribe runs source.subscribe(subscriber).
     */
    public static <T> LiveQuery<T> create(final FlowableSource<T> source) {
        return new LiveQuery<T>() {
            @Override
            protected void subscribeActual(Subscriber<? super T> s) {
                // Nothing is shared between subscriptions: two subscribes run the source twice,
                // for example sending two HTTP requests.
                source.subscribe(s);
            }
        };
    }

    /**
     * The subscription, and so the source's work, runs on scheduler.
     */
    public LiveQuery<T> subscribeOn(final Scheduler scheduler) {
        final LiveQuery<T> upstream = this;
        return create(s -> {
            SubscribeOnSubscriber<T> parent = new SubscribeOnSubscriber<>(s);
            // The downstream gets its Disposable before the upstream is subscribed, so it can
            // dispose while the task is still queued.
            s.onSubscribe(parent);
            // If dispose came first, task already holds DISPOSED, so setOnce disposes the
            // scheduled work without reporting it.
            DisposableHelper.setOnce(parent.task, scheduler.scheduleDirect(() -> upstream.subscribe(parent)));
        });
    }

    /**
     * The signals are delivered on scheduler, in the order they came.
     */
    public LiveQuery<T> observeOn(final Scheduler scheduler) {
        final LiveQuery<T> upstream = this;
        // Each subscriber gets its own worker, which the ObserveOnSubscriber disposes when it
        // terminates or is disposed.
        return create(s -> upstream.subscribe(new ObserveOnSubscriber<>(s, scheduler.createWorker())));
    }

    /**
     * Each value is handed on as mapper's result; a failure of mapper disposes the upstream and
     * goes to onError.
     */
    public <R> LiveQuery<R> map(final Function<? super T, ? extends R> mapper) {
        final LiveQuery<T> upstream = this;
        return create(s -> upstream.subscribe(new MapSubscriber<T, R>(s, mapper)));
    }

    /**
     * Values go to onNext, a failure (also one thrown by onNext) to onError. Disposing the result
     * stops the deliveries and disposes the upstream.
     */
    public Disposable subscribe(Consumer<? super T> onNext, Consumer<? super Throwable> onError) {
        LambdaSubscriber<T> subscriber = new LambdaSubscriber<>(onNext, onError);
        subscribe(subscriber);
        return subscriber;
    }

    /**
     * Its own reference holds the upstream's Disposable, set once in onSubscribe on the
     * scheduler's thread; task holds the scheduled subscription.
     */
    static final class SubscribeOnSubscriber<T> extends AtomicReference<Disposable> implements Subscriber<T>, Disposable {
        private static final long serialVersionUID = 8094547886072529208L;

        final Subscriber<? super T> downstream;

        final AtomicReference<Disposable> task = new AtomicReference<>();

        SubscribeOnSubscriber(Subscriber<? super T> downstream) {
            this.downstream = downstream;
        }

        @Override
        public void onSubscribe(Disposable d) {
            DisposableHelper.setOnce(this, d);
        }

        @Override
        public void onNext(T t) {
            // Signals pass straight through, on whatever thread the upstream emits them.
            downstream.onNext(t);
        }

        @Override
        public void onError(Throwable e) {
            downstream.onError(e);
        }

        @Override
        public void onComplete() {
            downstream.onComplete();
        }

        @Override
        public void dispose() {
            // Disposing both covers either timing: before the task has run, the queued subscribe
            // is cancelled; after it has run, the upstream is disposed.
            DisposableHelper.dispose(this);
            DisposableHelper.dispose(task);
        }

        @Override
        public boolean isDisposed() {
            return DisposableHelper.isDisposed(get());
        }
    }

    /**
     * Queues the signals and drains them on the worker; wip counts the drain requests.
     */
    static final class ObserveOnSubscriber<T> extends AtomicInteger implements Subscriber<T>, Disposable, Runnable {
        private static final long serialVersionUID = 6576896619930983584L;

        /** Stands for a null value, which the queue cannot hold. */
        static final Object NULL = new Object();

        final Subscriber<? super T> downstream;

        final Scheduler.Worker worker;

        final MpscLinkedQueue<Object> queue = new MpscLinkedQueue<>();

        Disposable upstream;

        volatile boolean done;

        /**
         * Written before done is set, so the volatile write of done makes it visible to the
         * draining thread.
         */
        Throwable error;

        volatile boolean disposed;

        ObserveOnSubscriber(Subscriber<? super T> downstream, Scheduler.Worker worker) {
            this.downstream = downstream;
            this.worker = worker;
        }

        @Override
        public void onSubscribe(Disposable d) {
            // The downstream receives this subscriber rather than the upstream's Disposable, so
            // its dispose also stops the worker and clears the queue.
            if (DisposableHelper.validate(upstream, d)) {
                upstream = d;
                downstream.onSubscribe(this);
            }
        }

        @Override
        public void onNext(T t) {
            // Items after onError or onComplete are dropped.
            if (done) {
                return;
            }
            queue.offer(t == null ? NULL : t);
            schedule();
        }

        @Override
        public void onError(Throwable e) {
            if (done) {
                // A second terminal error has nowhere to go and is reported to PluginHooks.
                PluginHooks.onError(e);
                return;
            }
            error = e;
            done = true;
            schedule();
        }

        @Override
        public void onComplete() {
            if (done) {
                return;
            }
            done = true;
            schedule();
        }

        void schedule() {
            // Only the call that raises the count from 0 schedules a run; the others just add work
            // that the running drain will pick up.
            if (getAndIncrement() == 0) {
                worker.schedule(this);
            }
        }

        @Override
        public void dispose() {
            if (!disposed) {
                disposed = true;
                upstream.dispose();
                worker.dispose();
                // When no drain is active, this call takes the count and clears the queue itself;
                // otherwise the drain sees disposed and clears it.
                if (getAndIncrement() == 0) {
                    queue.clear();
                }
            }
        }

        @Override
        public boolean isDisposed() {
            return disposed;
        }

        @SuppressWarnings("unchecked")
        @Override
        public void run() {
            int missed = 1;
            for (; ; ) {
                for (; ; ) {
                    if (disposed) {
                        queue.clear();
                        return;
                    }
                    // done is read before poll: if it was true and the queue is then empty, no
                    // item can still be on its way.
                    boolean d = done;
                    Object v = queue.poll();
                    if (v == null) {
                        if (d) {
                            // Marking disposed after the terminal signal makes a later dispose
                            // from the downstream do nothing.
                            disposed = true;
                            Throwable ex = error;
                            if (ex != null) {
                                downstream.onError(ex);
                            } else {
                                downstream.onComplete();
                            }
                            worker.dispose();
                            return;
                        }
                        break;
                    }
                    downstream.onNext(v == NULL ? null : (T) v);
                }
                // Example: the run starts at count 1 and two signals arrive during the drain,
                // raising it to 3. Subtracting 1 leaves 2, so the loop drains again, then
                // subtracts 2 to reach 0 and exits.
                missed = addAndGet(-missed);
                if (missed == 0) {
                    return;
                }
            }
        }
    }

    static final class MapSubscriber<T, R> implements Subscriber<T> {

        final Subscriber<? super R> downstream;

        final Function<? super T, ? extends R> mapper;

        Disposable upstream;

        boolean done;

        MapSubscriber(Subscriber<? super R> downstream, Function<? super T, ? extends R> mapper) {
            this.downstream = downstream;
            this.mapper = mapper;
        }

        @Override
        public void onSubscribe(Disposable d) {
            if (DisposableHelper.validate(upstream, d)) {
                upstream = d;
                // The upstream's Disposable goes straight to the downstream, so disposing the
                // downstream disposes the upstream with no extra layer.
                downstream.onSubscribe(d);
            }
        }

        @Override
        public void onNext(T t) {
            if (done) {
                return;
            }
            R r;
            try {
                r = mapper.apply(t);
            } catch (Throwable ex) {
                Exceptions.throwIfFatal(ex);
                // The upstream is disposed before the error goes down; done then makes later items
                // and terminal signals from it ignored.
                upstream.dispose();
                onError(ex);
                return;
            }
            downstream.onNext(r);
        }

        @Override
        public void onError(Throwable e) {
            if (done) {
                PluginHooks.onError(e);
                return;
            }
            // done ensures that at most one terminal signal reaches the downstream.
            done = true;
            downstream.onError(e);
        }

        @Override
        public void onComplete() {
            if (!done) {
                done = true;
                downstream.onComplete();
            }
        }
    }

    /**
     * Terminal signals and dispose all leave DISPOSED in its reference, so isDisposed turns true
     * and later items are ignored.
     */
    static final class LambdaSubscriber<T> extends AtomicReference<Disposable> implements Subscriber<T>, Disposable {
        private static final long serialVersionUID = -7251123623727029452L;

        final Consumer<? super T> onNext;

        final Consumer<? super Throwable> onError;

        LambdaSubscriber(Consumer<? super T> onNext, Consumer<? super Throwable> onError) {
            this.onNext = onNext;
            this.onError = onError;
        }

        @Override
        public void onSubscribe(Disposable d) {
            DisposableHelper.setOnce(this, d);
        }

        @Override
        public void onNext(T t) {
            // Items that arrive after dispose or after a terminal signal are dropped.
            if (!isDisposed()) {
                try {
                    onNext.accept(t);
                } catch (Throwable ex) {
                    Exceptions.throwIfFatal(ex);
                    get().dispose();
                    // The upstream is disposed first; the consumer's exception then goes to the
                    // onError callback like any stream failure.
                    onError(ex);
                }
            }
        }

        @Override
        public void onError(Throwable e) {
            if (!isDisposed()) {
                // Marked before the callback, so a second error sent during it goes to PluginHooks
                // and items are dropped.
                lazySet(DisposableHelper.DISPOSED);
                try {
                    onError.accept(e);
                } catch (Throwable inner) {
                    Exceptions.throwIfFatal(inner);
                    PluginHooks.onError(inner);
                }
            } else {
                PluginHooks.onError(e);
            }
        }

        @Override
        public void onComplete() {
            if (!isDisposed()) {
                // Completion has no callback; it only ends the subscription so that later items
                // are dropped.
                lazySet(DisposableHelper.DISPOSED);
            }
        }

        @Override
        public void dispose() {
            // Disposes the upstream stored by onSubscribe, unless a terminal signal came first.
            DisposableHelper.dispose(this);
        }

        @Override
        public boolean isDisposed() {
            return DisposableHelper.isDisposed(get());
        }
    }
}
