/*
 * Function taking no arguments and returning an untyped result.
 */
package functions;

import fn.FunctionMarker;

public interface Lambda0 extends FunctionMarker {
    Object invoke();
}
