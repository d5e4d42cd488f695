/*
 * Wraps a Smack StanzaCollector in a no-argument Kotlin function that reads a response from it
 * later. Kind 0 reads a distinction result, 1 and 3 both wait for suggested rooms through two
 * different request classes, and 2 reads room invites. Whatever the callee returns is passed back
 * unchanged.
 */
package biz.selvitia.app.data.xmpp;

import kotlin.jvm.functions.Function0;

import org.jivesoftware.smack.StanzaCollector;

public final class ResponseCollectorTask implements Function0 {
    public final int kind;
    public final StanzaCollector collector;

    public ResponseCollectorTask(StanzaCollector collector, int kind) {
        this.kind = kind;
        this.collector = collector;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        Object result;
        int kind = this.kind;
        StanzaCollector collector = this.collector;
        switch (kind) {
            case 0:
                result = XmppManager$distinctionRequest$2.nextDistinctionResult(collector);
                break;
            // Kind 1 and the default branch call methods with the same name on different classes,
            // so they are not the same action.
            case 1:
                result = XmppManager$requirePublicPostSupport$2.awaitSuggestedRooms(collector);
                break;
            case 2:
                result = XmppManager$roomInvitesRequest$2.nextInvitesResult(collector);
                break;
            // Every kind other than 0, 1 and 2 waits for suggested rooms through the
            // suggested-rooms request.
            default:
                result = XmppManager$suggestedRoomsRequest$2.awaitSuggestedRooms(collector);
                break;
        }
        return result;
    }
}
