/*
 * Wraps one of three composable calls as a Kotlin Function2 that takes a Composer and a boxed
 * changed mask. Each call gets two captured booleans plus one object, either a Function1 callback
 * or a MutableState. The dispatchId set at construction decides the branch and how arg2 is cast.
 * The two booleans are passed in a different position for the two switch branches than for the
 * panel branch.
 */
package unnamed;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;

import biz.selvitia.app.features.audio.AudioAdminScreenKt;
import biz.selvitia.app.features.settings.sections.AccountPrivacyControlsKt;
import biz.selvitia.app.features.xo.XoRoomPanelKt;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * A class implementing Function2 to dispatch to various composable functions
 * based on a dispatchId, passing two fixed boolean values ('enabled' and 'arg1')
 * and a callback or mutable state object ('arg2').
 */
public final class ComposableToggleAdapter implements Function2 {

    public final int dispatchId;
    public final boolean enabled;
    /**
     * Passed as the third argument to the switch calls but as the second argument to
     * xoPanelContent.
     */
    public final boolean arg1;
    public final Object arg2;

    /**
     * The caller must pass 0 or 1 so that arg2 is used as a Function1. Any other id reaches the
     * default branch, which casts arg2 to MutableState and fails for a Function1.
     */
    public ComposableToggleAdapter(boolean enabled, Function1 onToggle, boolean showRipple, int dispatchId) {
        this.dispatchId = dispatchId;
        this.enabled = enabled;
        this.arg1 = showRipple;
        this.arg2 = onToggle;
    }

    public ComposableToggleAdapter(boolean enabled, boolean showRipple, MutableState selectedState) {
        // Fixes id 2, which matches no case and so always runs the default panel branch, where
        // arg2 is cast to MutableState.
        this.dispatchId = 2;
        this.enabled = enabled;
        this.arg1 = showRipple;
        this.arg2 = selectedState;
    }

    @Override
    public final Object invoke(Object currentCompositionParametersProvided, Object p2) {
        // The second argument is the Compose changed mask, boxed. It is forwarded unchanged as the
        // last argument.
        int changed = ((Integer) p2).intValue();
        int dispatchId = this.dispatchId;
        Object arg2 = this.arg2;
        boolean arg1 = this.arg1;
        boolean enabled = this.enabled;

        switch (dispatchId) {
            case 0: { // AccountPrivacyControlsKt.privacyLockSwitch
                // Arguments: boolean, Function1, boolean
                return AccountPrivacyControlsKt.privacyLockSwitch(
                        enabled,
                        (Function1) arg2,
                        arg1,
                        (Composer) currentCompositionParametersProvided,
                        changed
                );
            }
            case 1: {
                // AudioAdminScreenKt.renderSwitch
                // Arguments: boolean, Function1, boolean
                return AudioAdminScreenKt.renderSwitch(
                        enabled,
                        (Function1) arg2,
                        arg1,
                        (Composer) currentCompositionParametersProvided,
                        changed
                );
            }
            default: {
                // XoRoomPanelKt.xoPanelContent
                // Arguments: boolean, boolean, MutableState
                return XoRoomPanelKt.xoPanelContent(
                        enabled,
                        arg1,
                        (MutableState) arg2,
                        (Composer) currentCompositionParametersProvided,
                        changed
                );
            }
        }
    }
}
