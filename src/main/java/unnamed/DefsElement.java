/*
 * A final SvgGroup, also a PaintableNode, whose tag name is always "defs".
 */
package unnamed;

public final class DefsElement extends SvgGroup implements PaintableNode {
    @Override
    public final String getTagName() {
        return "defs";
    }
}
