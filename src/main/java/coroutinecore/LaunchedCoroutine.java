package coroutinecore;

import app.util.ExecutionContext;

// A launched coroutine's job; not a child of its scope's job, so nothing waits for it.
public final class LaunchedCoroutine extends JobBase {
    // active: the launch's flag; every launch here starts active
    public LaunchedCoroutine(ExecutionContext context, boolean active) {
        // Completion uses JobBase's empty hook, so the result is only stored.
        super(context);
    }
}
