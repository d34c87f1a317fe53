/*
 * Subscribes to one upstream on behalf of a PrefetchParent, buffering its items and requesting
 * them in batches of prefetch. On subscribe it tries queue fusion: synchronous fusion treats the
 * upstream as an already-complete queue, asynchronous fusion uses it as a queue whose arrivals
 * just trigger the parent's drain, and otherwise it builds its own queue. The parent takes items
 * from getQueue and calls onItemConsumed, which asks upstream for more once limit items have been
 * used.
 */
package com.ralrotro.silent.lite;

import java.util.concurrent.atomic.AtomicReference;

public final class InnerSubscriber<T> extends AtomicReference<Subscription> implements FlowableSubscriber<T>, Subscription {
    private static final long serialVersionUID = 22876611072430776L;

    final PrefetchParent<T> parent;

    volatile SimpleQueue<T> queue;

    final int prefetch;

    final int limit;

    volatile boolean done;

    // 0 = no fusion, 1 = synchronous fusion, 2 = asynchronous fusion
    int fusionMode;

    long produced;

    public InnerSubscriber(PrefetchParent<T> parent, int prefetch) {
        this.parent = parent;
        this.prefetch = prefetch;
        // limit is three quarters of prefetch; for example, prefetch 128 gives 128 - 32 = 96, so a
        // new batch is requested after 96 items are consumed.
        this.limit = prefetch - (prefetch >> 2);
    }

    public boolean isDone() {
        return done;
    }

    public SimpleQueue<T> getQueue() {
        return queue;
    }

    @Override
    public void onSubscribe(Subscription s) {
        if (SubscriptionHelper.setOnce(this, s)) {
            if (s instanceof QueueSubscription) {
                @SuppressWarnings("unchecked")
                QueueSubscription<T> qs = (QueueSubscription<T>) s;

                // 3 asks for any fusion mode
                int m = qs.requestFusion(3);
                // In synchronous fusion the queue already holds everything, so the subscriber is
                // marked done and reported complete at once, with no request sent.
                if (m == 1) {
                    fusionMode = m;
                    queue = qs;
                    done = true;
                    parent.innerComplete(this);
                    return;
                }
                if (m == 2) {
                    fusionMode = m;
                    queue = qs;
                    BackpressureHelper.requestPrefetch(s, prefetch);
                    return;
                }
            }

            queue = BackpressureHelper.newQueue(prefetch);

            BackpressureHelper.requestPrefetch(s, prefetch);
        }
    }

    @Override
    public void cancel() {
        SubscriptionHelper.cancel(this);
    }

    public void onItemConsumed() {
        if (fusionMode != 1) {
            long p = produced + 1;
            if (p == limit) {
                produced = 0;
                get().request(p);
            } else {
                produced = p;
            }
        }
    }

    public void setDone() {
        done = true;
    }

    @Override
    public void onComplete() {
        parent.innerComplete(this);
    }

    @Override
    public void onError(Throwable t) {
        parent.innerError(this, t);
    }

    @Override
    public void onNext(T t) {
        // In fused modes the items sit in the upstream queue, so onNext only wakes the parent's
        // drain.
        if (fusionMode == 0) {
            parent.innerNext(this, t);
        } else {
            parent.drain();
        }
    }

    @Override
    public void request(long n) {
        // Amounts accumulate in produced and are forwarded only once the sum reaches limit; for
        // example, with limit 96, two requests of 50 forward 100 on the second.
        if (fusionMode != 1) {
            long r = produced + n;
            if (r >= limit) {
                produced = 0L;
                get().request(r);
            } else {
                produced = r;
            }
        }
    }
}
