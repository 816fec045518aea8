/*
 * The single shared state of a job or resumable that has not finished.
 */
package coroutinecore;

public final class ActiveState implements IncompleteState {
    public static final ActiveState INSTANCE = new ActiveState();

    private ActiveState() {
    }

    public String toString() {
        return "Active";
    }
}
