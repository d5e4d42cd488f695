/*
 * Mutable integer rectangle with four edge fields, all 0 when constructed.
 */
package unnamed;

public final class IntRect2
{
    public int bottom;
    public int left;
    public int right;
    public int top;
}
