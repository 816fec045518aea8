/*
 * Immutable description of what to read: which resource, from which byte offset, how many bytes,
 * an optional cache key, flags and extra headers. The public constructor asks for the whole
 * resource from offset zero.
 */
package datasource;

import android.net.Uri;

import java.util.Collections;
import java.util.Map;

// A request for a range of a resource.
public final class DataRequest {
    public final Uri uri;
    public final long position;
    // -1 when unknown
    public final long length;
    public final String key;
    public final int flags;
    public final Map<String, String> headers;

    public DataRequest(Uri uri) {
        this(uri, 0L, -1L, null, 0, Collections.emptyMap());
    }

    DataRequest(Uri uri, long position, long length, String key, int flags, Map<String, String> headers) {
        this.uri = uri;
        this.position = position;
        this.length = length;
        this.key = key;
        this.flags = flags;
        this.headers = headers;
    }
}
