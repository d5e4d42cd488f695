/*
 * Lets one Function0 class stand in for many no-argument callbacks on the admin, wallet and
 * encryption-security screens. Each instance holds one action id and one MutableState. Invoke
 * hands that state to the static handler chosen by the id and returns its result. Ids 0 to 28 each
 * name a handler, and every other id runs setDialogOn.
 */
package unnamed;

import androidx.compose.runtime.MutableState;

import biz.selvitia.app.features.admin.DistinctionAdminScreenKt;
import biz.selvitia.app.features.security.ui.EncryptedViewOnceBubbleKt;
import biz.selvitia.app.features.security.ui.EncryptionDeviceCardKt;
import biz.selvitia.app.features.security.ui.EncryptionOwnerDevicesPanelKt;
import biz.selvitia.app.features.security.ui.EncryptionPolicyEditorKt;
import biz.selvitia.app.features.security.ui.EncryptionSecurityContentKt;
import biz.selvitia.app.features.security.ui.EncryptionSecurityScreenKt;
import biz.selvitia.app.features.wallet.DistinctionScreenKt;

import kotlin.jvm.functions.Function0;

// One state-updating callback per action id; the id picks the screen handler to run.
public final class ScreenActionDispatcher implements Function0 {
    /**
     * Ids are positional, so renumbering a case redirects every caller already built with that
     * number.
     */
    public final int actionId;
    /**
     * The same state object is handed to the chosen handler on each invoke.
     */
    public final MutableState state;

    public ScreenActionDispatcher(int i, MutableState mutableState) {
        this.actionId = i;
        this.state = mutableState;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Read into a local once because every branch passes the same state.
        MutableState mutableState = this.state;
        switch (this.actionId) {
            // Ids 0 to 6 go to the distinction admin screen handlers.
            case 0:
                return DistinctionAdminScreenKt.openDialog(mutableState);
            case 1:
                return DistinctionAdminScreenKt.closeDialog(mutableState);
            case 2:
                return DistinctionAdminScreenKt.openConfirmDialog(mutableState);
            case 3:
                return DistinctionAdminScreenKt.closeConfirmDialog(mutableState);
            case 4:
                return DistinctionAdminScreenKt.expandMenu(mutableState);
            case 5:
                return DistinctionAdminScreenKt.collapseMenu(mutableState);
            case 6:
                return DistinctionAdminScreenKt.resetSelection(mutableState);
            // Ids 7 to 11 go to the distinction screen.
            case 7:
                return DistinctionScreenKt.openDetails(mutableState);
            case 8:
                return DistinctionScreenKt.closeDetails(mutableState);
            case 9:
                return DistinctionScreenKt.openSheet(mutableState);
            case 10:
                return DistinctionScreenKt.closeSheet(mutableState);
            case 11:
                return DistinctionScreenKt.dismissMessage(mutableState);
            // Ids 12 and 13 open and dismiss the view-once viewer.
            case 12:
                return EncryptedViewOnceBubbleKt.openViewer(mutableState);
            case 13:
                return EncryptedViewOnceBubbleKt.dismissViewer(mutableState);
            // Id 14 targets the device card, and ids 15 and 16 target the owner devices panel.
            case 14:
                return EncryptionDeviceCardKt.toggleFingerprintVisibility(mutableState);
            case 15:
                return EncryptionOwnerDevicesPanelKt.resetRevokeSelection(mutableState);
            case 16:
                return EncryptionOwnerDevicesPanelKt.clearSelectedDevice(mutableState);
            // Ids 17 to 21 go to the policy editor. Note that 19 and 20 call different handlers,
            // dismissDialog and closeDialog, so the two ids are not interchangeable.
            case 17:
                return EncryptionPolicyEditorKt.expandGraceMenu(mutableState);
            case 18:
                return EncryptionPolicyEditorKt.collapseGraceMenu(mutableState);
            case 19:
                return EncryptionPolicyEditorKt.dismissDialog(mutableState);
            case 20:
                return EncryptionPolicyEditorKt.closeDialog(mutableState);
            case 21:
                return EncryptionPolicyEditorKt.showConfirmDialog(mutableState);
            // Ids 22 to 24 go to the security content, whose clearSelectedDevice is a different
            // function from the one at id 16.
            case 22:
                return EncryptionSecurityContentKt.clearSelectedDevice(mutableState);
            case 23:
                return EncryptionSecurityContentKt.toggleAdvanced(mutableState);
            case 24:
                return EncryptionSecurityContentKt.resetSelection(mutableState);
            // Ids 25 to 28 go to the security screen.
            case 25:
                return EncryptionSecurityScreenKt.setPromptOff(mutableState);
            case 26:
                return EncryptionSecurityScreenKt.setFirstFlagTrue(mutableState);
            case 27:
                return EncryptionSecurityScreenKt.setSheetOn(mutableState);
            case 28:
                return EncryptionSecurityScreenKt.showNoticeFlag(mutableState);
            // Catches id 29 and also any out-of-range id such as -1 or 40. An unexpected id
            // therefore runs setDialogOn instead of throwing.
            default:
                return EncryptionSecurityScreenKt.setDialogOn(mutableState);
        }
    }
}
