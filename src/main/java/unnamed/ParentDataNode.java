/*
 * Writes this node's weight and fill into the parent data, reusing an incoming c35 or creating one
 * when the data is absent or of another type.
 */
package unnamed;

import androidx.compose.ui.Modifier;
import androidx.compose.ui.node.ParentDataModifierNode;
import androidx.compose.ui.unit.Density;

public final class ParentDataNode extends Modifier.Node implements ParentDataModifierNode {
	public float weight;
	public boolean fill;

	@Override
	public final Object modifyParentData(Density density, Object parentData) {
		c35 data = parentData instanceof c35 ? (c35) parentData : null;
		if (data == null) {
			data = new c35();
		}

		data.a = weight;
		data.b = fill;
		return data;
	}

}
