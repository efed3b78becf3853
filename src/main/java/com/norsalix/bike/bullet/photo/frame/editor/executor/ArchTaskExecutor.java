/*
 * Process-wide singleton that forwards disk I/O work, main-thread posting and main-thread checks
 * to a delegate, which starts as a DefaultTaskExecutor. The two static Executor adapters go
 * through getInstance, so they follow whatever delegate the singleton holds.
 */
package com.norsalix.bike.bullet.photo.frame.editor.executor;

import java.util.concurrent.Executor;

public class ArchTaskExecutor extends TaskExecutor {
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile ArchTaskExecutor sInstance;
    private TaskExecutor defaultExecutor = new DefaultTaskExecutor();
    private TaskExecutor delegate = defaultExecutor;

    private static final Executor sMainThreadExecutor = new Executor() {
        @Override
        public void execute(Runnable command) {
            getInstance().postToMainThread(command);
        }
    };

    private static final Executor sIOThreadExecutor = new Executor() {
        @Override
        public void execute(Runnable command) {
            getInstance().executeOnDiskIO(command);
        }
    };

    private ArchTaskExecutor() {
    }

    /**
     * Returns an instance of the task executor.
     *
     * @return The singleton ArchTaskExecutor.
     */
    public static ArchTaskExecutor getInstance() {
        // Fast path without the lock; the second null check under the lock stops two threads from
        // creating two instances.
        if (sInstance != null) {
            return sInstance;
        }
        synchronized (ArchTaskExecutor.class) {
            if (sInstance == null) {
                sInstance = new ArchTaskExecutor();
            }
        }
        return sInstance;
    }

    @Override
    public void executeOnDiskIO(Runnable runnable) {
        delegate.executeOnDiskIO(runnable);
    }

    @Override
    public boolean isMainThread() {
        return delegate.isMainThread();
    }

    @Override
    public void postToMainThread(Runnable runnable) {
        delegate.postToMainThread(runnable);
    }
}
