/*
 * A BaseNode with two child NodeRefs. The descriptor is passed to BaseNode and also kept in this
 * class as parent.
 */
package unnamed;

public final class BinaryNode extends BaseNode {
    public final MapKeyDescriptor parent;
    public final NodeRef left;
    public final NodeRef right;

    public BinaryNode(final MapKeyDescriptor descriptor, final NodeRef left, final NodeRef right) {
        super(descriptor);
        this.parent = descriptor;
        this.left = left;
        this.right = right;
    }
}
