/*
 * A Compose modifier node that hands layout coordinates to its callback and then to every
 * enclosing node of the same kind, innermost first.
 */
package unnamed;

import androidx.compose.ui.Modifier;
import androidx.compose.ui.layout.LayoutCoordinates;
import androidx.compose.ui.node.TraversableNode;
import androidx.compose.ui.node.TraversableNodeKt;

public final class TraversableCallbackNode extends Modifier.Node
    implements TraversableNode {

  public static final EditorInputHelper DEFAULT_KEY = new EditorInputHelper(29);

  public final LayoutCallback callback;
  public final EditorInputHelper traverseKey = DEFAULT_KEY;

  public TraversableCallbackNode(LayoutCallback callback) {
    this.callback = callback;
  }

  public final void propagate(LayoutCoordinates next) {
    callback.invoke(next);
    // findNearestAncestor matches on the traverse key, and every instance shares DEFAULT_KEY, so
    // the recursion reaches each enclosing node of this type in turn up to the root.
    TraversableCallbackNode parent = TraversableNodeKt.findNearestAncestor(this);
    if (parent != null) {
      parent.propagate(next);
    }
  }

  @Override
  public final Object getTraverseKey() {
    return traverseKey;
  }
}
