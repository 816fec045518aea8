package coroutinecore;

import functions.Lambda2;

// Fold operation: true once the context holds a CopyableElement.
public final class CopyableElementCheck implements Lambda2 {
    public static final CopyableElementCheck INSTANCE = new CopyableElementCheck();

    private CopyableElementCheck() {
    }

    public Object invoke(Object found, Object element) {
        // found must be a Boolean; once true it stays true, whatever the later elements are.
        return (Boolean) found || element instanceof CopyableElement;
    }
}
