package coroutinecore;

import app.util.ExecutionContext;

public final class ContextCombiner {
    private ContextCombiner() {
    }

    // For a new coroutine each CopyableElement of the original is replaced by its copy.
    public static ExecutionContext combine(ExecutionContext original, ExecutionContext appended, boolean newCoroutine) {
        if (newCoroutine) {
            // Copies are added with plusContext, which keeps one element per key, so each copy
            // displaces its source.
            original = (ExecutionContext) original.foldElements(original, (context, element) -> element instanceof CopyableElement
                    ? ((ExecutionContext) context).plusContext(((CopyableElement) element).copyForChild()) : context);
        }
        // appended goes last, so its elements override original's with the same key.
        return original.plusContext(appended);
    }
}
