/*
 * Function of one untyped argument returning an untyped result.
 */
package functions;

import fn.FunctionMarker;

public interface Lambda1 extends FunctionMarker {
    Object invoke(Object p1);
}
