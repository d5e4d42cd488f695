/*
 * Adapts one MutableState into a Function1 for input callbacks across many screens. A branch
 * number chosen at construction picks which helper receives the state and the incoming value, and
 * invoke returns that helper's result. Each case casts the argument to what its helper takes: a
 * SharedMediaEntry for branch 0, a DistinctionItem for branch 10, an unboxed Boolean for branches
 * 8 and 21, and a String for every other branch. The same state object goes to every call, so
 * repeated invocations all act on it.
 */
package unnamed;

import androidx.compose.runtime.MutableState;

import biz.selvitia.app.features.admin.DistinctionAdminScreenKt;
import biz.selvitia.app.features.chat.components.EmojiPickerKt;
import biz.selvitia.app.features.flashes.FlashComposerScreenKt;
import biz.selvitia.app.features.roomactivity.DrawingRelayPanelKt;
import biz.selvitia.app.features.roomactivity.DrawingVoiceGuessDialogKt;
import biz.selvitia.app.features.roomsupport.EarningsTransferControlsKt;
import biz.selvitia.app.features.roster.ConversationGalleryScreenKt;
import biz.selvitia.app.features.roster.SharedMediaEntry;
import biz.selvitia.app.features.security.ui.EncryptedMessageEditDialogKt;
import biz.selvitia.app.features.security.ui.EncryptionApprovalDialogKt;
import biz.selvitia.app.features.security.ui.EncryptionOwnerScreenKt;
import biz.selvitia.app.features.security.ui.EncryptionPolicyEditorKt;
import biz.selvitia.app.features.security.ui.EncryptionSecurityContentKt;
import biz.selvitia.app.features.security.ui.EncryptionSecurityScreenKt;
import biz.selvitia.app.features.security.ui.EncryptionSetupPresentationKt;
import biz.selvitia.app.features.wallet.DistinctionScreenKt;

import kotlin.jvm.functions.Function1;

/**
 * Handles state-related action callbacks originating from dynamic compose content.
 */
public final class StateActionHandler implements Function1 {

    /**
     * Values 0 through 28 have their own case in invoke; every other value, including negatives,
     * falls to the default.
     */
    public final int branch;

    /**
     * Nothing is checked here, so a branch outside 0 to 28 shows up only when invoke runs the
     * default helper.
     */
    public StateActionHandler(int branch, MutableState state) {
        this.branch = branch;
        this.state = state;
    }


    @Override
    public final Object invoke(Object stateArg) {
        Object object;

        final int branch = this.branch;
        switch (branch) {
            case 0:
                object = ConversationGalleryScreenKt.selectMediaEntry(this.state, (SharedMediaEntry) stateArg);
                break;
            case 1:
                object = DistinctionAdminScreenKt.setText(this.state, (String) stateArg);
                break;
            case 2:
                object = DistinctionAdminScreenKt.setTitleArLimited(this.state, (String) stateArg);
                break;
            case 3:
                object = DistinctionAdminScreenKt.setDigitsLimited2(this.state, (String) stateArg);
                break;
            case 4:
                object = DistinctionAdminScreenKt.setDigitsLimited5(this.state, (String) stateArg);
                break;
            case 5:
                object = DistinctionAdminScreenKt.setDigitsOnlyText(this.state, (String) stateArg);
                break;
            case 6:
                object = DistinctionAdminScreenKt.setDigitsOnly(this.state, (String) stateArg);
                break;
            case 7:
                object = DistinctionAdminScreenKt.setNumericOffer(this.state, (String) stateArg);
                break;
            case 8:
                // The Boolean is unboxed here, so a null argument throws NullPointerException
                // before the helper runs; branch 21 behaves the same way.
                boolean booleanValue = ((Boolean) stateArg).booleanValue();
                object = DistinctionAdminScreenKt.setProductActive(this.state, booleanValue);
                break;
            case 9:
                object = DistinctionAdminScreenKt.setTitleEnLimited(this.state, (String) stateArg);
                break;
            case 10:
                // Branch 10 is the only case whose argument is a DistinctionItem; a String passed
                // here fails at the cast.
                object = DistinctionScreenKt.populateKindFilters(this.state, (DistinctionItem) stateArg);
                break;
            case 11:
                object = DistinctionScreenKt.onKindSelected(this.state, (String) stateArg);
                break;
            case 12:
                object = DrawingRelayPanelKt.setPhraseIfWithinLimit(this.state, (String) stateArg);
                break;
            case 13:
                object = DrawingRelayPanelKt.appendSketchStroke(this.state, (String) stateArg);
                break;
            case 14:
                object = DrawingVoiceGuessDialogKt.onGuessTextChanged(this.state, (String) stateArg);
                break;
            case 15:
                object = EarningsTransferControlsKt.filterAmountInput(this.state, (String) stateArg);
                break;
            case 16:
                object = EmojiPickerKt.setSearchText(this.state, (String) stateArg);
                break;
            case 17:
                object = EncryptedMessageEditDialogKt.setBodyIfWithinLimit(this.state, (String) stateArg);
                break;
            case 18:
                object = EncryptionApprovalDialogKt.setInputText(this.state, (String) stateArg);
                break;
            case 19:
                object = EncryptionOwnerScreenKt.setInputText(this.state, (String) stateArg);
                break;
            case 20:
                object = EncryptionPolicyEditorKt.setText(this.state, (String) stateArg);
                break;
            case 21:
                boolean booleanValue2 = ((Boolean) stateArg).booleanValue();
                object = EncryptionPolicyEditorKt.setEnabled(this.state, booleanValue2);
                break;
            case 22:
                object = EncryptionSecurityContentKt.setInputText(this.state, (String) stateArg);
                break;
            case 23:
                object = EncryptionSecurityScreenKt.onTextInput(this.state, (String) stateArg);
                break;
            case 24:
                object = EncryptionSecurityScreenKt.onTextEntered(this.state, (String) stateArg);
                break;
            case 25:
                object = EncryptionSecurityScreenKt.onTextEdited(this.state, (String) stateArg);
                break;
            case 26:
                object = EncryptionSecurityScreenKt.onTextUpdated(this.state, (String) stateArg);
                break;
            case 27:
                object = EncryptionSetupPresentationKt.setInputText(this.state, (String) stateArg);
                break;
            case 28:
                object = FlashComposerScreenKt.updateText(this.state, (String) stateArg);
                break;
            // Runs for branch 29 and for any value outside 0 to 28, so a mistyped branch calls
            // FlashComposerScreenKt.setText without an error.
            default:
                object = FlashComposerScreenKt.setText(this.state, (String) stateArg);
                break;
        }

        // Returns the helper's result as is.
        return object;
    }

    /**
     * Final, so every call to invoke passes the same state to its helper.
     */
    public final MutableState state;
}
