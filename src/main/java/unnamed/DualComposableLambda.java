/*
 * Function2 that Compose can call with a composer and change flags, replaying captured arguments
 * into one of two composables. Kind 0, from the first constructor, calls
 * EarningsTransferControlsKt.earningsTransferControls. Kind 1, from the second constructor, calls
 * VoiceRecordingBarKt.updatePauseResumeButton. Both branches pass the fields in the same order,
 * whatever order the constructor took them in.
 */
package unnamed;

import androidx.compose.runtime.Composer;

import biz.selvitia.app.features.chat.components.VoiceRecordingBarKt;
import biz.selvitia.app.features.roomsupport.EarningsTransferControlsKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class DualComposableLambda implements Function2 {

    public final int kind;
    public final long value;
    public final boolean enabled;
    public final Function0 onClick;
    public final int flags;

    public DualComposableLambda(long value, boolean enabled, Function0 onClick, int flags) {
        this.kind = 0;
        this.value = value;
        this.enabled = enabled;
        this.onClick = onClick;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        switch (this.kind) {
            case 0:
                Composer $composer = (Composer) composerArg;
                // The change flags arrive boxed and are unboxed here, so a non-Integer argument
                // fails with ClassCastException before the composable runs.
                int $changed = (Integer) changedArg;
                return EarningsTransferControlsKt.earningsTransferControls(this.value, this.enabled, this.onClick, this.flags, $composer, $changed);
            default:
                Composer composer = (Composer) composerArg;
                int changed = (Integer) changedArg;
                return VoiceRecordingBarKt.updatePauseResumeButton(this.value, this.enabled, this.onClick, this.flags, composer, changed);
        }
    }

    /**
     * The parameter order differs from the first constructor, and this is the only thing that
     * selects kind 1.
     */
    public DualComposableLambda(boolean enabled, Function0 onClick, long value, int flags) {
        this.kind = 1;
        this.enabled = enabled;
        this.onClick = onClick;
        this.value = value;
        this.flags = flags;
    }
}
