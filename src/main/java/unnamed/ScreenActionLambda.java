/*
 * Zero-argument action that passes a State and a MutableState to one of two screen handlers and
 * returns that handler's result. Variant 0 calls PlatformManagersScreenKt.handleManagerAction; any
 * other value calls SafetyScreenKt.updateScopeFromReply.
 */
package unnamed;

import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;

import biz.selvitia.app.features.admin.PlatformManagersScreenKt;
import biz.selvitia.app.features.safety.SafetyScreenKt;

import kotlin.jvm.functions.Function0;

public final class ScreenActionLambda implements Function0 {

    /**
     * Fixed at construction; only 0 is matched explicitly, and every other value takes the safety
     * screen branch.
     */
    public final int variant;

    public final State state;

    public final MutableState mutableState;

    public ScreenActionLambda(State state, MutableState mutableState, int variant) {
        this.variant = variant;
        this.state = state;
        this.mutableState = mutableState;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.variant) {
            case 0:
                return PlatformManagersScreenKt.handleManagerAction(this.state, this.mutableState);
            default:
                return SafetyScreenKt.updateScopeFromReply(this.state, this.mutableState);
        }
    }
}
