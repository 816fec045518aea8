/*
 * Single-method interface that supplies an int default value on demand.
 */
package sources;

public interface DefaultProvider {
    int defaultValue();
}
