/*
 * Function of three untyped arguments returning an untyped result.
 */
package functions;

import fn.FunctionMarker;

public interface Lambda3 extends FunctionMarker {
    Object invoke(Object p1, Object p2, Object p3);
}
