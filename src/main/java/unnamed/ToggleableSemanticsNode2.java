/*
 * Toggleable Compose node that reports its checked flag to semantics as a toggleable state. It
 * passes the superclass a toggle lambda built from the initial checked value and callback.
 */
package unnamed;

import androidx.compose.ui.semantics.Role;
import androidx.compose.ui.semantics.SemanticsPropertiesKt;
import androidx.compose.ui.semantics.SemanticsPropertyReceiver;
import androidx.compose.ui.state.ToggleableStateKt;

import kotlin.jvm.functions.Function1;

public final class ToggleableSemanticsNode2 extends SemanticsToggleableBase {
    public boolean checked;
    public final MultiCaseLambda clickAction;
    public Function1 onChecked;

    public ToggleableSemanticsNode2(boolean checked, CounterSource counterSource, IndicationNodeFactory indicationNodeFactory, boolean enabled, Role role, Function1 onCheckedChange) {
        // The lambda receives the constructor's values, so later writes to the checked or
        // onChecked fields do not reach it.
        super(counterSource, indicationNodeFactory, enabled, null, role, new ToggleLambda2(1, checked, onCheckedChange));
        this.checked = checked;
        this.onChecked = onCheckedChange;
        this.clickAction = new MultiCaseLambda(this, 11);
    }

    @Override
    public final void applySemantics(SemanticsPropertyReceiver receiver) {
        // true maps to ToggleableState.On and false to Off.
        SemanticsPropertiesKt.setToggleableState(receiver, ToggleableStateKt.ToggleableState(this.checked));
    }
}
