/*
 * The single key under which every interceptor, dispatchers included, is stored.
 */
package app.util;

public final class InterceptorKey implements ContextKey {
    public static final InterceptorKey INSTANCE = new InterceptorKey();

    private InterceptorKey() {
    }
}
