/*
 * Smack parsing-failure callback that forwards each unparseable stanza to
 * XmppManager$startConnection$1$4.logParsingError.
 */
package biz.selvitia.app.data.xmpp;

import org.jivesoftware.smack.UnparseableStanza;
import org.jivesoftware.smack.parsing.ParsingExceptionCallback;

public final class UnparsableStanzaHandler implements ParsingExceptionCallback {
    @Override // org.jivesoftware.smack.parsing.ParsingExceptionCallback
    public final void handleUnparsableStanza(UnparseableStanza unparseableStanza) {
        XmppManager$startConnection$1$4.logParsingError(unparseableStanza);
    }
}
