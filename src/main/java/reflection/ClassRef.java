/*
 * Adapts a raw java.lang.Class to TypeRef, handing the stored class back unchanged from
 * getJavaClass.
 */
package reflection;

import types.TypeRef;

public final class ClassRef implements TypeRef {
    private final Class javaClass;

    public ClassRef(Class javaClass) {
        this.javaClass = javaClass;
    }

    public Class getJavaClass() {
        return javaClass;
    }
}
