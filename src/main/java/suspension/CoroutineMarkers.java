/*
 * Holds one shared marker instance, COROUTINE_SUSPENDED, which callers compare by identity.
 */
package suspension;

import markers.Marker;

public final class CoroutineMarkers {
    public static final Marker COROUTINE_SUSPENDED = new Marker("COROUTINE_SUSPENDED");

    private CoroutineMarkers() {
    }
}
