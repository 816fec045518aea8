/*
 * Context element filed under the shared interceptor key; adding another interceptor replaces it.
 */
package app.util;

public interface Interceptor extends ContextElement {
    default ContextKey getKey() {
        return InterceptorKey.INSTANCE;
    }
}
