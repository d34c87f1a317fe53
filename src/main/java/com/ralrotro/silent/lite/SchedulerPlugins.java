/*
 * Creates one SingleScheduler when the class loads, backed by a single-thread scheduled executor
 * whose thread comes from DaemonThreadFactory. Its workers share that executor, and scheduleDirect
 * skips workers entirely by submitting a ScheduledDirectTask straight to it.
 */
package com.ralrotro.silent.lite;

import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Holds the shared single scheduler: one daemon thread that times the delays of executors that
 * cannot schedule them.
 */
public final class SchedulerPlugins {

    private static final Scheduler SINGLE = new SingleScheduler();

    private SchedulerPlugins() {
    }

    public static Scheduler getSingleScheduler() {
        return SINGLE;
    }

    static final class SingleScheduler extends Scheduler {

        final ScheduledExecutorService executor =
                Executors.newSingleThreadScheduledExecutor(new DaemonThreadFactory("lite-single"));

        @Override
        public Worker createWorker() {
            return new ExecutorScheduler.Worker(executor, false);
        }

        @Override
        public Disposable scheduleDirect(Runnable run, long delay, TimeUnit unit) {
            ScheduledDirectTask task = new ScheduledDirectTask(PluginHooks.onSchedule(run));
            try {
                // setFuture runs after schedule returns, so the task is linked to its Future
                // before the caller gets it back.
                task.setFuture(executor.schedule(task, delay, unit));
            } catch (RejectedExecutionException ex) {
                // A rejected submission is reported, and EmptyDisposable.INSTANCE is returned
                // instead of throwing to the caller.
                PluginHooks.onError(ex);
                return EmptyDisposable.INSTANCE;
            }
            return task;
        }
    }
}
