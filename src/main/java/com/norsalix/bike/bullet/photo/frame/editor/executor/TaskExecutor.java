/*
 * Runs tasks for disk I/O or the main thread and reports which thread is current.
 */
package com.norsalix.bike.bullet.photo.frame.editor.executor;

public abstract class TaskExecutor {

     public abstract void executeOnDiskIO(Runnable runnable);


     public abstract void postToMainThread(Runnable runnable);

     public abstract boolean isMainThread();
}
