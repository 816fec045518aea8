/*
 * The single key for looking up a coroutine's job in a context.
 */
package coroutinecore;

import app.util.ContextKey;

public final class JobKey implements ContextKey {
    public static final JobKey INSTANCE = new JobKey();

    private JobKey() {
    }
}
