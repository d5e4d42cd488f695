/*
 * Keeps a SourceConfig, also passed to the AbstractSource constructor, together with a
 * VideoTrackQualityController in final fields.
 */
package unnamed;

public final class ScopedRequest extends AbstractSource {
    public final SourceConfig source;
    public final VideoTrackQualityController target;

    public ScopedRequest(SourceConfig source, VideoTrackQualityController target) {
        super(source);
        // Throws NullPointerException on a null target.
        target.getClass();
        this.source = source;
        this.target = target;
    }
}
