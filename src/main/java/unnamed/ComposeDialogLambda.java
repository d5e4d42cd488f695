/*
 * One Function2 class stands in for several Compose content lambdas. It holds a MutableState, a
 * Function0 and a selector. When Compose invokes it with a Composer and change flags, it forwards
 * all four to the screen function that switchingField picks. The two constructors fill the same
 * three fields and differ only in parameter order.
 */
package unnamed;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;

import biz.selvitia.app.features.cardgames.CardGameMatchScreenKt;
import biz.selvitia.app.features.flashes.components.FlashVideoEditorKt;
import biz.selvitia.app.features.security.ui.EncryptedMessageEditDialogKt;
import biz.selvitia.app.features.security.ui.EncryptionApprovalDialogKt;
import biz.selvitia.app.features.security.ui.NewDeviceApprovalDialogKt;
import biz.selvitia.app.features.security.ui.VerifiedEncryptedTextKt;
import biz.selvitia.app.features.xo.XoRoomPanelKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ComposeDialogLambda implements Function2 {
    public final MutableState state;
    public final Function0 onAction;
    public final int switchingField;

    public ComposeDialogLambda(Function0 onAction, MutableState state, int switchingField) {
        this.switchingField = switchingField;
        this.onAction = onAction;
        this.state = state;
    }

    @Override
    public final Object invoke(Object first, Object second) {
        // Compose passes the Composer first and the boxed change flags second. A non-Integer
        // second argument fails the cast, and a null one fails when unboxed.
        Composer composer = (Composer) first;
        int changed = (Integer) second;
        // Selectors 0 to 6 each name one target. Any other value, including negative ones, falls
        // to the default branch, so 7 and 99 both reach xoPanelContent.
        switch (switchingField) {
            case 0:
                return CardGameMatchScreenKt.matchDialogContent(state, onAction, composer, changed);
            case 1:
                return EncryptedMessageEditDialogKt.editDialogContent(state, onAction, composer, changed);
            case 2:
                return EncryptionApprovalDialogKt.approvalDialogContent(state, onAction, composer, changed);
            case 3:
                return FlashVideoEditorKt.editorContent(state, onAction, composer, changed);
            case 4:
                return FlashVideoEditorKt.editorActions(state, onAction, composer, changed);
            case 5:
                return NewDeviceApprovalDialogKt.deviceApprovalContent(state, onAction, composer, changed);
            case 6:
                return VerifiedEncryptedTextKt.verifiedTextContent(state, onAction, composer, changed);
            default:
                return XoRoomPanelKt.xoPanelContent(state, onAction, composer, changed);
        }
    }

    /**
     * Same as the first constructor with state and onAction swapped in the signature; both end up
     * in the same fields.
     */
    public ComposeDialogLambda(MutableState state, Function0 onAction, int switchingField) {
        this.switchingField = switchingField;
        this.state = state;
        this.onAction = onAction;
    }
}
