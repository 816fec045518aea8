/*
 * Function of two untyped arguments; context folds and suspend blocks use it.
 */
package functions;

import fn.FunctionMarker;

public interface Lambda2 extends FunctionMarker {
    Object invoke(Object p1, Object p2);
}
