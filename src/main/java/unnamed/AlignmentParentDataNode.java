/*
 * Modifier node that writes a horizontal cross-axis alignment into the parent data that layout
 * reads for a child.
 */
package unnamed;

import androidx.compose.ui.Alignment;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.node.ParentDataModifierNode;
import androidx.compose.ui.unit.Density;

public final class AlignmentParentDataNode extends Modifier.Node implements ParentDataModifierNode {
    /**
     * Read on each modifyParentData call, so a change affects only parent data produced after it.
     */
    public Alignment.Horizontal alignment;

    /**
     * Reuses the incoming parent data when it is already a PlaceableLayoutData. Otherwise,
     * including when it is null, it creates a new one. It then replaces any cross-axis alignment
     * set earlier in the chain with a wrapper around the current alignment field.
     */
    @Override // androidx.compose.ui.node.ParentDataModifierNode
    public final Object modifyParentData(Density density, Object parentData) {
        PlaceableLayoutData placeableLayoutData;
        if (parentData instanceof PlaceableLayoutData) {
            placeableLayoutData = (PlaceableLayoutData) parentData;
        } else {
            placeableLayoutData = null;
        }
        if (placeableLayoutData == null) {
            placeableLayoutData = new PlaceableLayoutData();
        }
        Alignment.Horizontal alignment = this.alignment;
        placeableLayoutData.crossAxisAlignment = new HorizontalCrossAlignment(alignment);
        return placeableLayoutData;
    }
}
