/*
 * Adapts a Publisher into a Flowable. Each downstream subscriber is wrapped in a
 * PublisherSubscriber, which forwards every signal unchanged and gives the downstream itself as a
 * Disposable.
 */
package com.ralrotro.silent.lite;

public final class PublisherFlowable<T> extends Flowable<T> {

    final Publisher<? extends T> source;

    public PublisherFlowable(Publisher<? extends T> source) {
        this.source = source;
    }

    @Override
    protected void subscribeActual(Subscriber<? super T> downstream) {
        source.subscribe(new PublisherSubscriber<>(downstream));
    }

    static final class PublisherSubscriber<T> implements FlowableSubscriber<T>, Disposable {

        final Subscriber<? super T> downstream;

        Subscription subscription;

        PublisherSubscriber(Subscriber<? super T> downstream) {
            this.downstream = downstream;
        }

        @Override
        public void onSubscribe(Subscription subscription) {
            // validate accepts only the first subscription.
            if (SubscriptionHelper.validate(this.subscription, subscription)) {
                this.subscription = subscription;
                downstream.onSubscribe(this);
                // Requests Long.MAX_VALUE, which is an unbounded demand, so the publisher is not
                // throttled.
                subscription.request(Long.MAX_VALUE);
            }
        }

        @Override
        public void dispose() {
            subscription.cancel();
            // Disposal is recorded by storing the CANCELLED marker, which isDisposed then checks.
            subscription = SubscriptionHelper.CANCELLED;
        }

        @Override
        public boolean isDisposed() {
            return subscription == SubscriptionHelper.CANCELLED;
        }

        @Override
        public void onComplete() {
            downstream.onComplete();
        }

        @Override
        public void onError(Throwable throwable) {
            downstream.onError(throwable);
        }

        @Override
        public void onNext(T t) {
            downstream.onNext(t);
        }
    }
}
