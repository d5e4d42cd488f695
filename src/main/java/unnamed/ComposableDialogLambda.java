/*
 * Adapts two composable dialog bodies to one two-argument function that takes a Composer and a
 * change mask. Each constructor fixes the kind and fills the shared fields, and invoke casts
 * content and summary back to the types that kind stored before calling the matching content
 * function. Because the fields are shared, summary holds a MutableState for kind 0 but an
 * EncryptionDeviceSummary for kind 1.
 */
package unnamed;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;

import biz.selvitia.app.features.cardgames.CardGameSetupDialogKt;
import biz.selvitia.app.features.security.control.EncryptionDeviceSummary;
import biz.selvitia.app.features.security.ui.EncryptionSecurityContentKt;

import kotlin.Function;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

public final class ComposableDialogLambda implements Function2 {
    public final boolean compact;
    public final boolean expanded;
    public final Function content;
    public final MutableState visibleState;
    public final MutableState otherState;
    public final Object summary;
    public final int kind; // 0 for Card Game Setup Dialog, 1 for Encryption Security Dialog

    /**
     * Kind 0 constructor: the first boolean goes to compact, the second to expanded, and the
     * selected-game state is parked in summary, which invoke later reads back as a MutableState
     * and passes as the last state argument.
     */
    public ComposableDialogLambda(boolean featureRoomVoiceEnabled, boolean enableRewards, Function3 content, MutableState visibleState, MutableState otherState, MutableState selectedGame) {
        this.kind = 0;
        this.compact = featureRoomVoiceEnabled;
        this.expanded = enableRewards;
        this.content = content;
        this.visibleState = visibleState;
        this.otherState = otherState;
        this.summary = selectedGame;
    }

    public ComposableDialogLambda(Function2 content, EncryptionDeviceSummary summary, MutableState visibleState, MutableState otherState, boolean compact, boolean expanded) {
        this.kind = 1;
        this.content = content;
        this.summary = summary;
        this.visibleState = visibleState;
        this.otherState = otherState;
        this.compact = compact;
        this.expanded = expanded;
    }

    @Override
    public final Object invoke(Object o, Object o1) {
        Composer composer = (Composer) o;
        // The second argument is unboxed from Integer, so invoke only works when the caller passes
        // the change mask as a boxed int.
        int changed = (Integer) o1;
        switch (this.kind) {
            case 0: {
                MutableState areRewardsEnabled = (MutableState) this.summary;
                Function3 configContent = (Function3) this.content;
                return CardGameSetupDialogKt.cardGameSetupContent(this.compact, this.expanded, configContent, this.visibleState, this.otherState, areRewardsEnabled, composer, changed);
            }
            case 1:
            // Every kind other than 0 takes the encryption branch, so casting content to Function2
            // and summary to EncryptionDeviceSummary fails if the fields were filled for kind 0.
            default: {
                Function2 dialogContent = (Function2) this.content;
                EncryptionDeviceSummary summary = (EncryptionDeviceSummary) this.summary;
                return EncryptionSecurityContentKt.encryptionDeviceContent(dialogContent, summary, this.visibleState, this.otherState, this.compact, this.expanded, composer, changed);
            }
        }
    }
}
