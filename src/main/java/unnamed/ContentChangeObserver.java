/*
 * Recomputes capabilities whenever the watched content changes and pushes the result to the
 * receiver. The capabilities come from CapabilitiesResolver, using the receiver's context,
 * attributes and routed device. ContentObserver delivers these callbacks on the handler given to
 * the constructor.
 */
package unnamed;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

public final class ContentChangeObserver extends ContentObserver {

    public final CapabilitiesReceiver receiver;
    public final ContentResolver resolver;
    public final Uri uri;

    public ContentChangeObserver(CapabilitiesReceiver receiver, Handler handler, ContentResolver resolver, Uri uri) {
        super(handler);
        this.receiver = receiver;
        this.resolver = resolver;
        this.uri = uri;
    }

    @Override // android.database.ContentObserver
    public final void onChange(boolean selfChange) {
        CapabilitiesReceiver receiver = this.receiver;
        receiver.onCapabilitiesChanged(CapabilitiesResolver.resolve(receiver.context, receiver.attributes, receiver.routedDevice));
    }
}
