/*
 * Holds the base URLs a track can be loaded from, plus an optional cache key.
 */
package manifest;

import java.util.List;

public class TrackRepresentation {
    public final List<BaseLocation> baseUrls;
    private final String cacheKey;

    public TrackRepresentation(List<BaseLocation> baseUrls, String cacheKey) {
        this.baseUrls = baseUrls;
        this.cacheKey = cacheKey;
    }

    // may be null
    public String getCacheKey() {
        return cacheKey;
    }
}
