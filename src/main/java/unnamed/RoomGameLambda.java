/*
 * Composable callback that, when called with a Composer and a change-flags integer, renders a room
 * game panel. kind 0 renders the XO panel and any other value renders the chess panel. Both panels
 * receive the same captured room name, manager, open, close and invite callbacks, expanded state,
 * games set and selection state, so switching kind changes only which panel draws them.
 */
package unnamed;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;

import biz.selvitia.app.data.xmpp.XmppManager;
import biz.selvitia.app.features.roomgames.RoomGameKt;

import java.util.Set;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class RoomGameLambda implements Function2 {
    public final int kind;
    public final String roomName;
    public final XmppManager manager;
    public final Function0 onOpen;
    public final Function0 onClose;
    public final Function0 onInvite;
    public final MutableState expanded;
    public final Set games;
    public final MutableState selection;
    public RoomGameLambda(String str, XmppManager xmppManager, Function0 function0, Function0 function02, Function0 function03, MutableState mutableState, Set set, MutableState mutableState2, int kind) {
        this.kind = kind;
        this.roomName = str;
        this.manager = xmppManager;
        this.onOpen = function0;
        this.onClose = function02;
        this.onInvite = function03;
        this.expanded = mutableState;
        this.games = set;
        this.selection = mutableState2;
    }
    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
            {
                Composer p0 = (Composer) obj;
                int p1 = ((Integer) obj2).intValue();
                return RoomGameKt.xoRoomPanelContent(this.roomName, this.manager, this.onOpen, this.onClose, this.onInvite, this.expanded, this.games, this.selection, p0, p1);
            }
            default:
            {
                Composer p0 = (Composer) obj;
                int p1 = ((Integer) obj2).intValue();
                return RoomGameKt.chessRoomPanelContent(this.roomName, this.manager, this.onOpen, this.onClose, this.onInvite, this.expanded, this.games, this.selection, p0, p1);
            }
        }
    }
}
