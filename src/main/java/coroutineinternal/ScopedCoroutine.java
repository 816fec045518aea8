package coroutineinternal;

import app.util.ExecutionContext;
import app.util.InternalUtilsKt;
import app.util.Resumable;
import coroutinecore.JobBase;

// Runs a block for a caller and resumes the caller with its result.
public class ScopedCoroutine extends JobBase {
    protected final Resumable caller;

    public ScopedCoroutine(Resumable caller, ExecutionContext context) {
        super(context);
        this.caller = caller;
    }

    protected void onCompleted(Object state) {
        // Runs on the thread that completed the block; subclasses override this to resume
        // elsewhere.
        caller.resumeWith(InternalUtilsKt.unwrapResult(state));
    }
}
