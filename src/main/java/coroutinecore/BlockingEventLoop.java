package coroutinecore;

import app.util.ExecutionContext;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.locks.LockSupport;

// The task queue of the thread that owns it; other threads dispatch to it.
public final class BlockingEventLoop extends TaskDispatcher {
    /**
     * The owner is the thread that constructs the loop; EventLoopHolder builds one per thread.
     */
    private final Thread thread = Thread.currentThread();
    private final ConcurrentLinkedQueue<Runnable> queue = new ConcurrentLinkedQueue<>();
    private int useCount;

    public void dispatch(ExecutionContext context, Runnable task) {
        queue.add(task);
        // If the owner is not parked yet, unpark leaves it a permit, so its next park returns at
        // once and the task is still seen.
        LockSupport.unpark(thread);
    }

    // Runs one task; returns 0 while tasks remain, else Long.MAX_VALUE (park until a dispatch).
    public long processNextEvent() {
        Runnable task = queue.poll();
        if (task != null) {
            task.run();
        }
        return queue.isEmpty() ? Long.MAX_VALUE : 0L;
    }

    public void incrementUseCount(boolean unconfined) {
        useCount++;
    }

    public void decrementUseCount(boolean unconfined) {
        // When the last user leaves, the thread forgets this loop and the next getEventLoop makes
        // a new one.
        if (--useCount == 0) {
            EventLoopHolder.forget(this);
        }
    }
}
