/*
 * Interceptor that runs each task it is given for a context.
 */
package coroutinecore;

import app.util.ExecutionContext;
import app.util.Interceptor;

public abstract class TaskDispatcher implements Interceptor {
    public abstract void dispatch(ExecutionContext context, Runnable task);
}
