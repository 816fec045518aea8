/*
 * Cache key pairing a Resources instance with an optional theme; two keys are equal when both
 * parts are equal, and a null theme matches only null.
 */
package resources;

import android.content.res.Resources;

import java.util.Objects;

public final class ColorCacheKey {
    final Resources resources;
    final Resources.Theme theme;

    public ColorCacheKey(Resources resources, Resources.Theme theme) {
        this.resources = resources;
        this.theme = theme;
    }

    public boolean equals(Object other) {
        // Precondition: resources is non-null, since equals is called on it directly; theme may be
        // null because Objects.equals handles that case.
        return other instanceof ColorCacheKey && resources.equals(((ColorCacheKey) other).resources)
                && Objects.equals(theme, ((ColorCacheKey) other).theme);
    }

    public int hashCode() {
        return Objects.hash(resources, theme);
    }
}
