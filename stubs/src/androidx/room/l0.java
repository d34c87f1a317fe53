// Stands in for the Room runtime (androidx.room.l0, the reactive query factory), which no registry
// serves under this name. Written from the calls in the DAO implementations.
package androidx.room;

import com.ralrotro.silent.lite.Disposable;
import com.ralrotro.silent.lite.LiveQuery;
import com.ralrotro.silent.lite.Subscriber;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

public class l0 {
    /**
     * A query that emits the callable's result on subscribe and again after each committed write
     * to one of tableNames, on the thread that committed it; a null result is not emitted.
     * Disposing the subscription, or an error, stops the re-runs. Every caller passes
     * inTransaction false.
     */
    public static <T> LiveQuery<T> a(f0 database, boolean inTransaction, String[] tableNames, Callable<T> callable) {
        return LiveQuery.create(subscriber -> {
            Run<T> run = new Run<>(database, tableNames, callable, subscriber);
            subscriber.onSubscribe(run);
            if (!run.isDisposed()) {
                database.tracker().addObserver(run);
                run.onInvalidated();
            }
        });
    }

    private static final class Run<T> extends v.Observer implements Disposable {
        private final f0 database;
        private final Callable<T> callable;
        private final Subscriber<? super T> subscriber;
        private final AtomicBoolean disposed = new AtomicBoolean(false);

        Run(f0 database, String[] tableNames, Callable<T> callable, Subscriber<? super T> subscriber) {
            super(tableNames);
            this.database = database;
            this.callable = callable;
            this.subscriber = subscriber;
        }

        @Override
        void onInvalidated() {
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
            database.tracker().removeObserver(this);
        }

        @Override
        public boolean isDisposed() {
            return disposed.get();
        }
    }
}
