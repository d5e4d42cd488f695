/*
 * Function1 that pairs a target stored at construction with the invoke argument and passes both to
 * a discovery or roster callback chosen by kind.
 */
package biz.selvitia.app.data.xmpp.handlers;

import biz.selvitia.app.features.roster.model.Contact;

import java.util.List;

import kotlin.jvm.functions.Function1;

import kotlinx.coroutines.CoroutineScope;

import org.jxmpp.jid.BareJid;
import org.jxmpp.jid.Jid;

public final class XmppArgAction implements Function1 {
    // Selects which action to run.
    public final int kind;
    /**
     * Typed Object because its real type differs per kind, and it is cast only when invoke runs.
     */
    public final Object target;

    @Override
    public final Object invoke(Object obj) {
        int kind = this.kind;
        Object target = this.target;
        // Kind 0 expects an XmppDiscoveryHandler target with a List argument, kind 1 a BareJid
        // with a Jid, and any other kind a CoroutineScope with a Contact.
        switch (kind) {
            case 0:
                return XmppDiscoveryHandler.refreshRoomDiscovery$lambda$10((XmppDiscoveryHandler) target, (List) obj);
            case 1:
                return XmppRosterHandler.rejectSubscription$lambda$22((BareJid) target, (Jid) obj);
            default:
                return XmppRosterHandler._init_$lambda$0((CoroutineScope) target, (Contact) obj);
        }
    }

    public XmppArgAction(Object target, int i) {
        this.kind = i;
        this.target = target;
    }
}
