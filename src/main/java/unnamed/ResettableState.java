/*
 * A state base with a timestamp and a mark. reset zeroes the inherited flags and the time and
 * clears the mark; release is left to subclasses.
 */
package unnamed;

public abstract class ResettableState extends FlagHolder {
    public long time;
    public boolean marked;

    public void reset() {
        this.flags = 0;
        this.time = 0L;
        this.marked = false;
    }

    public abstract void release();
}
