/*
 * Nine named shared instances of this TextBoundaries subtype. All are built with the same argument
 * 2, so only object identity tells them apart.
 */
package unnamed;

public final class IntConstant extends TextBoundaries {
    public static final IntConstant FIRST = new IntConstant(2);
    public static final IntConstant SECOND = new IntConstant(2);
    public static final IntConstant THIRD = new IntConstant(2);
    public static final IntConstant FOURTH = new IntConstant(2);
    public static final IntConstant FIFTH = new IntConstant(2);
    public static final IntConstant SIXTH = new IntConstant(2);
    public static final IntConstant SEVENTH = new IntConstant(2);
    public static final IntConstant EIGHTH = new IntConstant(2);
    public static final IntConstant NINTH = new IntConstant(2);

    public IntConstant(int i) {
        super(i);
    }
}
