/*
 * Adapts a plain Executor to the Scheduler contract, choosing the path by what the executor can
 * do. Direct tasks use ExecutorService.submit when a Future is available and otherwise carry their
 * own cancel state. Delayed and periodic work uses a ScheduledExecutorService when there is one;
 * if not, delays are timed on the shared single scheduler, which hands the task back to this
 * executor once the delay ends. Workers serialize their tasks through a multi-producer queue and a
 * wip counter, so one drain loop at a time runs them in offer order. interruptibleTasks picks
 * thread-bound wrappers whose dispose interrupts the running thread over flag-only ones.
 */
package com.ralrotro.silent.lite;

import androidx.annotation.NonNull;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

public final class ExecutorScheduler extends Scheduler {

    @NonNull
    final Executor executor;

    /**
     * When true, tasks are wrapped in ThreadBoundTask so dispose can interrupt the thread running
     * them; when false, CancellableTask can only skip a task that has not started.
     */
    final boolean interruptibleTasks;

    public ExecutorScheduler(@NonNull Executor executor, boolean interruptibleTasks) {
        this.executor = executor;
        this.interruptibleTasks = interruptibleTasks;
    }

    @Override
    @NonNull
    public Worker createWorker() {
        return new Worker(executor, interruptibleTasks);
    }

    @Override
    @NonNull
    public Disposable scheduleDirect(@NonNull Runnable run) {
        // The runnable returned by PluginHooks.onSchedule, not run itself, is what gets wrapped
        // and executed.
        Runnable decoratedRun = PluginHooks.onSchedule(run);

        try {
            // An ExecutorService yields a Future, which is handed to the task through setFuture; a
            // plain Executor yields no handle, so the wrappers below track cancellation
            // themselves.
            if (executor instanceof ExecutorService) {
                ScheduledDirectTask task = new ScheduledDirectTask(decoratedRun);
                task.setFuture(((ExecutorService)executor).submit(task));
                return task;
            }

            if (interruptibleTasks) {
                // A null parent, since a direct task belongs to no worker's container, so
                // removeFromParent does nothing for it.
                Worker.ThreadBoundTask task = new Worker.ThreadBoundTask(decoratedRun, null);
                executor.execute(task);
                return task;
            }
            Worker.CancellableTask task = new Worker.CancellableTask(decoratedRun);
            executor.execute(task);
            return task;
        } catch (RejectedExecutionException ex) {
            // A rejecting executor gives the caller EmptyDisposable.INSTANCE instead of an
            // exception, after the error goes to PluginHooks.onError.
            PluginHooks.onError(ex);
            return EmptyDisposable.INSTANCE;
        }
    }

    @Override
    @NonNull
    public Disposable scheduleDirect(@NonNull Runnable run, long delay, TimeUnit unit) {
        Runnable decoratedRun = PluginHooks.onSchedule(run);

        if (executor instanceof ScheduledExecutorService) {
            try {
                ScheduledDirectTask task = new ScheduledDirectTask(decoratedRun);
                task.setFuture(((ScheduledExecutorService)executor).schedule(task, delay, unit));
                return task;
            } catch (RejectedExecutionException ex) {
                PluginHooks.onError(ex);
                return EmptyDisposable.INSTANCE;
            }
        }

        // Without a ScheduledExecutorService the wait happens on the shared single scheduler;
        // DelayedSchedule fires there after the delay and only then submits task to this executor.
        DisposableRunnable task = new DisposableRunnable(decoratedRun);
        Disposable delayed = single.scheduleDirect(new DelayedSchedule(task), delay, unit);
        // first holds the timer's Disposable so disposing task before it fires cancels the wait;
        // second receives the executor-side Disposable once DelayedSchedule runs.
        task.first.replace(delayed);

        return task;
    }

