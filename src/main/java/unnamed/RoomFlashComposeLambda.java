/*
 * Replays one of three flash composer composables with a captured title, enabled flag, error,
 * click handler, content lambda and flags when Compose invokes it with a Composer and change
 * flags. Unlike the sibling lambdas, the variant comes from the caller: 0 selects the picker
 * version, 1 the state version, and any other value the plain composer.
 */
package unnamed;

import androidx.compose.runtime.Composer;

import biz.selvitia.app.features.flashes.RoomFlashError;
import biz.selvitia.app.features.flashes.RoomFlashScreenKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function5;

public final class RoomFlashComposeLambda implements Function2 {
    public final int variant;
    public final Function5 content;
    public final RoomFlashError error;
    public final boolean enabled;
    /**
     * Passed unchanged to every target alongside Compose's own change flags; it is separate from
     * the o2 argument.
     */
    public final int flags;
    public final Function0 onClick;
    public final String title;

    public RoomFlashComposeLambda(String title, boolean enabled, RoomFlashError error,
                                  Function0 onClick, Function5 content, int flags, int variant) {
        this.variant = variant;
        this.title = title;
        this.enabled = enabled;
        this.error = error;
        this.onClick = onClick;
        this.content = content;
        this.flags = flags;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object o, Object o2) {
        switch (this.variant) {
            // o2 is unboxed to int in each branch, so a null change-flag argument throws
            // NullPointerException before any target runs.
            case 0: return recomposeFlashComposerWithPicker((Composer) o, (Integer) o2);
            case 1: return recomposeFlashComposerWithState((Composer) o, (Integer) o2);
            default: return recomposeFlashComposer((Composer) o, (Integer) o2);
        }
    }

    private final Object recomposeFlashComposer(Composer composer, int changed) {
        return RoomFlashScreenKt.FlashComposer(this.title, this.enabled, this.error, this.onClick, this.content,
                this.flags, composer, changed);
    }

    private final Object recomposeFlashComposerWithPicker(Composer composer, int changed) {
        return RoomFlashScreenKt.FlashComposerWithPicker(this.title, this.enabled, this.error, this.onClick, this.content,
                this.flags, composer, changed);
    }

    private final Object recomposeFlashComposerWithState(Composer composer, int changed) {
        return RoomFlashScreenKt.FlashComposerWithState(this.title, this.enabled, this.error, this.onClick, this.content,
                this.flags, composer, changed);
    }
}
