package unnamed;

import androidx.compose.runtime.MutableState;

import biz.selvitia.app.features.cardgames.CardGameSetupDialogKt;
import biz.selvitia.app.features.security.ui.EncryptionPolicyEditorKt;

import kotlin.jvm.functions.Function0;

/**
 * A no-argument function that calls one of two selection handlers with a stored index and two
 * mutable states. Which handler runs depends only on which constructor built the object.
 */
public final class StateSelectionLambda implements Function0 {
    public final int id;
    public final int index;
    public final MutableState state;
    public final MutableState secondState;

    /**
     * Taking the index first selects the encryption policy grace days handler (id 1).
     */
    public StateSelectionLambda(int index, MutableState state, MutableState secondState) {
        this.id = 1;
        this.index = index;
        this.state = state;
        this.secondState = secondState;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        int id = this.id;
        MutableState mutableState = this.secondState;
        MutableState firstState = this.state;
        int index = this.index;
        switch (id) {
            case 0:
                return CardGameSetupDialogKt.assignBotToSeat(index, firstState, mutableState);
            default:
                return EncryptionPolicyEditorKt.selectGraceDays(index, firstState, mutableState);
        }
    }

    /**
     * Taking a state first selects the card game seat handler (id 0); swapping arguments between
     * the two constructors silently changes the target.
     */
    public StateSelectionLambda(MutableState state, int index, MutableState secondState) {
        this.id = 0;
        this.state = state;
        this.index = index;
        this.secondState = secondState;
    }
}
