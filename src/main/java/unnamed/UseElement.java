/*
 * Describes an SVG use element with a name and x, y, width and height coordinates, and reports its
 * tag name as use.
 */
package unnamed;

public final class UseElement extends GroupNode {
    public String name;
    public SvgCoordinate x;
    public SvgCoordinate y;
    public SvgCoordinate width;
    public SvgCoordinate height;

    @Override
    public final String getTagName() {
        return "use";
    }
}
