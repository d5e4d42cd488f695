/*
 * A modifier node that passes layout coordinates up a chain of nodes of its own kind.
 * propagateCoordinates runs this node's callback, then recurses into the nearest matching
 * ancestor, so every callback on the path sees the same coordinates. All instances share
 * defaultTraverseKey, which findNearestAncestor matches on.
 */
package unnamed;

import androidx.compose.ui.Modifier;
import androidx.compose.ui.layout.LayoutCoordinates;
import androidx.compose.ui.node.TraversableNode;
import androidx.compose.ui.node.TraversableNodeKt;

public final class PlacementCallbackNode extends Modifier.Node implements TraversableNode {

    public final DispatchLambda3 callback;

    /**
     * The static key is set when the class loads, before any instance exists, so every node holds
     * the same object.
     */
    public final ContentSlot traverseKey = defaultTraverseKey;

    public static final ContentSlot defaultTraverseKey = new ContentSlot(29);

    public PlacementCallbackNode(DispatchLambda3 callback) {
        this.callback = callback;
    }

    // Hands the coordinates to this node's callback, then to the nearest ancestor of the same kind.
    public final void propagateCoordinates(LayoutCoordinates coordinates) {
        callback.invoke(coordinates);
        // Recursion stops at the first node with no matching ancestor.
        PlacementCallbackNode nearestAncestor = TraversableNodeKt.findNearestAncestor(this);
        if (nearestAncestor != null) {
            nearestAncestor.propagateCoordinates(coordinates);
        }
    }

    @Override
    public final Object getTraverseKey() {
        return traverseKey;
    }
}
