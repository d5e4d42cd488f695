/*
 * Packages one of three deferred loads for the audio admin screens as a no-argument function. The
 * constructor captures a kind selector, an XmppManager and a connection. invoke dispatches on kind
 * to the matching static helper, passes both captured objects to it, and returns the helper's
 * result unchanged.
 */
package biz.selvitia.app.features.audio;

import biz.selvitia.app.data.xmpp.XmppManager;

import kotlin.jvm.functions.Function0;

import org.jivesoftware.smack.AbstractXMPPConnection;

public final class AudioAdminRequest implements Function0 {
    public final AbstractXMPPConnection $connection;
    public final XmppManager $manager;
    public final int kind;

    public AudioAdminRequest(int kind, XmppManager xmppManager, AbstractXMPPConnection abstractXMPPConnection) {
        this.kind = kind;
        this.$manager = xmppManager;
        this.$connection = abstractXMPPConnection;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return AudioAdminScreenKt$AudioAdminScreen$request$1.request(this.$manager, this.$connection);
            case 1:
                return AudioAdminScreenKt$AudioAdminScreen$requestTarget$1.requestTarget(this.$manager, this.$connection);
            // Any kind other than 0 or 1, including negative values, falls through to the node
            // admin load, so an out-of-range selector does not throw here.
            default:
                return AudioNodeAdminScreenKt$AudioNodeAdminScreenContent$load$1.load(this.$manager, this.$connection);
        }
    }
}
