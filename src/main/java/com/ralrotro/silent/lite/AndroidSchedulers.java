/*
 * Runs scheduled work on the Android main thread. mainThread returns one shared scheduler, and
 * each of its workers posts tasks through a Handler on the main Looper. Each worker marks its
 * messages with itself, so dispose can drop all of its pending tasks in one call. Every task is
 * wrapped so that a failure is reported through PluginHooks instead of escaping into the Looper;
 * fatal errors are the exception.
 */
package com.ralrotro.silent.lite;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.TimeUnit;

/**
 * The scheduler of the main (UI) thread: tasks are posted to the main Looper.
 */
public final class AndroidSchedulers {

    /**
     * Built once and shared by every caller; Looper.getMainLooper can be called from any thread.
     */
    private static final Scheduler MAIN_THREAD = new HandlerScheduler(new Handler(Looper.getMainLooper()));

    private AndroidSchedulers() {
    }

    public static Scheduler mainThread() {
        return MAIN_THREAD;
    }

    static final class HandlerScheduler extends Scheduler {

        final Handler handler;

        HandlerScheduler(Handler handler) {
            this.handler = handler;
        }

        @Override
        public Worker createWorker() {
            return new HandlerWorker(handler);
        }
    }

    /**
     * Its messages carry the worker as token, so dispose removes every pending one.
     */
    static final class HandlerWorker extends Scheduler.Worker {

        final Handler handler;

        volatile boolean disposed;

        HandlerWorker(Handler handler) {
            this.handler = handler;
        }

        @Override
        public Disposable schedule(Runnable run, long delay, TimeUnit unit) {
            if (disposed) {
                return EmptyDisposable.INSTANCE;
            }
            HandledRunnable task = new HandledRunnable(handler, PluginHooks.onSchedule(run));
            Message message = Message.obtain(handler, task);
            message.obj = this;
            // A negative delay is clamped to zero, so -5 ms posts for the next turn of the loop; a
            // delay under one millisecond truncates to 0 in toMillis.
            handler.sendMessageDelayed(message, Math.max(0L, unit.toMillis(delay)));
            // A dispose that raced with the send removes the message here.
            if (disposed) {
                handler.removeCallbacks(task);
                return EmptyDisposable.INSTANCE;
            }
            // The task itself is the Disposable, so cancelling one task leaves the worker's other
            // tasks queued.
            return task;
        }

        @Override
        public void dispose() {
            // Set before the removal, so a schedule running at the same time sees it after its
            // send and removes its own message.
            disposed = true;
            handler.removeCallbacksAndMessages(this);
        }

        @Override
        public boolean isDisposed() {
            return disposed;
        }
    }

    static final class HandledRunnable implements Runnable, Disposable {

        final Handler handler;

        final Runnable delegate;

        volatile boolean disposed;

        HandledRunnable(Handler handler, Runnable delegate) {
            this.handler = handler;
            this.delegate = delegate;
        }

        @Override
        public void run() {
            // Everything the delegate throws is caught, so a failing task does not propagate into
            // the Looper; fatal errors are still rethrown.
            try {
                delegate.run();
            } catch (Throwable ex) {
                Exceptions.throwIfFatal(ex);
                PluginHooks.onError(ex);
            }
        }

        @Override
        public void dispose() {
            disposed = true;
            // Only a post that has not run yet is removed; a task that is already running is not
            // stopped.
            handler.removeCallbacks(this);
        }

        @Override
        public boolean isDisposed() {
            return disposed;
        }
    }
}
