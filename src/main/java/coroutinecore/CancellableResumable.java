/*
 * Lets a suspend call either return its value directly or resume later, and decides this only
 * once. If getResult runs first, it marks the call suspended and the later resume is passed to the
 * delegate. If resumeWith runs first, it stores the value for getResult to return. Only the first
 * resume is kept. A job in the context that is no longer active turns the value into a
 * cancellation failure.
 */
package coroutinecore;

import app.util.ExecutionContext;
import app.util.Resumable;
import coroutineinternal.DispatchedResumable;
import helpers.KotlinHelpers;
import suspension.CoroutineMarkers;

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

// mode 1 plain, 2 reusable: a reusable one that suspends waits in its delegate's slot.
public final class CancellableResumable implements Resumable {
    public static final AtomicReferenceFieldUpdater<CancellableResumable, Object> STATE =
            AtomicReferenceFieldUpdater.newUpdater(CancellableResumable.class, Object.class, "state");
    public static final AtomicIntegerFieldUpdater<CancellableResumable> DECISION =
            AtomicIntegerFieldUpdater.newUpdater(CancellableResumable.class, "decision");
    public static final int UNDECIDED = 536870911;
    private static final int SUSPENDED = 1;
    private static final int RESUMED = 2;

    private final int mode;
    private final Resumable delegate;
    private volatile Object state = ActiveState.INSTANCE;
    private volatile int decision = UNDECIDED;
    private volatile boolean watchesJob = true;

    public CancellableResumable(int mode, Resumable delegate) {
        this.mode = mode;
        this.delegate = delegate;
    }

    public ExecutionContext getContext() {
        return delegate.getContext();
    }

    public Object getResult() {
        if (DECISION.compareAndSet(this, UNDECIDED, SUSPENDED)) {
            if (mode == 2) {
                // Mode 2 requires the delegate to be a DispatchedResumable, or this cast throws;
                // the slot then holds this resumable so it can be reused.
                DispatchedResumable.REUSABLE_CANCELLABLE.set((DispatchedResumable) delegate, this);
            }
            return CoroutineMarkers.COROUTINE_SUSPENDED;
        }
        // Only reached once resumeWith has set RESUMED, which it does only after storing the
        // CompletedResumable, so the cast holds.
        return ((CompletedResumable) state).result;
    }

    public void resumeWith(Object result) {
        JobHandle job = watchesJob ? (JobHandle) getContext().getElement(JobKey.INSTANCE) : null;
        if (job != null && !job.isActive()) {
            // The job must be a JobBase to supply its cancellation exception; the value passed in
            // is discarded.
            result = KotlinHelpers.createFailure(((JobBase) job).getCancellationException());
        }
        // A second resume fails the state swap and is dropped. When the decision is still
        // undecided, it becomes RESUMED and getResult reads the stored value instead of the
        // delegate being called.
        if (STATE.compareAndSet(this, ActiveState.INSTANCE, new CompletedResumable(result, null))
                && !DECISION.compareAndSet(this, UNDECIDED, RESUMED)) {
            delegate.resumeWith(result);
        }
    }

    public void detachChild() {
        // After this call, later resumes no longer check whether the context's job is still
        // active.
        watchesJob = false;
    }
}
