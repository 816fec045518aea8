/*
 * Wraps a continuation so that each resume becomes a task handed to a dispatcher instead of
 * running on the calling thread. The context is the continuation's own. A suspending reusable
 * CancellableResumable writes itself into the reusable slot.
 */
package coroutineinternal;

import app.util.ExecutionContext;
import app.util.Resumable;
import coroutinecore.TaskDispatcher;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

// Resumes its continuation through the dispatcher.
public final class DispatchedResumable implements Resumable {
    // null, REUSABLE_CLAIMED, or a CancellableResumable to reuse
    public static final AtomicReferenceFieldUpdater<DispatchedResumable, Object> REUSABLE_CANCELLABLE =
            AtomicReferenceFieldUpdater.newUpdater(DispatchedResumable.class, Object.class, "reusableCancellable");

    private volatile Object reusableCancellable;
    private final TaskDispatcher dispatcher;
    private final Resumable continuation;

    public DispatchedResumable(TaskDispatcher dispatcher, Resumable continuation) {
        this.dispatcher = dispatcher;
        this.continuation = continuation;
    }

    public ExecutionContext getContext() {
        return continuation.getContext();
    }

    public void resumeWith(Object result) {
        // The result is captured in the task; the dispatcher chooses which thread resumes the
        // continuation.
        dispatcher.dispatch(getContext(), () -> continuation.resumeWith(result));
    }
}
