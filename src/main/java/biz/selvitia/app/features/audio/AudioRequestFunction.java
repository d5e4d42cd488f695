/*
 * Holds a manager and connection pair and, when invoked, hands both to one of three admin screen
 * bodies picked by kind. Because both captures are already typed, no casts are needed.
 */
package biz.selvitia.app.features.audio;

import biz.selvitia.app.data.xmpp.XmppManager;

import kotlin.jvm.functions.Function0;

import org.jivesoftware.smack.AbstractXMPPConnection;

// Shared Function0 for the audio admin screens; kind selects which lambda body runs.
public final class AudioRequestFunction implements Function0 {
    public final int kind;
    public final XmppManager manager;
    public final AbstractXMPPConnection connection;

    public AudioRequestFunction(int kind, XmppManager manager, AbstractXMPPConnection connection) {
        this.kind = kind;
        this.manager = manager;
        this.connection = connection;
    }

    @Override
    public final Object invoke() {
        // Kinds 0 and 1 run the audio admin request and target-request bodies. Any other value,
        // including negatives, runs the node admin load body.
        switch (kind) {
            case 0:
                return AudioAdminScreenKt$AudioAdminContent$request$1.run(manager, connection);
            case 1:
                return AudioAdminScreenKt$AudioAdminContent$requestTarget$1.run(manager, connection);
            default:
                return AudioNodeAdminScreenKt$AudioNodeAdminScreenContent$load$1.run(manager, connection);
        }
    }
}
