package coroutinecore;

import app.util.ContextElement;

// An element that a new coroutine gets a copy of.
public interface CopyableElement extends ContextElement {
    /**
     * Returns the element a new coroutine's context gets in place of this one.
     */
    CopyableElement copyForChild();
}
