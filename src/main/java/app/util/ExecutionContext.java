package app.util;

public interface ExecutionContext {
    ContextElement getElement(ContextKey key);

    // operation gets (accumulated, element) for each element in turn
    Object foldElements(Object initial, functions.Lambda2 operation);

    ExecutionContext minusKey(ContextKey key);

    // The elements of both; an element of the argument replaces one with the same key.
    default ExecutionContext plusContext(ExecutionContext context) {
        // Starts from this context and adds the argument's elements one at a time, oldest first.
        return (ExecutionContext) context.foldElements(this, (accumulated, added) -> {
            ExecutionContext left = (ExecutionContext) accumulated;
            ContextElement element = (ContextElement) added;
            // The same instance is already there under its key, so nothing changes.
            if (left.getElement(element.getKey()) == element) {
                return left;
            }
            // The new element goes rightmost and so wins lookups: [A, B] plus B' gives [A, B'].
            ExecutionContext rest = left.minusKey(element.getKey());
            return rest == EmptyContext.INSTANCE ? element : new CombinedContext(rest, element);
        });
    }
}