    @Override
    @NonNull
    public Disposable schedulePeriodicallyDirect(@NonNull Runnable run, long initialDelay, long period, TimeUnit unit) {
        // Only a ScheduledExecutorService can repeat at a fixed rate here; other executors fall
        // back to Scheduler's own implementation, which receives the original run.
        if (executor instanceof ScheduledExecutorService) {
            Runnable decoratedRun = PluginHooks.onSchedule(run);
            try {
                PeriodicRunnable task = new PeriodicRunnable(decoratedRun);

                task.setFuture(((ScheduledExecutorService)executor).scheduleAtFixedRate(task, initialDelay, period, unit));
                return task;
            } catch (RejectedExecutionException ex) {
                PluginHooks.onError(ex);
                return EmptyDisposable.INSTANCE;
            }
        }
        return super.schedulePeriodicallyDirect(run, initialDelay, period, unit);
    }

    final class DelayedSchedule implements Runnable {
        private final DisposableRunnable task;

        DelayedSchedule(DisposableRunnable task) {
            this.task = task;
        }

        @Override
        public void run() {
            // Runs on the single scheduler after the delay; scheduleDirect wraps task again, and
            // its handle goes into second so a later dispose reaches the executor-side task.
            task.second.replace(scheduleDirect(task));
        }
    }

    /**
     * The AtomicReference value is the runnable to execute; null means disposed or already run,
     * and this one reference is what dispose and run compete on.
     */
    static final class DisposableRunnable extends AtomicReference<Runnable> implements Runnable, Disposable, RunnableWrapper {

        private static final long serialVersionUID = -4101336210206799084L;

        final SequentialDisposable first;
        final SequentialDisposable second;

        DisposableRunnable(Runnable run) {
            super(run);
            this.first = new SequentialDisposable();
            this.second = new SequentialDisposable();
        }

        @Override
        public Runnable getWrappedRunnable() {
            Runnable r = get();
            // Returns EmptyRunnable.INSTANCE after dispose or completion, so getWrappedRunnable
            // never yields null.
            return r != null ? r : EmptyRunnable.INSTANCE;
        }

        @Override
        public void dispose() {
            // getAndSet(null) lets only one dispose call see a non-null value, so first and second
            // are disposed at most once even with concurrent callers.
            if (getAndSet(null) != null) {
                first.dispose();
                second.dispose();
            }
        }

        @Override
        public boolean isDisposed() {
            return get() == null;
        }

        @Override
        public void run() {
            Runnable r = get();
            if (r != null) {
                try {
                    r.run();
                } finally {
                    // After the run, lazySet clears the runnable so isDisposed reports true and
                    // overwrites both holders with DISPOSED without calling dispose on what they
                    // held.
                    lazySet(null);
                    first.lazySet(DisposableHelper.DISPOSED);
                    second.lazySet(DisposableHelper.DISPOSED);
                }
            }
        }
    }

    /**
     * Runs its tasks one at a time on the executor: schedule enqueues, and only the caller that
     * moves wip off 0 submits the worker itself as the runnable that drains the queue.
     */
    public static final class Worker extends Scheduler.Worker implements Runnable {

        final Executor executor;

        /**
         * Any thread may offer, but only the single active run() polls.
         */
        final MpscLinkedQueue<Runnable> queue;

        volatile boolean disposed;

        /**
         * Count of schedule calls not yet seen by the drain loop; the move from 0 is what submits
         * this worker, which keeps at most one run() active.
         */
        final AtomicInteger wip;

        /**
         * Holds ThreadBoundTasks and delayed ScheduledRunnables so dispose can reach them all at
         * once; CancellableTasks are not added.
         */
        final CompositeDisposable tasks;

        final boolean interruptibleTasks;

        public Worker(Executor executor, boolean interruptibleTasks) {

            this.executor = executor;
            this.wip = new AtomicInteger();
            this.tasks = new CompositeDisposable();
            this.queue = new MpscLinkedQueue<Runnable>();
            this.interruptibleTasks = interruptibleTasks;
        }

