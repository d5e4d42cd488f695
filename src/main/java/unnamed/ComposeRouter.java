/*
 * Binds a selector and a MutableIntState into a Function3 that Compose calls with a scope, a
 * Composer and an Integer, and forwards those with the state to one of five composable helpers.
 * Cases 0, 2 and 3 cast the scope to LayoutScope, case 1 to ComposableScope, and the default to
 * DetailsScope, so the caller must supply the scope type the chosen kind expects. The third
 * argument is unboxed, so null throws NullPointerException.
 */
package unnamed;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableIntState;

import biz.selvitia.app.features.admin.RoomInvitesAdminScreenKt;
import biz.selvitia.app.features.chat.components.ProfessionalImageEditorKt;
import biz.selvitia.app.features.chat.components.RoomAnnouncementsKt;
import biz.selvitia.app.features.safety.SafetyScreenKt;
import biz.selvitia.app.features.wallet.DistinctionScreenKt;

import kotlin.jvm.functions.Function3;

public final class ComposeRouter implements Function3 {
    public final int kind;
    /**
     * The state object itself is forwarded, not a snapshot of its int, so every call sees its
     * current value.
     */
    public final MutableIntState indexState;

    public ComposeRouter(int kind, MutableIntState state) {
        this.kind = kind;
        this.indexState = state;
    }

    @Override
    public final Object invoke(Object obj, Object param, Object index) {
        // 0 to 3 choose a helper; any other value routes to SafetyScreenKt.j.
        switch (this.kind) {
            case 0: {
                LayoutScope scope = (LayoutScope) obj;
                Composer composer = (Composer) param;
                int intValue = (Integer) index;
                return DistinctionScreenKt.T(indexState, scope, composer, intValue);
            }
            case 1: {
                ComposableScope scope = (ComposableScope) obj;
                Composer composer = (Composer) param;
                int intValue = (Integer) index;
                return ProfessionalImageEditorKt.l(indexState, scope, composer, intValue);
            }
            case 2: {
                LayoutScope scope = (LayoutScope) obj;
                Composer composer = (Composer) param;
                int intValue = (Integer) index;
                return RoomAnnouncementsKt.c(indexState, scope, composer, intValue);
            }
            case 3: {
                LayoutScope scope = (LayoutScope) obj;
                Composer composer = (Composer) param;
                int intValue = (Integer) index;
                return RoomInvitesAdminScreenKt.N(indexState, scope, composer, intValue);
            }
            // Only this branch expects a DetailsScope.
            default: {
                DetailsScope scope = (DetailsScope) obj;
                Composer composer = (Composer) param;
                int intValue = (Integer) index;
                return SafetyScreenKt.j(indexState, scope, composer, intValue);
            }
        }
    }
}
