/*
 * Mutable holder for a flag, an int index and an untyped value, with no behaviour.
 */
package unnamed;

public final class TaggedValue {
    public boolean flag;
    public int index;
    public Object value;
}
