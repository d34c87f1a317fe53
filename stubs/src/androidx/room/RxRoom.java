// Stands in for room-rxjava2's RxRoom: the real one returns RxJava's Flowable, while this app's
// DAOs return its own LiveQuery. Built on the real Room InvalidationTracker.
package androidx.room;

import com.ralrotro.silent.lite.Disposable;
import com.ralrotro.silent.lite.LiveQuery;
import com.ralrotro.silent.lite.Subscriber;

import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

public class RxRoom {
    /**
     * A query that emits the callable's result on subscribe and again after each committed write
     * to one of tableNames, on the thread the invalidation tracker tells it on; a null result is
     * not emitted. Disposing the subscription, or an error, stops the re-runs. Every caller
     * passes inTransaction false.
     */
    public static <T> LiveQuery<T> createFlowable(RoomDatabase database, boolean inTransaction, String[] tableNames, Callable<T> callable) {
        return LiveQuery.create(subscriber -> {
            Run<T> run = new Run<>(database, tableNames, callable, subscriber);
            subscriber.onSubscribe(run);
            if (!run.isDisposed()) {
                database.getInvalidationTracker().addObserver(run);
                // The first emission runs the callable on the subscribing thread and inTransaction
                // is ignored, whereas room-rxjava2 runs it on the database's query executor, or on
                // its transaction executor when inTransaction is true.
                run.onInvalidated(null);
            }
        });
    }

    private static final class Run<T> extends InvalidationTracker.Observer implements Disposable {
        private final RoomDatabase database;
        private final Callable<T> callable;
        private final Subscriber<? super T> subscriber;
        private final AtomicBoolean disposed = new AtomicBoolean(false);

        Run(RoomDatabase database, String[] tableNames, Callable<T> callable, Subscriber<? super T> subscriber) {
            super(tableNames);
            this.database = database;
            this.callable = callable;
            this.subscriber = subscriber;
        }

        @Override
        public void onInvalidated(Set<String> tables) {
            if (disposed.get()) {
                return;
            }
            T value;
            try {
                value = callable.call();
            } catch (Exception e) {
                dispose();
                subscriber.onError(e);
                return;
            }
            if (value != null && !disposed.get()) {
                subscriber.onNext(value);
            }
        }

        @Override
        public void dispose() {
            disposed.set(true);
            database.getInvalidationTracker().removeObserver(this);
        }

        @Override
        public boolean isDisposed() {
            return disposed.get();
        }
    }
}
