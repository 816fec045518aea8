/*
 * Saves and restores thread state for each ThreadContextElement of a context. Update returns a
 * flat list of element and old-state pairs, which restore walks backward.
 */
package coroutineinternal;

import app.util.ExecutionContext;

import java.util.ArrayList;
import java.util.List;

public final class ThreadContextUtil {
    private ThreadContextUtil() {
    }

    // countOrElement null: the elements are looked up. Returns each element with its old state.
    public static Object updateThreadContext(ExecutionContext context, Object countOrElement) {
        // The fold visits elements oldest first, so list order matches the order in which updates
        // ran.
        return context.foldElements(new ArrayList<Object>(), (states, element) -> {
            if (element instanceof ThreadContextElement) {
                ((List) states).add(element);
                ((List) states).add(((ThreadContextElement) element).updateThreadContext(context));
            }
            return states;
        });
    }

    // restores in reverse order
    public static void restoreThreadContext(ExecutionContext context, Object oldState) {
        List states = (List) oldState;
        // Example: with four entries, index 2 is restored first and then index 0, undoing the last
        // update first.
        for (int index = states.size() - 2; index >= 0; index -= 2) {
            ((ThreadContextElement) states.get(index)).restoreThreadContext(context, states.get(index + 1));
        }
    }
}
