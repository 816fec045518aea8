/*
 * Keeps a context as a chain that grows to the left. Lookups try the newest element first, folds
 * visit the oldest first, and removal rebuilds only the chain to the left of the removed key.
 */
package app.util;

import functions.Lambda2;

// A context of two or more elements: the left context plus one element.
final class CombinedContext implements ExecutionContext {
    private final ExecutionContext left;
    private final ContextElement element;

    CombinedContext(ExecutionContext left, ContextElement element) {
        this.left = left;
        this.element = element;
    }

    public ContextElement getElement(ContextKey key) {
        ContextElement found = element.getElement(key);
        // Because plusContext removes a key before adding it, at most one element matches, so this
        // order decides nothing beyond speed.
        return found != null ? found : left.getElement(key);
    }

    public Object foldElements(Object initial, Lambda2 operation) {
        return operation.invoke(left.foldElements(initial, operation), element);
    }

    public ExecutionContext minusKey(ContextKey key) {
        if (element.getElement(key) != null) {
            return left;
        }
        ExecutionContext newLeft = left.minusKey(key);
        if (newLeft == left) {
            return this;
        }
        // Example: removing A's key from (A, B) leaves EmptyContext on the left, so the result is
        // B by itself rather than a pair with an empty left side.
        return newLeft == EmptyContext.INSTANCE ? element : new CombinedContext(newLeft, element);
    }
}
