/*
 * Job for a coroutine whose owner thread blocks on it and keeps that thread's event loop. When
 * completion happens on another thread, that thread is unparked so it sees the finished state.
 */
package coroutinecore;

import app.util.ExecutionContext;

import java.util.concurrent.locks.LockSupport;

public final class ThreadBlockingCoroutine extends JobBase {
    public final BlockingEventLoop eventLoop;
    private final Thread thread;

    public ThreadBlockingCoroutine(ExecutionContext context, Thread thread, BlockingEventLoop eventLoop) {
        super(context);
        this.thread = thread;
        this.eventLoop = eventLoop;
    }

    protected void onCompleted(Object state) {
        // Completing on the owner thread itself means that thread is running, not parked, so no
        // wake-up is needed.
        if (Thread.currentThread() != thread) {
            LockSupport.unpark(thread);
        }
    }
}
