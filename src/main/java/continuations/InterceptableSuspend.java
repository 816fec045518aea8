/*
 * Drives a step machine: resumeWith runs invokeSuspend with the incoming value and passes either
 * the final value or a thrown exception, wrapped as a failure, to the completion. A suspension
 * returns early and waits for a later resumeWith. The context always comes from the completion.
 */
package continuations;

import app.util.ExecutionContext;
import app.util.Resumable;
import helpers.KotlinHelpers;
import suspension.CoroutineMarkers;

// One suspend step machine: each resumption runs invokeSuspend until it returns a result.
public abstract class InterceptableSuspend implements Resumable {
    protected final Resumable completion;
    public Resumable intercepted;

    protected InterceptableSuspend(Resumable completion) {
        this.completion = completion;
    }

    public ExecutionContext getContext() {
        return completion.getContext();
    }

    public abstract Object invokeSuspend(Object result);

    public void resumeWith(Object result) {
        Object outcome;
        try {
            outcome = invokeSuspend(result);
            if (outcome == CoroutineMarkers.COROUTINE_SUSPENDED) {
                // The completion is not resumed here; whoever caused the suspension calls
                // resumeWith again later.
                return;
            }
        } catch (Throwable thrown) {
            outcome = KotlinHelpers.createFailure(thrown);
        }
        completion.resumeWith(outcome);
    }
}
