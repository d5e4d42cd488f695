/*
 * Immutable triple that ties a SourceRef to a TargetRef with an integer mode. It only holds these
 * three values.
 */
package unnamed;

public final class SourceTargetMode
{
    public final SourceRef source;
    public final TargetRef target;
    public final int mode;
    
    public SourceTargetMode(final SourceRef source, final TargetRef target, final int mode) {
        this.source = source;
        this.target = target;
        this.mode = mode;
    }
}
