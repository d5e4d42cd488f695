/*
 * An SVG group node reporting the tag clipPath, with a nullable clip-enabled flag.
 */
package unnamed;

public final class ClipPathNode extends SvgGroup implements PaintableNode {
    public Boolean clipEnabled;

    @Override
    public final String getTagName() {
        return "clipPath";
    }
}
