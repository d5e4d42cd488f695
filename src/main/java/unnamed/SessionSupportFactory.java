/*
 * Creates an animated image decoder only for sources whose bytes at offset 0 match either GIF
 * signature, returning null for anything else; all instances compare equal and share one hash
 * code.
 */
package unnamed;

public final class SessionSupportFactory implements RequestFactory {

    @Override
    public final SuspendRunnable createRequest(RequestSource result, ImageLoadOptions options) {
        StreamReader peekSource = result.source.reader();
        if (!peekSource.matchesAt(0L, ImageSignatures.gif89a) && !peekSource.matchesAt(0L, ImageSignatures.gif87a)) {
            return null;
        }
        return new AnimatedImageDecoder(result.source, options);
    }

    @Override
    public final boolean equals(Object obj) {
        return obj instanceof SessionSupportFactory;
    }

    @Override
    public final int hashCode() {
        return SessionSupportFactory.class.hashCode();
    }
}
