/*
 * Abstraction over a type reference that exposes its underlying Java class.
 */
package types;

public interface TypeRef {
    Class getJavaClass();
}
