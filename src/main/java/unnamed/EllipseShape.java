/*
 * A ContentHolder shape named "ellipse" with four LengthValue anchor fields, each null until set.
 */
package unnamed;

public final class EllipseShape extends unnamed.ContentHolder {
    public LengthValue anchorBottom;
    public LengthValue anchorLeft;
    public LengthValue anchorRight;
    public LengthValue anchorTop;

    @Override
    public final String shapeName() {
        return "ellipse";
    }
}
