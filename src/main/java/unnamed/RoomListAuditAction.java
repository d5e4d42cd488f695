/*
 * Zero-argument callbacks for a room list audit screen. Each instance captures the screen's
 * mutable states, a coroutine scope, an XmppManager and a room JID, and invoke forwards all of
 * them to one of three RoomListAuditScreenKt functions. The first constructor fixes kind 2, which
 * calls reloadIfEmpty. The second takes kind from the caller: 0 runs reloadFirstPage, 1 runs
 * loadNextPage, and any other value runs reloadIfEmpty. All three targets receive the same eight
 * arguments in the same order, so the actions differ only in which function runs.
 */
package unnamed;

import androidx.compose.runtime.MutableState;

import biz.selvitia.app.data.xmpp.XmppManager;
import biz.selvitia.app.features.chat.RoomListAuditScreenKt;

import kotlin.jvm.functions.Function0;

import kotlinx.coroutines.CoroutineScope;

public final class RoomListAuditAction implements Function0 {
    // Selects which audit action this lambda runs.
    public final int kind;
    public final CoroutineScope scope;
    public final MutableState cursorState;
    public final MutableState filterState;
    public final MutableState selectionState;
    public final XmppManager xmpp;
    public final String roomJid;
    public final MutableState auditState;
    public final MutableState loadingState;

    /**
     * Parameter order differs from that of the second constructor; callers must match each order
     * exactly, because several parameters share the MutableState type and would be silently
     * swapped.
     */
    public RoomListAuditAction(MutableState cursorState, CoroutineScope scope, MutableState filterState, MutableState selectionState, XmppManager xmpp, String roomJid, MutableState auditState, MutableState loadingState) {
        this.kind = 2;
        this.cursorState = cursorState;
        this.scope = scope;
        this.filterState = filterState;
        this.selectionState = selectionState;
        this.xmpp = xmpp;
        this.roomJid = roomJid;
        this.auditState = auditState;
        this.loadingState = loadingState;
    }

    @Override
    public final Object invoke() {
        // The fields are copied into locals once so that every branch passes an identical argument
        // list.
        int i = this.kind;
        MutableState auditState = this.auditState;
        MutableState loadingState = this.loadingState;
        MutableState cursorState = this.cursorState;
        CoroutineScope scope = this.scope;
        MutableState filterState = this.filterState;
        MutableState selectionState = this.selectionState;
        XmppManager xmpp = this.xmpp;
        String roomJid = this.roomJid;
        switch (i) {
            case 0:
                return RoomListAuditScreenKt.reloadFirstPage(cursorState, scope, filterState, selectionState, xmpp, roomJid, auditState, loadingState);
            case 1:
                return RoomListAuditScreenKt.loadNextPage(cursorState, scope, filterState, selectionState, xmpp, roomJid, auditState, loadingState);
            // Covers kind 2 from the first constructor and any out-of-range kind passed to the
            // second.
            default:
                return RoomListAuditScreenKt.reloadIfEmpty(cursorState, scope, filterState, selectionState, xmpp, roomJid, auditState, loadingState);
        }
    }

    /**
     * The caller chooses kind. For example, 1 makes invoke call loadNextPage, while 7 falls
     * through to reloadIfEmpty.
     */
    public RoomListAuditAction(MutableState cursorState, MutableState filterState, MutableState selectionState, MutableState auditState, CoroutineScope scope, XmppManager xmpp, String roomJid, MutableState loadingState, int i) {
        this.kind = i;
        this.cursorState = cursorState;
        this.filterState = filterState;
        this.selectionState = selectionState;
        this.auditState = auditState;
        this.scope = scope;
        this.xmpp = xmpp;
        this.roomJid = roomJid;
        this.loadingState = loadingState;
    }
}
