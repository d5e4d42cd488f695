/*
 * Immutable description of one data read: URI, HTTP method, body and headers, byte offsets,
 * length, cache key and flags. The constructor validates the offsets and length, turns an empty
 * body into null and stores the headers as a read-only copy. toBuilder copies every field into a
 * DataRequestSpecBuilder so a changed copy can be built.
 */
package unnamed;

import android.net.Uri;

import j$.util.DesugarCollections;

import java.util.HashMap;
import java.util.Map;

public final class DataRequestSpec {
    public static final int DEFAULT_FLAGS;

    public DataRequestSpec(Uri uri, long position, int httpMethod, byte[] httpBody, Map httpRequestHeaders, long uriPosition, long length, String key, int flags) {
        // position may be negative if uriPosition covers it: position -10 with uriPosition 10 sums
        // to 0 and passes.
        ArgumentChecks.checkArgument(position + uriPosition >= 0L);
        ArgumentChecks.checkArgument(uriPosition >= 0L);
        // length must be positive or exactly -1; zero and other negatives are rejected.
        ArgumentChecks.checkArgument(length > 0L || length == -1L);
        // A null uri throws NullPointerException here.
        uri.getClass();
        this.uri = uri;
        this.position = position;
        this.httpMethod = httpMethod;
        // An empty array and null are both stored as null, so readers only need a null check.
        this.httpBody = httpBody != null && httpBody.length != 0 ? httpBody : null;
        // Copies into a new HashMap before wrapping, so later changes to the caller's map are not
        // seen; a null map throws.
        this.httpRequestHeaders = DesugarCollections.unmodifiableMap(new HashMap<>(httpRequestHeaders));
        this.uriPosition = uriPosition;
        this.length = length;
        this.key = key;
        this.flags = flags;
    }

    public final DataRequestSpecBuilder toBuilder() {
        DataRequestSpecBuilder builder = new DataRequestSpecBuilder();
        builder.uri = this.uri;
        builder.position = this.position;
        builder.httpMethod = this.httpMethod;
        builder.httpBody = this.httpBody;
        // The builder shares the already read-only header map.
        builder.httpRequestHeaders = this.httpRequestHeaders;
        builder.uriPosition = this.uriPosition;
        builder.length = this.length;
        builder.key = this.key;
        builder.flags = this.flags;
        return builder;
    }

    @Override
    public final String toString() {
        String methodName;
        StringBuilder sb = new StringBuilder("DataSpec[");
        int method = this.httpMethod;
        // Methods 1, 2 and 3 print as GET, POST and HEAD; any other value goes to
        // Failures.unreachable.
        if (method == 1) {
            methodName = "GET";
        } else if (method == 2) {
            methodName = "POST";
        } else {
            if (method != 3) {
                Failures.unreachable();
                return null;
            }
            methodName = "HEAD";
        }
        // position, body and headers are left out of the printed form.
        return StringHelper.appendAndBuild(sb.append(methodName).append(" ").append(this.uri).append(", ").append(this.uriPosition).append(", ").append(this.length).append(", ").append(this.key).append(", "), this.flags, "]");
    }

    public final Map httpRequestHeaders;
    public final long position;
    public final String key;
    public final Uri uri;
    public final int httpMethod;
    public final byte[] httpBody;
    public final long length;
    public final long uriPosition;
    public final int flags;

    static {
        DEFAULT_FLAGS = 0;
        // Runs once when the class is loaded.
        LibraryRegistry.registerModule("media3.datasource");
    }

}
