/*
 * Creates a HeaderRenderer only when the source bytes start with one of two known header
 * signatures, and returns null for anything else. All instances compare equal and share a hash
 * taken from the class.
 */
package unnamed;

public final class ProbeTrackFactory implements ContentFactory {
    @Override // unnamed.ContentFactory
    public final ContentRenderer createRenderer(FetchedSource input, RenderOptions options) {
        SourceBytes bytes = input.source.bytes();
        // only sources that start with one of the known headers are handled
        if (bytes.rangeEquals(0L, HeaderSignatures.HEADER) || bytes.rangeEquals(0L, HeaderSignatures.ALTERNATE_HEADER)) {
            return new HeaderRenderer(input.source, options);
        }
        return null;
    }

    @Override
    public final boolean equals(Object obj) {
        return obj instanceof ProbeTrackFactory;
    }

    @Override
    public final int hashCode() {
        return ProbeTrackFactory.class.hashCode();
    }
}
