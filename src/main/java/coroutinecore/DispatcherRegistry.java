/*
 * Holds the single shared scheduler used as the default dispatcher.
 */
package coroutinecore;

import scheduling.SharedScheduler;

public final class DispatcherRegistry {
    public static final SharedScheduler DEFAULT = new SharedScheduler();

    private DispatcherRegistry() {
    }
}
