/*
 * Tests whether a node sits at position step·n+offset for some n ≥ 0, optionally counting only
 * siblings of one type. Matches first counts the siblings to get a 1-based position and then tests
 * it against step and offset; toString prints the rule.
 */
package unnamed;

import java.util.List;

// Matches a node by its position among its siblings, counted from the start or from the end.
public final class NthChildSelector implements NodeMatcher {
    public final boolean fromStart;
    public final boolean ofType;
    public final int offset;
    public final int step;
    public final String typeName;

    public NthChildSelector(int step, String typeName, boolean fromStart, boolean ofType, int offset) {
        this.step = step;
        this.offset = offset;
        this.fromStart = fromStart;
        this.ofType = ofType;
        this.typeName = typeName;
    }

    @Override
    public final boolean matches(ElementNode node) {
        int typeIndex;
        int position;
        boolean ofType = this.ofType;
        String typeFilter = this.typeName;
        // When ofType is set and no type name is given, the node's own type becomes the filter. A
        // non-null typeName filters even when ofType is false.
        if (ofType && typeFilter == null) {
            typeFilter = node.describe();
        }
        ParentNode parentNode = node.parent;
        // A node without a parent counts as the only sibling, which gives position 1 from either
        // end.
        int typeTotal = 1;
        if (parentNode != null) {
            typeIndex = 0;
            typeTotal = 0;
            for (BaseNode child : (List<BaseNode>) parentNode.getChildren()) {
                BaseNode sibling = (ElementNode) child;
                // typeIndex becomes the number of matching siblings before the node, because it is
                // read before the node itself is counted.
                if (sibling == node) {
                    typeIndex = typeTotal;
                }
                if (typeFilter == null || sibling.describe().equals(typeFilter)) {
                    typeTotal++;
                }
            }
        } else {
            typeIndex = 0;
        }
        if (this.fromStart) {
            position = typeIndex + 1;
        } else {
            // Counting from the end: with 5 matching siblings and typeIndex 2, the position is 5 -
            // 2 = 3.
            position = typeTotal - typeIndex;
        }
        int step = this.step;
        int offset = this.offset;
        if (step == 0) {
            if (position != offset) {
                return false;
            }
        } else {
            int pos = position - offset;
            // The difference must be a multiple of step reached with n ≥ 0. For 2n+1, position 5
            // gives 4 and matches. For -n+3, position 4 gives 1, whose sign differs from step, so
            // it fails, while position 2 gives -1 and matches.
            if (pos % step != 0 || Integer.signum(pos) != 0 && Integer.signum(pos) != Integer.signum(step)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final String toString() {
        String prefix;
        if (this.fromStart) {
            prefix = "";
        } else {
            prefix = "last-";
        }
        int offset = this.offset;
        boolean ofType = this.ofType;
        int step = this.step;
        if (ofType) {
            // %+d always prints a sign, so step 2 with offset -1 reads as 2n-1.
            return String.format("nth-%schild(%dn%+d of type <%s>)", prefix, Integer.valueOf(step), Integer.valueOf(offset), typeName);
        }
        return String.format("", prefix, Integer.valueOf(step), Integer.valueOf(offset));
    }
}
