/*
 * Holds the marker meaning a reusable slot has been claimed.
 */
package coroutineinternal;

import markers.Marker;

public final class DispatchedSymbols {
    public static final Marker REUSABLE_CLAIMED = new Marker("REUSABLE_CLAIMED");

    private DispatchedSymbols() {
    }
}
