/*
 * A single element is itself a one-element context: folding applies the operation to it once, and
 * lookup and removal go through InternalUtilsKt.
 */
package app.util;

import functions.Lambda2;

public interface ContextElement extends ExecutionContext {
    ContextKey getKey();

    default ContextElement getElement(ContextKey key) {
        return InternalUtilsKt.getElementForKey(this, key);
    }

    default ExecutionContext minusKey(ContextKey key) {
        return InternalUtilsKt.minusKeyForElement(this, key);
    }

    default Object foldElements(Object initial, Lambda2 operation) {
        return operation.invoke(initial, this);
    }
}
