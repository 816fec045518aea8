/*
 * Marks types whose single instances identify one element within a context.
 */
package app.util;

public interface ContextKey {
}
