package coroutinecore;

import app.util.ExecutionContext;
import app.util.InternalUtilsKt;
import app.util.Resumable;
import coroutineinternal.ScopedCoroutine;

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

public final class DispatchingCoroutine extends ScopedCoroutine {
    // 0 undecided, 1 suspended, 2 resumed
    public static final AtomicIntegerFieldUpdater<DispatchingCoroutine> DECISION =
            AtomicIntegerFieldUpdater.newUpdater(DispatchingCoroutine.class, "decision");

    /**
     * Changed only through DECISION, which compares and sets atomically.
     */
    private volatile int decision;

    public DispatchingCoroutine(Resumable caller, ExecutionContext context) {
        super(caller, context);
    }

    // Completing before withContext returned leaves the result to withContext; otherwise the
    // caller continues on its own dispatcher.
    protected void onCompleted(Object state) {
        // The step from 0 to 2 fails only if withContext already suspended, so the caller must be
        // resumed here.
        if (!DECISION.compareAndSet(this, 0, 2)) {
            InternalUtilsKt.getIntercepted(caller).resumeWith(InternalUtilsKt.unwrapResult(state));
        }
    }
}
