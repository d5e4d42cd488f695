package unnamed;

public final class ScopedRequest extends AbstractSource {
    public final SourceConfig source;
    public final VideoTrackQualityController target;

    public ScopedRequest(SourceConfig source, VideoTrackQualityController target) {
        // Throws NullPointerException on a null target before the superclass is built.
        target.getClass();
        super(source);
        this.source = source;
        this.target = target;
    }
}
