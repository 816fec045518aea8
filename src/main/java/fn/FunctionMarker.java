/*
 * Common marker type shared by the function interfaces of every arity.
 */
package fn;

public interface FunctionMarker {
}
