/*
 * Holds the arguments for one composable call and replays them when invoked with a Composer and a
 * changed mask. switchIndex chooses between the historical grant dialog update and the quick
 * reaction picker, and both get the same six stored values.
 */
package unnamed;

import androidx.compose.runtime.Composer;

import biz.selvitia.app.features.chat.reactions.MessageReactionPickerKt;
import biz.selvitia.app.features.security.ui.HistoricalGrantDialogKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ComposableLambdaWrapper4 implements Function2 {
    public final String label;
    public final Function0 onDismiss;
    public final Function1 onSelect;
    public final boolean enabled;
    public final int changedBits;
    public final int switchIndex;

    @Override
    public final Object invoke(Object composer, Object changed) {
        switch (this.switchIndex) {
            case 0:
                return HistoricalGrantDialogKt.HistoricalGrantDialogUpdate(this.label, this.enabled, this.onSelect, this.onDismiss, this.changedBits, (Composer) composer, ((Integer) changed).intValue());
            // Every switchIndex other than 0 reaches the reaction picker, not only 1.
            default:
                return MessageReactionPickerKt.recomposeQuickPicker(this.label, this.enabled, this.onSelect, this.onDismiss, this.changedBits, (Composer) composer, ((Integer) changed).intValue());
        }
    }

    /**
     * The constructor takes enabled second while the fields list it fourth. Callers must pass
     * arguments in this parameter order.
     */
    public ComposableLambdaWrapper4(String label, boolean enabled, Function1 onSelect, Function0 onDismiss, int changedBits, int switchIndex) {
        this.switchIndex = switchIndex;
        this.label = label;
        this.enabled = enabled;
        this.onSelect = onSelect;
        this.onDismiss = onDismiss;
        this.changedBits = changedBits;
    }
}
