/*
 * Collects request fields and builds a DataRequest from them. Defaults are position 0, length -1
 * (unknown), a null key, flags 0 and no headers. The uri stays null unless it is assigned before
 * build.
 */
package datasource;

import android.net.Uri;

import java.util.Collections;
import java.util.Map;

public final class DataRequestBuilder {
    public Uri uri;
    public long position;
    public long length = -1L;
    private String key;
    private int flags;
    private Map<String, String> headers = Collections.emptyMap();

    public DataRequestBuilder setKey(String key) {
        this.key = key;
        return this;
    }

    public DataRequestBuilder setFlags(int flags) {
        this.flags = flags;
        return this;
    }

    // no extra HTTP headers
    public DataRequestBuilder useDefaultHeaders() {
        headers = Collections.emptyMap();
        return this;
    }

    public DataRequest build() {
        return new DataRequest(uri, position, length, key, flags, headers);
    }
}
