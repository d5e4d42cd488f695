/*
 * Modifier node that makes its element unfocusable while the current input mode is touch, and
 * focusable in any other mode. It reads the mode from LocalInputModeManager through the
 * composition-local consumer interface it implements.
 */
package unnamed;

import androidx.compose.ui.Modifier;
import androidx.compose.ui.focus.FocusProperties;
import androidx.compose.ui.focus.FocusPropertiesModifierNode;
import androidx.compose.ui.input.InputMode;
import androidx.compose.ui.node.CompositionLocalConsumerModifierNode;
import androidx.compose.ui.node.CompositionLocalConsumerModifierNodeKt;
import androidx.compose.ui.platform.CompositionLocalsKt;

public final class FocusCanFocusNode extends Modifier.Node implements CompositionLocalConsumerModifierNode, FocusPropertiesModifierNode {
    @Override // androidx.compose.ui.focus.FocusPropertiesModifierNode
    public final void applyFocusProperties(FocusProperties focusProperties) {
        focusProperties.setCanFocus(!InputMode.equals_impl0(CompositionLocalConsumerModifierNodeKt.currentValueOf(this, CompositionLocalsKt.getLocalInputModeManager()).getInputMode_aOaMEAU(), InputMode.Companion.getTouch_aOaMEAU()));
    }

    /**
     * Returning false opts this node out of Compose's automatic invalidation when its modifier
     * element is updated.
     */
    @Override
    public final boolean getShouldAutoInvalidate() {
        return false;
    }
}
