/*
 * A one-argument function that carries a fixed string key and, depending on kind, forwards that
 * key with its argument to one of fourteen targets. The targets are database queries and deletes,
 * artwork drawing, semantics setup, roster row keys, and joining or leaving rooms. The argument's
 * type changes with kind, so every caller must pair each kind with the matching argument; a
 * mismatch fails with ClassCastException.
 */
package unnamed;

import androidx.compose.ui.graphics.drawscope.DrawScope;
import androidx.compose.ui.semantics.Role;
import androidx.compose.ui.semantics.SemanticsPropertiesKt;
import androidx.compose.ui.semantics.SemanticsPropertyReceiver;

import biz.selvitia.app.data.local.dao.RoomInvitationDao_Impl;
import biz.selvitia.app.data.local.dao.RoomPreferenceDao_Impl;
import biz.selvitia.app.data.local.dao.SavedRoomDao_Impl;
import biz.selvitia.app.data.xmpp.handlers.XmppMucHandler;
import biz.selvitia.app.features.chat.ignore.RoomIgnoreDao_Impl;
import biz.selvitia.app.features.roomsupport.RoomGiftVisualsKt;
import biz.selvitia.app.features.roster.RosterScreenKt;
import biz.selvitia.app.features.roster.model.Contact;
import biz.selvitia.app.features.security.rooms.RoomEncryptedOutboxDao_Impl;
import biz.selvitia.app.features.xo.XoRoomPanelKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class KeyedFunction1 implements Function1 {
    public final String key;
    /**
     * Values 0 to 12 pick explicit branches, and any other value falls to the cell-description
     * branch.
     */
    public final int kind;

    public KeyedFunction1(String str, int i) {
        this.kind = i;
        this.key = str;
    }

    @Override
    public final Object invoke(Object obj) {
        // The database kinds pass the key second, after the connection. The drawing, row-key, room
        // and cell-description kinds pass it first.
        String key = this.key;
        switch (this.kind) {
            case 0:
                return RoomEncryptedOutboxDao_Impl.queryOutbox((DatabaseConnection) obj, key);
            case 1:
                return RoomGiftVisualsKt.drawArtwork(key, (DrawScope) obj);
            case 2:
                return RoomIgnoreDao_Impl.queryOwnerMembers((DatabaseConnection) obj, key);
            case 3:
                return RoomInvitationDao_Impl.runDeleteResolved((DatabaseConnection) obj, key);
            case 4:
                return RoomInvitationDao_Impl.runDeleteAll((DatabaseConnection) obj, key);
            case 5:
                return RoomPreferenceDao_Impl.runDeleteForAccount((DatabaseConnection) obj, key);
            case 6:
                return RoomPreferenceDao_Impl.runAutoJoinRooms((DatabaseConnection) obj, key);
            case 7:
                return RosterScreenKt.rosterRowKey(key, (Contact) obj);
            case 8:
                return SavedRoomDao_Impl.runGetSavedRoomsFlow((DatabaseConnection) obj, key);
            case 9:
                return SavedRoomDao_Impl.runDeleteAllSavedRooms((DatabaseConnection) obj, key);
            case 10:
                {
                    // Marks the node as an image whose content description is the key, e.g. a key
                    // of "avatar" becomes the spoken label.
                    SemanticsPropertyReceiver receiver = (SemanticsPropertyReceiver) obj;
                    SemanticsPropertiesKt.setContentDescription(receiver, key);
                    SemanticsPropertiesKt.setRole_kuIjeqM(receiver, Role.Companion.getImage_o7Vup1c());
                    return Unit.INSTANCE;
                }
            case 11:
                // Here the argument is a second string, passed after the key.
                return XmppMucHandler.joinRoom(key, (String) obj);
            case 12:
                return XmppMucHandler.leaveRoom(key, (String) obj);
            default:
                return XoRoomPanelKt.setCellDescription(key, (SemanticsPropertyReceiver) obj);
        }
    }
}
