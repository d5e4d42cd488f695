/*
 * SVG element filter whose rule is chosen by an integer tag, with toString giving each rule's
 * name.
 */
package unnamed;

public final class NodeMatcher implements NodeFilter {
    public final int kind;

    public NodeMatcher(int i) {
        this.kind = i;
    }

    @Override // unnamed.NodeFilter
    public final boolean matches(SvgElement svgElement) {
        int i = this.kind;
        boolean z = true;
        // Tag 0 matches elements that are not gradient containers or that have no children. Tag 1
        // matches only elements with no parent. Any other tag matches nothing, yet toString names
        // it "target".
        if (i != 0) {
            if (i != 1) {
                return false;
            }
            return svgElement.parent == null;
        }
        // z ends up true only for a gradient container with at least one child, and the method
        // returns its negation.
        if (!(svgElement instanceof SvgGradientContainer) || ((SvgGradientContainer) svgElement).getChildren().size() == 0) {
            z = false;
        }
        return !z;
    }

    @Override
    public final String toString() {
        int i = this.kind;
        if (i == 0) {
            return "empty";
        }
        return i != 1 ? "target" : "root";
    }
}
