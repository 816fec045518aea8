/*
 * Context element for a job, found under the shared job key.
 */
package coroutinecore;

import app.util.ContextElement;
import app.util.ContextKey;

public interface JobHandle extends ContextElement {
    boolean isActive();

    default ContextKey getKey() {
        return JobKey.INSTANCE;
    }
}