        @Override
        @NonNull
        public Disposable schedule(@NonNull Runnable run) {
            if (disposed) {
                return EmptyDisposable.INSTANCE;
            }

            run = PluginHooks.onSchedule(run);

            final Disposable task;
            // Interruptible tasks register in tasks and remove themselves when finished or
            // disposed; a CancellableTask needs only its own flag, since the drain loop already
            // stops once the worker is disposed.
            if (interruptibleTasks) {
                task = new ThreadBoundTask(run, tasks);
                tasks.add(task);
            } else {
                task = new CancellableTask(run);
            }

            queue.offer((Runnable) task);

            // Only the call that finds wip at 0 submits the drain; for example, three quick
            // schedules raise wip to 1, 2 and 3 but trigger a single executor.execute.
            if (wip.getAndIncrement() == 0) {
                try {
                    executor.execute(this);
                } catch (RejectedExecutionException ex) {
                    // A rejected drain submission disposes the worker for good and drops every
                    // queued task, including ones other threads offered.
                    disposed = true;
                    queue.clear();
                    PluginHooks.onError(ex);
                    return EmptyDisposable.INSTANCE;
                }
            }

            return task;
        }

        @Override
        @NonNull
        public Disposable schedule(@NonNull Runnable run, long delay, @NonNull TimeUnit unit) {
            // A zero or negative delay is treated as immediate scheduling and skips the timer.
            if (delay <= 0) {
                return schedule(run);
            }

            if (disposed) {
                return EmptyDisposable.INSTANCE;
            }

            SequentialDisposable first = new SequentialDisposable();

            // timed is the handle the caller gets; it starts out wrapping first, which receives
            // delayedRunnable below, and DelayedWorkerTask later swaps the queued task into timed,
            // so one handle cancels whichever stage is current.
            final SequentialDisposable timed = new SequentialDisposable(first);

            run = PluginHooks.onSchedule(run);

            ScheduledRunnable delayedRunnable = new ScheduledRunnable(new DelayedWorkerTask(timed, run), tasks);
            tasks.add(delayedRunnable);

            // A ScheduledExecutorService does the waiting itself; otherwise the single scheduler
            // waits, and its Disposable is adapted to the Future slot through FutureDisposable.
            if (executor instanceof ScheduledExecutorService) {
                try {
                    delayedRunnable.setFuture(((ScheduledExecutorService)executor).schedule((Callable<Object>) delayedRunnable, delay, unit));
                } catch (RejectedExecutionException ex) {
                    disposed = true;
                    PluginHooks.onError(ex);
                    return EmptyDisposable.INSTANCE;
                }
            } else {
                Disposable d = single.scheduleDirect(delayedRunnable, delay, unit);
                delayedRunnable.setFuture(new FutureDisposable(d));
            }

            first.replace(delayedRunnable);

            return timed;
        }

        /**
         * Fires when the delay ends and sends run through the normal queue, so delayed tasks still
         * run serially with the worker's other tasks.
         */
        final class DelayedWorkerTask implements Runnable {

            private final SequentialDisposable timed;

            private final Runnable run;


            DelayedWorkerTask(SequentialDisposable timed, Runnable run) {
                this.timed = timed;
                this.run = run;
            }

            @Override
            public void run() {
                // Replace self with the actual worker task
                timed.replace(Worker.this.schedule(run));
            }
        }

        @Override
        public void dispose() {
            // Setting disposed first makes schedule refuse new tasks and any active drain exit;
            // the wip increment then clears the queue here only if no drain is running, otherwise
            // that drain clears it.
            if (!disposed) {
                disposed = true;
                tasks.dispose();

                if (wip.getAndIncrement() == 0) {
                    queue.clear();
                }
            }
        }

        @Override
        public boolean isDisposed() {
            return disposed;
        }

        @Override
        public void run() {
            // missed starts at 1 for the increment that submitted this run; for example, if two
            // schedules arrive mid-drain, wip goes 1 to 3, addAndGet(-1) gives 2 and the loop
            // polls again, then addAndGet(-2) gives 0 and it exits.
            int missed = 1;
            MpscLinkedQueue<Runnable> q = queue;

            for (;;) {

                if (disposed) {
                    q.clear();
                    return;
                }

                Runnable run;

                for (;;) {
                    // Checked before each poll so dispose stops the worker between tasks; a task
                    // already running is not stopped by this check.
                    if (disposed) {
                        q.clear();
                        return;
                    }
                    run = q.poll();
                    if (run == null) {
                        break;
                    }
                    run.run();
                }

                if (disposed) {
                    q.clear();
                    return;
                }
                missed = wip.addAndGet(-missed);
                if (missed == 0) {
                    break;
                }
            }
        }

