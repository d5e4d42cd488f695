/*
 * Turns thirteen XmppManager entry points into one-argument functions. The constructor fixes the
 * manager and a selector. invoke casts its single argument to the type the chosen entry point
 * takes, then forwards it along with the manager.
 */
package unnamed;

import biz.selvitia.app.data.xmpp.XmppManager;
import biz.selvitia.app.features.roster.model.Contact;
import biz.selvitia.app.service.notification.MessageNotification;

import kotlin.jvm.functions.Function1;

public final class XmppManagerLambda implements Function1 {
    /**
     * Values 0–11 pick specific entry points. Any other value, including negatives, reaches
     * savedRoomsFlowOf, so an out-of-range index quietly returns that flow instead of failing.
     */
    public final int index;
    public final XmppManager manager;

    public XmppManagerLambda(final XmppManager manager, final int index) {
        this.index = index;
        this.manager = manager;
    }

    @Override
    public final Object invoke(final Object value) {
        // Selector 1 expects an Integer, 3 a Contact, and 5 and 8 a MessageNotification; every
        // other selector expects a String. A wrong type throws ClassCastException, while null
        // passes any of these casts and reaches the callee unchanged.
        switch (this.index) {
            case 0: {
                return XmppManager.roomInvitationsFlow(this.manager, (String)value);
            }
            case 1: {
                return XmppManager.scheduleRecovery(this.manager, (Integer)value);
            }
            case 2: {
                return XmppManager.openChatsFlow(this.manager, (String)value);
            }
            case 3: {
                return XmppManager.updateRosterContact(this.manager, (Contact)value);
            }
            case 4: {
                return XmppManager.onRosterEvent(this.manager, (String)value);
            }
            case 5: {
                return XmppManager.onMucNotification(this.manager, (MessageNotification)value);
            }
            case 6: {
                return XmppManager.findContact(this.manager, (String)value);
            }
            case 7: {
                return XmppManager.mucRoomOwner(this.manager, (String)value);
            }
            case 8: {
                return XmppManager.handleChatNotification(this.manager, (MessageNotification)value);
            }
            case 9: {
                return XmppManager.submitControl(this.manager, (String)value);
            }
            case 10: {
                return XmppManager.onAttachmentSubmitted(this.manager, (String)value);
            }
            case 11: {
                return XmppManager.rosterFlowOf(this.manager, (String)value);
            }
            default: {
                return XmppManager.savedRoomsFlowOf(this.manager, (String)value);
            }
        }
    }
}
