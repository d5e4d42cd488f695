/*
 * Captures nine values shared by two room screens and replays them when Compose calls the lambda
 * with a Composer and change flags. The constructor used decides the screen: the first sets
 * variant 0 for the room list audit scaffold, the second sets variant 1 for the room visitors
 * scaffold. The two constructors differ only in whether scope comes before or after loading. Both
 * targets receive the captures in the same fixed order.
 */
package unnamed;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;

import biz.selvitia.app.data.xmpp.XmppManager;
import biz.selvitia.app.features.chat.RoomListAuditScreenKt;
import biz.selvitia.app.features.chat.RoomVisitorsScreenKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

public final class RoomAuditLambda implements Function2 {
    /**
     * Any value other than 0 reaches the visitors scaffold, but the constructors assign only 0 and
     * 1.
     */
    public final int variant;
    public final Function0 onDismiss;
    public final CoroutineScope scope;
    public final MutableState selected;
    public final MutableState loading;
    public final MutableState menuState;
    public final MutableState query;
    public final String jid;
    public final XmppManager xmpp;
    public final MutableState sheetOpen;

    public RoomAuditLambda(Function0 onDismiss, MutableState sheetOpen, MutableState query,
                           MutableState selected, CoroutineScope scope, XmppManager xmpp,
                           String jid, MutableState loading, MutableState menuState) {
        this.variant = 0;
        this.onDismiss = onDismiss;
        this.sheetOpen = sheetOpen;
        this.query = query;
        this.selected = selected;
        this.scope = scope;
        this.xmpp = xmpp;
        this.jid = jid;
        this.loading = loading;
        this.menuState = menuState;
    }

    /**
     * Variant 1: loading comes before scope here, the reverse of the first constructor, which lets
     * both overloads exist side by side.
     */
    public RoomAuditLambda(Function0 onDismiss, MutableState sheetOpen, MutableState query,
                           MutableState selected, MutableState loading, CoroutineScope scope,
                           XmppManager xmpp, String jid, MutableState menuState) {
        this.variant = 1;
        this.onDismiss = onDismiss;
        this.sheetOpen = sheetOpen;
        this.query = query;
        this.selected = selected;
        this.loading = loading;
        this.scope = scope;
        this.xmpp = xmpp;
        this.jid = jid;
        this.menuState = menuState;
    }

    @Override
    public final Object invoke(Object p0, Object p2) {
        switch (this.variant) {
            case 0: return RoomListAuditScreenKt.renderScaffold(this.onDismiss, this.sheetOpen, this.query,
                    this.selected, this.loading, this.scope, this.xmpp, this.jid, this.menuState,
                    (Composer) p0, (Integer) p2);
            default: return RoomVisitorsScreenKt.screenScaffold(this.onDismiss, this.sheetOpen, this.query,
                    this.selected, this.loading, this.scope, this.xmpp, this.jid, this.menuState,
                    (Composer) p0, (Integer) p2);
        }
    }
}