        /**
         * The AtomicInteger value is the task state: READY to RUNNING to FINISHED on a normal run,
         * READY to DISPOSED when disposed first, and RUNNING to DISPOSING to DISPOSED when
         * disposed mid-run; FINISHED or above counts as disposed.
         */
        static final class ThreadBoundTask extends AtomicInteger implements Runnable, Disposable {

            private static final long serialVersionUID = -3603436687413320876L;

            final Runnable runnable;

            final DisposableContainer parent;

            /**
             * The thread executing runnable, kept so dispose can interrupt it and cleared once the
             * run ends.
             */
            volatile Thread runner;

            static final int READY = 0;

            static final int RUNNING = 1;

            static final int FINISHED = 2;

            static final int DISPOSING = 3;

            static final int DISPOSED = 4;

            ThreadBoundTask(Runnable runnable, DisposableContainer parent) {
                this.runnable = runnable;
                this.parent = parent;
            }

            void removeFromParent() {
                DisposableContainer a = parent;
                if (a != null) {
                    a.delete(this);
                }
            }

            @Override
            public void dispose() {
                for (;;) {
                    int state = get();
                    // Nothing left to do at FINISHED, DISPOSING or DISPOSED; the loop only repeats
                    // when a compareAndSet loses a race with run.
                    if (state >= FINISHED) {
                        break;
                    }
                    if (state == READY) {
                        if (compareAndSet(READY, DISPOSED)) {
                            removeFromParent();
                            break;
                        }
                        continue;
                    }
                    // DISPOSING holds run's finally block in its yield loop until the interrupt is
                    // delivered and DISPOSED is set, so the interrupt cannot land after the thread
                    // has moved on.
                    if (compareAndSet(RUNNING, DISPOSING)) {
                        Thread t = runner;
                        if (t != null) {
                            t.interrupt();
                            runner = null;
                        }
                        set(DISPOSED);
                        removeFromParent();
                        break;
                    }
                }
            }

            @Override
            public boolean isDisposed() {
                return get() >= FINISHED;
            }

            @Override
            public void run() {
                if (get() == READY) {
                    // runner is published before the READY to RUNNING switch so a dispose that
                    // sees RUNNING finds the thread; if the switch fails, a dispose won and runner
                    // is reset.
                    runner = Thread.currentThread();
                    if (compareAndSet(READY, RUNNING)) {
                        try {
                            runnable.run();
                        } finally {
                            runner = null;
                            // A failed switch means dispose moved the state off RUNNING; waiting
                            // out DISPOSING and then clearing the interrupt flag keeps the
                            // interrupt from reaching the executor's next task, and dispose has
                            // already removed the task from its parent.
                            if (!compareAndSet(RUNNING, FINISHED)) {
                                while (get() == DISPOSING) {
                                    Thread.yield();
                                }
                                //noinspection ResultOfMethodCallIgnored
                                Thread.interrupted(); // Clear the interrupt flag
                            } else {
                                removeFromParent();
                            }
                        }
                    } else {
                        runner = null;
                    }
                }
            }
        }

        /**
         * Flag-only cancellation: dispose before the run skips it, but dispose during the run does
         * not stop it, and the flag is set after any run so isDisposed then reports true.
         */
        static final class CancellableTask extends AtomicBoolean implements Runnable, Disposable {

            private static final long serialVersionUID = -2421395018820541164L;

            final Runnable runnable;

            CancellableTask(Runnable runnable) {
                this.runnable = runnable;
            }

            @Override
            public void dispose() {
                lazySet(true);
            }

            @Override
            public boolean isDisposed() {
                return get();
            }

            @Override
            public void run() {
                if (!get()) {
                    try {
                        runnable.run();
                    } finally {
                        lazySet(true);
                    }
                }
            }
        }
    }

    /**
     * Shared scheduler that times the delays whenever the executor is not a
     * ScheduledExecutorService; it is static, so every instance uses the same one.
     */
    static final Scheduler single = SchedulerPlugins.getSingleScheduler();
}
