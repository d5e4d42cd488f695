/*
 * Modifier node that makes its element unfocusable while the device is in touch input mode and
 * focusable in any other mode. Each time focus properties are applied, it reads the input mode
 * manager from the composition locals and compares the current mode with touch.
 */
package unnamed;

import androidx.compose.ui.Modifier;
import androidx.compose.ui.focus.FocusProperties;
import androidx.compose.ui.focus.FocusPropertiesModifierNode;
import androidx.compose.ui.input.InputMode;
import androidx.compose.ui.input.InputModeManager;
import androidx.compose.ui.node.CompositionLocalConsumerModifierNode;
import androidx.compose.ui.node.CompositionLocalConsumerModifierNodeKt;
import androidx.compose.ui.platform.CompositionLocalsKt;

/**
 * Focus is allowed unless the current input mode is touch.
 */
public final class FocusableUnlessTouchNode extends Modifier.Node
        implements CompositionLocalConsumerModifierNode, FocusPropertiesModifierNode {

    @Override
    public void applyFocusProperties(FocusProperties focusProperties) {
        // Read on every call rather than cached, so a switch between touch and keyboard input
        // takes effect the next time focus properties are queried.
        InputModeManager inputModeManager = CompositionLocalConsumerModifierNodeKt.currentValueOf(this, CompositionLocalsKt.getLocalInputModeManager());
        focusProperties.setCanFocus(!InputMode.equals_impl0(inputModeManager.getInputMode_aOaMEAU(), InputMode.Companion.getTouch_aOaMEAU()));
    }

    @Override
    public boolean getShouldAutoInvalidate() {
        return false;
    }
}
