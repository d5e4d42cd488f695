/*
 * Wraps an int and a selector in a Function3 that Compose can call with a scope, a Composer and an
 * Integer, forwarding them to one of ten composable helpers. The stored arg is always passed
 * first, ahead of the invoke arguments. Cases 0, 3, 4, 5 and 6 cast the scope to ComposableScope,
 * while 1, 2, 7, 8 and the default cast it to LayoutScope. A mismatched scope type throws
 * ClassCastException, and a null third argument throws NullPointerException when unboxed.
 */
package unnamed;

import androidx.compose.runtime.Composer;

import biz.selvitia.app.core.ui.components.MainBottomNavigationKt;
import biz.selvitia.app.features.admin.ClientHistoryScreenKt;
import biz.selvitia.app.features.admin.ClientSessionsScreenKt;
import biz.selvitia.app.features.cardgames.TrixTableauKt;
import biz.selvitia.app.features.chat.components.ProfessionalImageEditorKt;
import biz.selvitia.app.features.chess.ChessBoardKt;
import biz.selvitia.app.features.roster.RosterScreenKt;
import biz.selvitia.app.features.security.ui.EncryptionPolicyEditorKt;
import biz.selvitia.app.features.settings.sections.PermissionSettingsScreenKt;
import biz.selvitia.app.features.wallet.RoomInvitesScreenKt;

import kotlin.jvm.functions.Function3;

public final class ScreenDispatcher implements Function3 {
    /**
     * 0 to 8 pick a helper; any other value routes to TrixTableauKt.g.
     */
    public final int kind;
    /**
     * Forwarded unchanged to whichever helper kind selects.
     */
    public final int arg;

    /**
     * The parameters come in the order (arg, kind), the reverse of the field order, so callers
     * must not swap them.
     */
    public ScreenDispatcher(int arg, int kind) {
        this.kind = kind;
        this.arg = arg;
    }

    @Override
    public final Object invoke(Object obj, Object param, Object index) {
        switch (this.kind) {
            case 0: {
                ComposableScope scope = (ComposableScope) obj;
                Composer composer = (Composer) param;
                int intValue = (Integer) index;
                return ChessBoardKt.h(arg, scope, composer, intValue);
            }
            case 1: {
                LayoutScope scope = (LayoutScope) obj;
                Composer composer = (Composer) param;
                int intValue = (Integer) index;
                return ClientHistoryScreenKt.p(arg, scope, composer, intValue);
            }
            case 2: {
                LayoutScope scope = (LayoutScope) obj;
                Composer composer = (Composer) param;
                int intValue = (Integer) index;
                return ClientSessionsScreenKt.y(arg, scope, composer, intValue);
            }
            case 3: {
                ComposableScope scope = (ComposableScope) obj;
                Composer composer = (Composer) param;
                int intValue = (Integer) index;
                return EncryptionPolicyEditorKt.s(arg, scope, composer, intValue);
            }
            case 4: {
                ComposableScope scope = (ComposableScope) obj;
                Composer composer = (Composer) param;
                int intValue = (Integer) index;
                return MainBottomNavigationKt.h(arg, scope, composer, intValue);
            }
            case 5: {
                ComposableScope scope = (ComposableScope) obj;
                Composer composer = (Composer) param;
                int intValue = (Integer) index;
                return PermissionSettingsScreenKt.n(arg, scope, composer, intValue);
            }
            case 6: {
                ComposableScope scope = (ComposableScope) obj;
                Composer composer = (Composer) param;
                int intValue = (Integer) index;
                return ProfessionalImageEditorKt.z(arg, scope, composer, intValue);
            }
            case 7: {
                LayoutScope scope = (LayoutScope) obj;
                Composer composer = (Composer) param;
                int intValue = (Integer) index;
                return RoomInvitesScreenKt.r(arg, scope, composer, intValue);
            }
            case 8: {
                LayoutScope scope = (LayoutScope) obj;
                Composer composer = (Composer) param;
                int intValue = (Integer) index;
                return RosterScreenKt.o0(arg, scope, composer, intValue);
            }
            // Any kind outside 0 to 8 lands here, so an out-of-range selector still renders this
            // screen instead of failing.
            default: {
                LayoutScope scope = (LayoutScope) obj;
                Composer composer = (Composer) param;
                int intValue = (Integer) index;
                return TrixTableauKt.g(arg, scope, composer, intValue);
            }
        }
    }
}
