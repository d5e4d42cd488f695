/*
 * Wraps captured screen arguments in a two-argument function that a Compose restart path can call
 * with a Composer and a change mask. The value of kind picks which of three screen functions is
 * rerun with the same manager, callbacks and flags.
 */
package unnamed;

import androidx.compose.runtime.Composer;

import biz.selvitia.app.data.xmpp.XmppManager;
import biz.selvitia.app.features.admin.RoomsAdminScreenKt;
import biz.selvitia.app.features.admin.SuggestedRoomsAdminScreenKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class AdminScreenLambda implements Function2 {
    /**
     * 0 reruns the rooms admin screen, 1 the suggested rooms screen, and any other value the
     * suggested rooms list.
     */
    public final int kind;
    public final XmppManager manager;
    public final Function0 onAction;
    public final Function1 onChange;
    public final int flags;

    public AdminScreenLambda(XmppManager manager, Function0 onAction, Function1 onChange, int flags, int kind) {
        this.kind = kind;
        this.manager = manager;
        this.onAction = onAction;
        this.onChange = onChange;
        this.flags = flags;
    }

    /**
     * The first argument must be a Composer, and the second must be a boxed Integer because it is
     * unboxed with intValue; the callee's return value is passed back unchanged.
     */
    @Override
    public Object invoke(Object composer, Object changed) {
        switch (this.kind) {
            case 0:
                return RoomsAdminScreenKt.restartRoomsAdminScreen(this.manager, this.onAction, this.onChange, this.flags, (Composer) composer, ((Integer) changed).intValue());
            case 1:
                return SuggestedRoomsAdminScreenKt.restartSuggestedRoomsAdminScreen(this.manager, this.onAction, this.onChange, this.flags, (Composer) composer, ((Integer) changed).intValue());
            default:
                return SuggestedRoomsAdminScreenKt.restartSuggestedRoomsAdminList(this.manager, this.onAction, this.onChange, this.flags, (Composer) composer, ((Integer) changed).intValue());
        }
    }
}
