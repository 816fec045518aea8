package manifest;

import android.net.Uri;

import uriutil.UriResolver;

// A byte range of the resource at referenceUri, relative to a base URL.
public final class UriRange {
    public final String referenceUri;
    public final long start;
    // -1 when unbounded
    public final long length;

    /**
     * length -1 means unbounded; neither start nor length is checked here.
     */
    public UriRange(String referenceUri, long start, long length) {
        this.referenceUri = referenceUri;
        this.start = start;
        this.length = length;
    }

    public Uri resolveUri(String base) {
        return UriResolver.resolveToUri(base, referenceUri);
    }
}
