package coroutinecore;

// A final value that is itself an IncompleteState is stored boxed, so that it does not read as
// "still running".
public final class StateBoxing {
    private StateBoxing() {
    }

    private static final class Boxed {
        final IncompleteState value;

        Boxed(IncompleteState value) {
            this.value = value;
        }
    }

    public static Object box(Object value) {
        // An ActiveState returned as a final value is wrapped, so isActive reports false.
        return value instanceof IncompleteState ? new Boxed((IncompleteState) value) : value;
    }

    public static Object unbox(Object state) {
        // Anything that is not Boxed comes back unchanged.
        return state instanceof Boxed ? ((Boxed) state).value : state;
    }
}
