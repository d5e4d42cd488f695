/*
 * Function0 holding one untyped target and an integer kind. Invoke casts the target to the type
 * the chosen callback needs: a MultiUserChat for the three XmppMucHandler room callbacks, or a
 * MamManager for the XmppChatHandler restoreArchive callback.
 */
package biz.selvitia.app.data.xmpp.handlers;

import kotlin.jvm.functions.Function0;

import org.jivesoftware.smackx.mam.MamManager;
import org.jivesoftware.smackx.muc.MultiUserChat;

public final class MucArchiveAction implements Function0 {
    // Selects which action to run.
    public final int kind;
    /**
     * Declared Object because its real type depends on kind, and the caller must pair the two
     * correctly.
     */
    public final Object target;

    @Override
    public final Object invoke() {
        int kind = this.kind;
        Object target = this.target;
        // Kinds 0 and 1 go to joinRoomLocked callbacks, 2 goes to leaveRoomLocked, and any other
        // value treats the target as a MamManager. A mismatched pair throws ClassCastException
        // here, not at construction.
        switch (kind) {
            case 0:
                return XmppMucHandler.joinRoomLocked$lambda$8$lambda$6$lambda$5((MultiUserChat) target);
            case 1:
                return XmppMucHandler.joinRoomLocked$lambda$9$lambda$1((MultiUserChat) target);
            case 2:
                return XmppMucHandler.leaveRoomLocked$lambda$17$lambda$10((MultiUserChat) target);
            default:
                return XmppChatHandler.restoreArchive$lambda$10$lambda$8$lambda$1((MamManager) target);
        }
    }

    public MucArchiveAction(Object target, int i) {
        this.kind = i;
        this.target = target;
    }
}
