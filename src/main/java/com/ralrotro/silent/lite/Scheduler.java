/*
 * Subclasses supply createWorker. Each direct method creates a fresh Worker per call, routes the
 * task through PluginHooks.onSchedule and returns that Worker, so disposing the result disposes
 * the worker. Worker's one-argument schedule is a zero-delay call to the abstract form.
 */
package com.ralrotro.silent.lite;

import java.util.concurrent.TimeUnit;

/**
 * Runs tasks somewhere else: now, after a delay or periodically. A Worker runs its own tasks one
 * at a time, in order.
 */
public abstract class Scheduler {

    public abstract Worker createWorker();

    public Disposable scheduleDirect(Runnable run) {
        return scheduleDirect(run, 0L, TimeUnit.NANOSECONDS);
    }

    /**
     * Runs the task on a worker of its own, which is disposed once the task has run.
     */
    public Disposable scheduleDirect(Runnable run, long delay, TimeUnit unit) {
        final Worker w = createWorker();
        final Runnable decoratedRun = PluginHooks.onSchedule(run);
        w.schedule(new Runnable() {
            @Override
            public void run() {
                try {
                    decoratedRun.run();
                } finally {
                    // Disposed in finally, so the per-call worker is released even when the task
                    // throws.
                    w.dispose();
                }
            }
        }, delay, unit);
        return w;
    }

    /**
     * Emulates a fixed rate on a worker of its own: each run schedules the next one at
     * start + n * period. A failing run stops the period.
     */
    public Disposable schedulePeriodicallyDirect(Runnable run, long initialDelay, long period, TimeUnit unit) {
        final Worker w = createWorker();
        final Runnable decoratedRun = PluginHooks.onSchedule(run);
        final long periodNanos = unit.toNanos(period);
        // This is the first run's target time. Every later target is measured from it, so a slow
        // run does not shift the schedule.
        final long start = System.nanoTime() + unit.toNanos(initialDelay);
        w.schedule(new Runnable() {
            long count;

            @Override
            public void run() {
                try {
                    decoratedRun.run();
                } catch (Throwable ex) {
                    Exceptions.throwIfFatal(ex);
                    w.dispose();
                    PluginHooks.onError(ex);
                    return;
                }
                // Checked after each run because the caller may have disposed the returned worker
                // in the meantime. Without this check the task would keep rescheduling.
                if (!w.isDisposed()) {
                    // With start S and a 100 ms period, run n targets S + n*100 ms, and the delay
                    // passed is that target minus now, so a late run is followed sooner.
                    long next = start + ++count * periodNanos;
                    w.schedule(this, next - System.nanoTime(), TimeUnit.NANOSECONDS);
                }
            }
        }, initialDelay, unit);
        return w;
    }

    public abstract static class Worker implements Disposable {

        public Disposable schedule(Runnable run) {
            return schedule(run, 0L, TimeUnit.NANOSECONDS);
        }

        public abstract Disposable schedule(Runnable run, long delay, TimeUnit unit);
    }
}
