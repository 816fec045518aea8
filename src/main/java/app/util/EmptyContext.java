/*
 * The context with no elements, shared as a single instance. Lookups find nothing, folds return
 * their start value, and adding another context returns that context unchanged.
 */
package app.util;

import functions.Lambda2;

public final class EmptyContext implements ExecutionContext {
    public static final EmptyContext INSTANCE = new EmptyContext();

    private EmptyContext() {
    }

    public ContextElement getElement(ContextKey key) {
        return null;
    }

    public Object foldElements(Object initial, Lambda2 operation) {
        return initial;
    }

    public ExecutionContext minusKey(ContextKey key) {
        return this;
    }

    public ExecutionContext plusContext(ExecutionContext context) {
        return context;
    }
}
