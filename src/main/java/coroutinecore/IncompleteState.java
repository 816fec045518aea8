/*
 * Marks job states that mean "not finished yet"; isActive tests for it.
 */
package coroutinecore;

public interface IncompleteState {
}
