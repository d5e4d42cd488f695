/*
 * A ContentObserver whose onChange, run through the given Handler, ignores selfChange. It applies
 * yq.b to the listener's a, i and h fields and passes the result to the listener's a method.
 * resolver and uri are only stored.
 */
package unnamed;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

public final class UriChangeObserver extends ContentObserver {

    public final dr listener;
    public final ContentResolver resolver;
    public final Uri uri;

    public UriChangeObserver(dr listener, Handler handler, ContentResolver resolver, Uri uri) {
        super(handler);
        this.listener = listener;
        this.resolver = resolver;
        this.uri = uri;
    }

    @Override
    public void onChange(boolean selfChange) {
        dr owner = listener;
        owner.a(yq.b(owner.a, owner.i, owner.h));
    }
}
