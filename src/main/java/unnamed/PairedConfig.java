/*
 * Immutable holder that pairs a PrimaryPart with a SecondaryPart and an int index, with no
 * behaviour of its own.
 */
package unnamed;

public final class PairedConfig {
    public final PrimaryPart primary;
    public final SecondaryPart secondary;
    public final int index;

    public PairedConfig(PrimaryPart primaryPart, SecondaryPart secondaryPart, int i) {
        this.primary = primaryPart;
        this.secondary = secondaryPart;
        this.index = i;
    }
}
