/*
 * Describes an SVG rect element with six coordinate fields, all unset until assigned, and reports
 * its tag name as rect.
 */
package unnamed;

public final class RectElement extends PathHolder {
    public SvgCoordinate leftNode;
    public SvgCoordinate rightNode;
    public SvgCoordinate topNode;
    public SvgCoordinate bottomNode;
    public SvgCoordinate startNode;
    public SvgCoordinate endNode;

    @Override
    public final String getTagName() {
        return "rect";
    }
}
