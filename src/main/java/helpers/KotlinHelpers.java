/*
 * Supplies the failure wrapper that passes exceptions along as results, and two ways to start a
 * coroutine block. startUndispatched runs the block on the calling thread and finishes the job
 * directly. startCancellable builds the coroutine and resumes its intercepted form.
 */
package helpers;

import app.util.InternalUtilsKt;
import app.util.Resumable;
import coroutinecore.FailedResult;
import coroutinecore.JobBase;
import coroutinecore.StateBoxing;
import functions.Lambda2;
import suspension.CoroutineMarkers;

public final class KotlinHelpers {
    private KotlinHelpers() {
    }

    // A failure passed as a result; a stored job state uses FailedResult instead.
    public static final class Failure {
        public final Throwable exception;

        Failure(Throwable exception) {
            this.exception = exception;
        }

        public String toString() {
            return "Failure(" + exception + ")";
        }
    }

    public static Object createFailure(Throwable exception) {
        return new Failure(exception);
    }

    public static void addSuppressed(Throwable cause, Throwable suppressed) {
        // Throwable.addSuppressed throws IllegalArgumentException when an exception is added to
        // itself, so that case is skipped.
        if (cause != suppressed) {
            cause.addSuppressed(suppressed);
        }
    }

    // Runs the block now. Its result completes the coroutine without the completion hook.
    public static Object startUndispatched(JobBase coroutine, Object receiver, Lambda2 block) throws Throwable {
        Object result;
        try {
            result = block.invoke(receiver, coroutine);
        } catch (Throwable thrown) {
            result = createFailure(thrown);
        }
        // A suspended block finishes later through the job's own resumeWith.
        if (result == CoroutineMarkers.COROUTINE_SUSPENDED) {
            return result;
        }
        // completeWith is used instead of resumeWith, so onCompleted is not run. If the job had
        // already finished, its earlier state is the one read below.
        coroutine.completeWith(result);
        Object state = coroutine.getState();
        if (state instanceof FailedResult) {
            // A failed state is rethrown to the caller instead of being returned.
            throw ((FailedResult) state).cause;
        }
        return StateBoxing.unbox(state);
    }

    public static void startCancellable(Lambda2 block, Object receiver, Resumable completion) {
        // The null resume starts the first step of the new coroutine.
        InternalUtilsKt.getIntercepted(InternalUtilsKt.createCoroutine(receiver, completion, block)).resumeWith(null);
    }
}
