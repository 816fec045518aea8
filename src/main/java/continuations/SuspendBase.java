package continuations;

import app.util.Resumable;
import functions.Lambda2;

// A suspend block: invoke(receiver, completion) creates a copy for the completion and runs its
// first step.
public abstract class SuspendBase extends InterceptableSuspend implements Lambda2 {
    protected SuspendBase(Resumable completion) {
        super(completion);
    }

    public abstract Resumable create(Object receiver, Resumable completion);

    /**
     * Runs a fresh instance made by create, so each invocation keeps its own step state; the first
     * step receives null.
     */
    public Object invoke(Object receiver, Object completion) {
        return ((SuspendBase) create(receiver, (Resumable) completion)).invokeSuspend(null);
    }
}
