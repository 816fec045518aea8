/*
 * Holds one base URL string for a track's resources.
 */
package manifest;

public final class BaseLocation {
    public final String url;

    public BaseLocation(String url) {
        this.url = url;
    }
}
