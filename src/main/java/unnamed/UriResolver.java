/*
 * Maps a Uri to a ListenableFuture that completes with the resolved result.
 */
package unnamed;

import android.net.Uri;

public interface UriResolver {
    ListenableFuture resolveUri(Uri uri);
}
