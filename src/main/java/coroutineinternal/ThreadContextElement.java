package coroutineinternal;

import app.util.ContextElement;
import app.util.ExecutionContext;

// An element that sets some state of the thread while its coroutine runs there.
public interface ThreadContextElement extends ContextElement {
    // returns the thread's old state
    Object updateThreadContext(ExecutionContext context);

    /**
     * oldState is what updateThreadContext returned for this element.
     */
    void restoreThreadContext(ExecutionContext context, Object oldState);
}
