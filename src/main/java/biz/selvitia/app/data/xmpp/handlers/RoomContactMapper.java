/*
 * Function1 that maps its argument with XmppDiscoveryHandler's refreshRoomDiscovery callback when
 * kind is 0, treating it as a DiscoveredRoom, or otherwise with XmppRosterHandler's init callback,
 * treating it as a Contact.
 */
package biz.selvitia.app.data.xmpp.handlers;

import biz.selvitia.app.features.chat.model.DiscoveredRoom;
import biz.selvitia.app.features.roster.model.Contact;

import kotlin.jvm.functions.Function1;

public final class RoomContactMapper implements Function1 {
    // Selects which mapping to run.
    public final int kind;

    public RoomContactMapper(int i) {
        this.kind = i;
    }

    @Override
    public final Object invoke(Object obj) {
        // The instance holds only kind, so the result depends on kind and the argument alone. The
        // argument's type must match the kind or the cast fails.
        switch (this.kind) {
            case 0:
                return XmppDiscoveryHandler.refreshRoomDiscovery$lambda$10$lambda$5((DiscoveredRoom) obj);
            default:
                return XmppRosterHandler._init_$lambda$1((Contact) obj);
        }
    }
}
