/*
 * Runs one of three deferred bodies when called with no arguments. The constructor fixes kind and
 * two untyped captures, and invoke casts them to the types the chosen body expects before calling
 * it.
 */
package biz.selvitia.app.features.audio;

import androidx.compose.runtime.MutableState;

import kotlin.jvm.functions.Function0;

import org.jivesoftware.smack.AbstractXMPPConnection;

import unnamed.ConnectHandle;

// Shared Function0 for several audio lambdas; kind selects the body and how the two captures are read.
public final class AudioDeferredAction implements Function0 {
    public final int kind;
    public final Object first;
    public final Object second;

    /**
     * The argument order differs from AudioComposableLambda, which takes the value before kind.
     * first and second must match the types expected for the given kind, or invoke fails with
     * ClassCastException.
     */
    public AudioDeferredAction(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object invoke() {
        int kind = this.kind;
        Object second = this.second;
        Object first = this.first;
        // Kind 0 passes a connection and a commerce IQ to the request body, and kind 1 passes a
        // calls filter and a state holder. Any other kind passes the stage client and a connect
        // handle.
        switch (kind) {
            case 0:
                return AudioCommerceIq$Companion$request$2.run((AbstractXMPPConnection) first, (AudioCommerceIq) second);
            case 1:
                return CallsScreenKt.onFilterSelected((CallsFilter) first, (MutableState) second);
            default:
                return LiveKitStageClient$connect$3$1.run((LiveKitStageClient) first, (ConnectHandle) second);
        }
    }
}
