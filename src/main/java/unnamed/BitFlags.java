/*
 * Wraps a mutable int bit set that callers extend and test by mask; objects made with an int print
 * it as four characters, one per byte from the highest, while no-arg objects print through
 * Object.toString.
 */
package unnamed;

public abstract class BitFlags {
    public int flags;
    public final int kind;

    public BitFlags(int i) {
        this.kind = 0;
        this.flags = i;
    }

    public static String fourCc(int i) {
        return "" +
                ((char) ((i >> 24) & 255)) + ((char) ((i >> 16) & 255)) + ((char) ((i >> 8) & 255)) + ((char) (i & 255));
    }

    public static int topByte(int i) {
        return (i >> 24) & 255;
    }

    public void addFlags(int i) { this.flags |= i; }

    public boolean hasFlags(int i) {
        return (this.flags & i) == i;
    }

    @Override
    public String toString() {
        switch (this.kind) {
            case 0:
                return fourCc(this.flags);
            default:
                return super.toString();
        }
    }

    public BitFlags() {
        this.kind = 1;
    }
}
