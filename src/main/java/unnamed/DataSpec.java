/*
 * Holds a fixed description of a data request: URI, offset, position, HTTP method, body, headers,
 * length, key and flags. The constructor checks the ranges and freezes the headers. buildUpon
 * copies every field into a DataSpecBuilder so that a changed copy can be made, and toString
 * prints the method, URI, position, length, key and flags.
 */
package unnamed;

import android.net.Uri;

import j$.util.DesugarCollections;

import java.util.HashMap;
import java.util.Map;

public final class DataSpec {
    public static final int j;
    public final Uri uri;
    public final long b;
    public final int httpMethod;
    public final byte[] httpBody;
    public final Map httpRequestHeaders;
    public final long f;
    public final long length;
    public final String key;
    public final int flags;

    static {
        j = 0;
        // Runs once, when the class is first loaded, so the module name is registered before any
        // DataSpec exists.
        ModuleRegistry.register("media3.datasource");
    }

    public DataSpec(final Uri uri, final long offset, final int httpMethod, final byte[] array, final Map map, final long position, final long length, final String key, final int flags) {
        // The offset may be negative if the position makes up for it: an offset of -10 with a
        // position of 20 gives 10 and passes. Length must be positive or exactly -1, so 0 is
        // rejected.
        final boolean valid = offset + position >= 0L;
        vq6.require(valid);
        vq6.require(position >= 0L);
        vq6.require(length > 0L || length == -1L);
        // Dereferencing uri here makes a null URI fail with NullPointerException before any field
        // is set.
        uri.getClass();
        this.uri = uri;
        this.b = offset;
        this.httpMethod = httpMethod;
        byte[] httpBody;
        // An empty body is stored as null, so callers cannot tell an empty body from no body.
        if (array != null && array.length != 0) {
            httpBody = array;
        }
        else {
            httpBody = null;
        }
        this.httpBody = httpBody;
        // Copying into a new HashMap means later changes to the caller's map do not show here, and
        // a null map throws NullPointerException.
        this.httpRequestHeaders = DesugarCollections.unmodifiableMap(new HashMap<>(map));
        this.f = position;
        this.length = length;
        this.key = key;
        this.flags = flags;
    }

    public final DataSpecBuilder buildUpon() {
        final DataSpecBuilder builder = new DataSpecBuilder();
        builder.uri = this.uri;
        builder.offset = this.b;
        builder.httpMethod = this.httpMethod;
        builder.httpBody = this.httpBody;
        // The builder gets the same unmodifiable header map and the same body array reference, not
        // copies of them.
        builder.httpRequestHeaders = this.httpRequestHeaders;
        builder.position = this.f;
        builder.length = this.length;
        builder.key = this.key;
        builder.flags = this.flags;
        return builder;
    }

    @Override
    public final String toString() {
        String s = null;
        // Method codes 1, 2 and 3 print as GET, POST and HEAD, and any other code goes to
        // MultiModeHandler.throwIllegalStateEmpty.
        switch (this.httpMethod) {
            case 1: {
                s = "GET";
                break;
            }
            case 2: {
                s = "POST";
                break;
            }
            case 3: {
                s = "HEAD";
                break;
            }
            default: {
                MultiModeHandler.throwIllegalStateEmpty();
                return null;
            }
        }
        // The offset field b is left out of the text, and only the position f is printed.
        return ComposeHelpers.appendTail(new StringBuilder("DataSpec[").append(s).append(" ").append(this.uri).append(", ").append(this.f).append(", ").append(this.length).append(", ").append(this.key).append(", "), this.flags, "]");
    }
}
