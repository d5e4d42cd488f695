/*
 * Stores a vector path's name, fill type and node array. When new data has the same layout as the
 * current nodes, the existing node objects are reused.
 */
package unnamed;

public abstract class VectorPathNode extends gf6 {
    public ba4[] pathData = null;
    public int fillType = 0;
    public String pathName;

    public ba4[] getPathData() {
        return pathData;
    }

    public String getPathName() {
        return pathName;
    }

    public void setPathData(ba4[] nodes) {
        // When rr2.M reports that the arrays don't match, a copy from rr2.W replaces the array.
        // Otherwise the values are copied into the nodes already held, so each nodes[i].b must fit
        // in pathData[i].b.
        if (!rr2.M(pathData, nodes)) {
            pathData = rr2.W(nodes);
        } else {
            // Same node layout: copy the values into the existing nodes.
            for (int i = 0; i < nodes.length; i++) {
                pathData[i].a = nodes[i].a;
                for (int j = 0; j < nodes[i].b.length; j++) {
                    pathData[i].b[j] = nodes[i].b[j];
                }
            }
        }
    }

    public VectorPathNode(VectorPathNode vectorPathNode) {
        this.pathName = vectorPathNode.pathName;
        // fillType is not copied and keeps its default of 0.
        this.pathData = rr2.W(vectorPathNode.pathData);
    }

    public VectorPathNode() {}
}
