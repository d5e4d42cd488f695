/*
 * FrameEncoding subclass with no members, exposed as one shared INSTANCE.
 */
package unnamed;

public final class EmptyInputFilter extends FrameEncoding {
    public static final EmptyInputFilter INSTANCE = new EmptyInputFilter();
}
