/*
 * Wraps a connection and an IQ request as a no-argument function. invoke sends the request through
 * one of two companion helpers, chosen by kind, and returns whatever that helper returns.
 */
package biz.selvitia.app.features.audio;

import kotlin.jvm.functions.Function0;

import org.jivesoftware.smack.AbstractXMPPConnection;
import org.jivesoftware.smack.packet.IQ;

public final class AudioIqRequest implements Function0 {
    public final AbstractXMPPConnection $connection;
    public final IQ $request;
    public final int kind;

    public AudioIqRequest(AbstractXMPPConnection abstractXMPPConnection, IQ iq, int kind) {
        this.kind = kind;
        this.$connection = abstractXMPPConnection;
        this.$request = iq;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                // The stored IQ is cast to the type the helper expects. If kind and request type
                // do not match, the call fails with ClassCastException when invoke runs, not at
                // construction.
                return AudioAccessIq$Companion$requestCallHistory$2.requestCallHistory(this.$connection, (AudioAccessIq) this.$request);
            default:
                return AudioCommerceIq$Companion$request$2.request(this.$connection, (AudioCommerceIq) this.$request);
        }
    }
}
