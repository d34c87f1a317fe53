/*
 * Shares one upstream subscription among many subscribers. A subscriber entering through
 * subscribeActual goes to ConnectableSource, which joins it to the ConnectionSubscriber held in
 * the shared AtomicReference, creating a new one when that reference is empty or disposed. Nothing
 * flows until connect subscribes that ConnectionSubscriber to the real upstream, which happens at
 * most once per connection. The connection fans each item out to a copy-on-write array of
 * InnerSubscriptions. On a terminal event it clears the shared reference, so the next subscribe or
 * connect starts a fresh connection.
 */
package com.ralrotro.silent.lite;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public final class ConnectableFlowable<T> extends AbstractFlowable<T> implements Connectable<T>, HasUpstream<T> {
    final FlowableSource<T> sharedSource;
    final FlowableSource<T> upstream;
    final AtomicReference<ConnectionSubscriber<T>> connection;

    private ConnectableFlowable(FlowableSource<T> sharedSource, FlowableSource<T> upstream, AtomicReference<ConnectionSubscriber<T>> connection) {
        this.sharedSource = sharedSource;
        this.upstream = upstream;
        this.connection = connection;
    }

    /**
     * The sharedSource field holds the sharing front end and the upstream field holds the real
     * upstream. Both use one connection reference.
     */
    public static <T> AbstractFlowable<T> create(FlowableSource<T> source) {
        AtomicReference<ConnectionSubscriber<T>> connection = new AtomicReference<>();
        ConnectableSource<T> connectableSource = new ConnectableSource<>(connection);
        return PluginHooks.onAssembly(new ConnectableFlowable<>(connectableSource, source, connection));
    }

    @Override
    public FlowableSource<T> getUpstream() {
        return upstream;
    }

    @Override
    public void connect(Consumer<? super Disposable> connection) {
        ConnectionSubscriber<T> conn;
        // Loops until it holds a live connection. It reuses the current one if that is not
        // disposed, and otherwise installs a new one by CAS. A failed CAS means another thread
        // changed the reference first, so the loop retries.
        for (; ; ) {
            conn = this.connection.get();
            if (conn == null || conn.isDisposed()) {
                ConnectionSubscriber<T> connectionSubscriber = new ConnectionSubscriber<>(this.connection);
                if (!this.connection.compareAndSet(conn, connectionSubscriber)) {
                    continue;
                }
                conn = connectionSubscriber;
            }
            break;
        }
        // Only the single caller that flips connected from false to true subscribes upstream. The
        // plain get() first skips the CAS when the connection is already connected.
        boolean doConnect = !conn.connected.get() && conn.connected.compareAndSet(false, true);
        try {
            // The callback receives the connection before upstream is subscribed, so it can keep
            // it or dispose it. If the callback throws, fatal errors propagate, other errors are
            // wrapped and rethrown, and the upstream subscription is skipped.
            connection.accept(conn);
        } catch (Throwable ex) {
            Exceptions.throwIfFatal(ex);
            throw ExceptionHelper.wrapOrThrow(ex);
        }
        if (doConnect) {
            this.upstream.subscribe(conn);
        }
    }

    @Override
    public FlowableSource<T> source() {
        return this.upstream;
    }

    @Override
    protected void subscribeActual(Subscriber<? super T> downstream) {
        sharedSource.subscribe(downstream);
    }

    static final class ConnectableSource<T> implements FlowableSource<T> {

        private final AtomicReference<ConnectionSubscriber<T>> connection;

        ConnectableSource(AtomicReference<ConnectionSubscriber<T>> connection) {
            this.connection = connection;
        }

        @Override
        public void subscribe(Subscriber<? super T> downstream) {
            InnerSubscription<T> inner = new InnerSubscription<>(downstream);
            // The downstream gets its Disposable before joining, so it can dispose during
            // onSubscribe.
            downstream.onSubscribe(inner);
            for (; ; ) {
                ConnectionSubscriber<T> conn = connection.get();
                if (conn == null || conn.isDisposed()) {
                    ConnectionSubscriber<T> connectionSubscriber = new ConnectionSubscriber<>(connection);
                    if (!connection.compareAndSet(conn, connectionSubscriber)) {
                        continue;
                    }
                    conn = connectionSubscriber;
                }
                // add fails only when the connection terminated between get and add. In that case
                // the loop installs a fresh connection and tries again.
                if (conn.add(inner)) {
                    // Attaching after add lets an inner that was disposed in the meantime detect
                    // this and take itself back out.
                    inner.attach(conn);
                    return;
                }
            }
        }
    }

    /**
     * Its own reference value encodes its state: null means not yet attached, the parent
     * ConnectionSubscriber means attached, and this means disposed.
     */
    static final class InnerSubscription<T> extends AtomicReference<Object> implements Disposable {
        private static final long serialVersionUID = -1100270633763673112L;
        final Subscriber<? super T> downstream;

        InnerSubscription(Subscriber<? super T> downstream) {
            this.downstream = downstream;
        }

        void attach(ConnectionSubscriber<T> parent) {
            // The CAS fails only when dispose has already stored this, so the add that just
            // succeeded is undone.
            if (!compareAndSet(null, parent)) {
                parent.remove(this);
            }
        }

        @Override
        public void dispose() {
            Object o = getAndSet(this);
            // If the parent reference is null or this, we have nothing to remove and free
            if (o != null && o != this) {
                @SuppressWarnings("unchecked") ConnectionSubscriber<T> p = (ConnectionSubscriber<T>) o;
                p.remove(this);
            }
        }

        @Override
        public boolean isDisposed() {
            return get() == this;
        }
    }

    static final class ConnectionSubscriber<T> implements Subscriber<T>, Disposable {

        final AtomicReference<Disposable> upstream = new AtomicReference<>();
        final AtomicReference<InnerSubscription<T>[]> subscribers;
        final AtomicReference<ConnectionSubscriber<T>> connection;
        final AtomicBoolean connected;

        /**
         * EMPTY and TERMINATED both have length zero and are told apart only by identity.
         * TERMINATED means no further adds are accepted.
         */
        static final InnerSubscription[] EMPTY = new InnerSubscription[0];

        static final InnerSubscription[] TERMINATED = new InnerSubscription[0];

        ConnectionSubscriber(AtomicReference<ConnectionSubscriber<T>> connection) {
            this.subscribers = new AtomicReference<>(EMPTY);
            this.connection = connection;
            this.connected = new AtomicBoolean();
        }

        /**
         * Copy-on-write append: for example, [a, b] becomes a new array [a, b, c]. A lost CAS
         * retries with the fresh array.
         */
        boolean add(InnerSubscription<T> inner) {
            for (; ; ) {
                InnerSubscription<T>[] a = subscribers.get();
                if (a == TERMINATED) {
                    return false;
                }

                int n = a.length;
                @SuppressWarnings("unchecked") InnerSubscription<T>[] b = new InnerSubscription[n + 1];
                System.arraycopy(a, 0, b, 0, n);
                b[n] = inner;

                if (subscribers.compareAndSet(a, b)) {
                    return true;
                }
            }
        }

        /**
         * Removes the first matching entry. For n=3 and j=1, a[0] and a[2] are copied into a new
         * array of length 2. Both EMPTY and TERMINATED return at once because their length is
         * zero.
         */
        void remove(InnerSubscription<T> inner) {
            for (; ; ) {
                InnerSubscription<T>[] a = subscribers.get();
                int n = a.length;
                if (n == 0) {
                    return;
                }

                int j = -1;

                for (int i = 0; i < n; i++) {
                    if (a[i].equals(inner)) {
                        j = i;
                        break;
                    }
                }

                if (j < 0) {
                    return;
                }
                InnerSubscription<T>[] b;

                if (n == 1) {
                    // The shared EMPTY array is reused rather than allocating a zero-length array.
                    b = EMPTY;
                } else {
                    b = new InnerSubscription[n - 1];
                    System.arraycopy(a, 0, b, 0, j);
                    System.arraycopy(a, j + 1, b, j, n - j - 1);
                }
                if (subscribers.compareAndSet(a, b)) {
                    return;
                }
            }
        }

        @Override
        public void dispose() {
            // getAndSet makes dispose run its body once. Only that first call clears the shared
            // reference, and only if the reference still points here, then disposes upstream.
            InnerSubscription[] previous = subscribers.getAndSet(TERMINATED);
            if (previous != TERMINATED) {
                connection.compareAndSet(this, null);
                DisposableHelper.dispose(upstream);
            }
        }

        @Override
        public boolean isDisposed() {
            return subscribers.get() == TERMINATED;
        }

        @Override
        public void onComplete() {
            // The reference is cleared before delivery, so a subscribe or connect made during
            // delivery gets a new connection instead of joining this terminated one.
            connection.compareAndSet(this, null);
            for (InnerSubscription<T> inner : subscribers.getAndSet(TERMINATED)) {
                inner.downstream.onComplete();
            }
        }

        @Override
        public void onError(Throwable e) {
            connection.compareAndSet(this, null);
            InnerSubscription<T>[] a = subscribers.getAndSet(TERMINATED);
            if (a.length != 0) {
                for (InnerSubscription<T> inner : a) {
                    inner.downstream.onError(e);
                }
            } else {
                // With no subscribers left, the error goes to the undeliverable-error hook instead
                // of being dropped.
                PluginHooks.onUndeliverableError(e);
            }
        }

        @Override
        public void onNext(T t) {
            // Iterates over the current snapshot, so subscribers added during delivery miss this
            // item.
            for (InnerSubscription<T> inner : subscribers.get()) {
                inner.downstream.onNext(t);
            }
        }

        @Override
        public void onSubscribe(Disposable d) {
            // The upstream is stored so that dispose can cancel it.
            DisposableHelper.set(upstream, d);
        }
    }
}
