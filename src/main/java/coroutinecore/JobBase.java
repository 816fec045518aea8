/*
 * Holds one coroutine's job. It adds itself to the parent context under the job key, serves as the
 * completion its block resumes, and stores one final state by a single swap from ActiveState. That
 * state is a boxed value or a FailedResult. Only the first completion takes effect and runs
 * onCompleted, which subclasses use to wake or resume whoever waits; later results are dropped.
 */
package coroutinecore;

import app.util.ExecutionContext;
import app.util.Resumable;
import functions.Lambda2;
import helpers.KotlinHelpers;

import java.util.concurrent.CancellationException;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

// The job of one coroutine and its completion. The state starts as ActiveState and is set once.
public abstract class JobBase implements Resumable, Scope, JobHandle {
    private static final AtomicReferenceFieldUpdater<JobBase, Object> STATE =
            AtomicReferenceFieldUpdater.newUpdater(JobBase.class, Object.class, "state");

    private volatile Object state = ActiveState.INSTANCE;
    public final ExecutionContext context;

    protected JobBase(ExecutionContext parentContext) {
        // Since every job uses the job key, any job already in the parent context is replaced by
        // this one.
        context = parentContext.plusContext(this);
    }

    public ExecutionContext getContext() {
        return context;
    }

    public ExecutionContext getCoroutineContext() {
        return context;
    }

    public Object getState() {
        return state;
    }

    public boolean isActive() {
        // Boxed final values are not IncompleteState, so a job that finished with such a value
        // still reads as inactive.
        return state instanceof IncompleteState;
    }

    public CancellationException getCancellationException() {
        Object current = state;
        Throwable cause = current instanceof FailedResult ? ((FailedResult) current).cause : null;
        if (cause instanceof CancellationException) {
            return (CancellationException) cause;
        }
        // Example: a FailedResult holding an IOException gives "Job was cancelled" with that
        // IOException as its cause.
        CancellationException exception = new CancellationException(cause == null ? "Job has completed normally" : "Job was cancelled");
        exception.initCause(cause);
        return exception;
    }

    // mode 1 (the default start) dispatches the block through the context's interceptor
    public void start(int mode, Object receiver, Lambda2 block) {
        // The block starts through startCancellable with this job as its completion.
        KotlinHelpers.startCancellable(block, receiver, this);
    }

    // Sets the final state from a result; false when it was set before.
    public boolean completeWith(Object result) {
        // A Failure result becomes a FailedResult carrying its exception; any other value is boxed
        // only if it is an IncompleteState.
        Object newState = result instanceof KotlinHelpers.Failure
                ? new FailedResult(((KotlinHelpers.Failure) result).exception) : StateBoxing.box(result);
        return STATE.compareAndSet(this, ActiveState.INSTANCE, newState);
    }

    public void resumeWith(Object result) {
        if (completeWith(result)) {
            // The state was just set and cannot change again, so onCompleted gets the unboxed
            // final value.
            onCompleted(StateBoxing.unbox(state));
        }
    }

    public void cancelWith(Throwable cause) {
        // Cancelling is only a failing completion, so on an already finished job it does nothing.
        resumeWith(KotlinHelpers.createFailure(cause));
    }

    protected void onCompleted(Object state) {
    }
}
