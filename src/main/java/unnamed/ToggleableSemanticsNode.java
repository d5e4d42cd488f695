/*
 * Adds a toggleable state to a node's semantics and passes all constructor arguments unchanged to
 * SemanticsToggleableBase. applySemantics writes whatever toggleState holds at that moment. The
 * field is public and mutable and starts null, because the constructor does not set it.
 */
package unnamed;

import androidx.compose.ui.semantics.Role;
import androidx.compose.ui.semantics.SemanticsPropertiesKt;
import androidx.compose.ui.semantics.SemanticsPropertyReceiver;
import androidx.compose.ui.state.ToggleableState;

import kotlin.jvm.functions.Function0;

public final class ToggleableSemanticsNode extends SemanticsToggleableBase {

	public ToggleableState toggleState;

	@Override
	public final void applySemantics(SemanticsPropertyReceiver receiver) {
		SemanticsPropertiesKt.setToggleableState(receiver, toggleState);
	}

	public ToggleableSemanticsNode(CounterSource interactionSource, mj2 indicationNodeFactory, boolean enabled, String name, Role role, Function0 onClick) {
		super(interactionSource, indicationNodeFactory, enabled, name, role, onClick);
	}
}
