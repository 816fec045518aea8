/*
 * Scoped coroutine with no extra completion hook: finishing resumes the caller directly with the
 * unwrapped result.
 */
package coroutinecore;

import app.util.ExecutionContext;
import app.util.Resumable;
import coroutineinternal.ScopedCoroutine;

public final class InlineCoroutine extends ScopedCoroutine {
    public InlineCoroutine(Resumable caller, ExecutionContext context) {
        super(caller, context);
    }
}
