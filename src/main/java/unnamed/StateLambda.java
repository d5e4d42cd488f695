/*
 * No-argument function that passes an int state and a mutable state to one of four callbacks,
 * chosen by kind. The two-argument constructor always uses kind 0. The three-argument constructor
 * takes the states in the opposite order plus an explicit kind. Any kind above 2, or any negative
 * kind, selects clearFailedAndBump.
 */
package unnamed;

import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.MutableState;

import biz.selvitia.app.core.util.media.ResilientMediaImageKt;
import biz.selvitia.app.features.chat.components.ChatImageComposerKt;
import biz.selvitia.app.features.security.ui.SendEncryptionStatusKt;

import kotlin.jvm.functions.Function0;

public final class StateLambda implements Function0 {
    public final int kind;
    public final MutableIntState counter;
    public final MutableState state;

    public StateLambda(MutableIntState mutableIntState, MutableState mutableState) {
        this.kind = 0;
        this.counter = mutableIntState;
        this.state = mutableState;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Every callback gets both states in the same order, whichever constructor built the
        // lambda.
        switch (this.kind) {
            case 0:
                return ChatImageComposerKt.onImageStateChange(this.counter, this.state);
            case 1:
                return ResilientMediaImageKt.onRetryClick(this.counter, this.state);
            case 2:
                return SendEncryptionStatusKt.clearBusyAndBump(this.counter, this.state);
            default:
                return SendEncryptionStatusKt.clearFailedAndBump(this.counter, this.state);
        }
    }

    public StateLambda(MutableState mutableState, MutableIntState mutableIntState, int kind) {
        this.kind = kind;
        this.state = mutableState;
        this.counter = mutableIntState;
    }
}
