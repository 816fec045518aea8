/*
 * Anything that carries the execution context in which coroutines are started.
 */
package coroutinecore;

import app.util.ExecutionContext;

public interface Scope {
    ExecutionContext getCoroutineContext();
}
