/*
 * Final VectorPathNode that adds nothing; the second constructor hands an existing node to the
 * superclass.
 */
package unnamed;

public final class DefaultVectorPathNode extends VectorPathNode {
    public DefaultVectorPathNode() {}

    public DefaultVectorPathNode(VectorPathNode vectorPathNode) {
        super(vectorPathNode);
    }
}
