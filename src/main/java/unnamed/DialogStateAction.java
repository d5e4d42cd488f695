/*
 * Bundles the eight state holders and the coroutine scope that a dialog's confirm action needs
 * into one no-argument callback. invoke passes all eight captured values, in constructor order, to
 * either the key rotation confirm handler or the new device approval confirm handler, depending on
 * kind. Both handlers take the same parameter list, so field positions must stay aligned with
 * their signatures.
 */
package unnamed;

import androidx.compose.runtime.MutableState;

import biz.selvitia.app.features.security.ui.KeyRotationDialogKt;
import biz.selvitia.app.features.security.ui.NewDeviceApprovalDialogKt;

import kotlin.jvm.functions.Function0;

import kotlinx.coroutines.CoroutineScope;

public final class DialogStateAction implements Function0 {
    /**
     * Only 0 selects key rotation; values other than 0 and 1 also run the approval handler.
     */
    public final int kind;
    public final MutableState stateOne;
    public final MutableState stateTwo;
    public final MutableState stateThree;
    public final CoroutineScope scope;
    public final MutableState stateFour;
    public final MutableState stateFive;
    public final MutableState stateSix;
    public final MutableState stateSeven;

    // 0 = key rotation dialog, 1 = new device approval dialog.

    public DialogStateAction(int n, MutableState error, MutableState statusLine, MutableState errorExpanded, CoroutineScope scope, MutableState pollingActive, MutableState plainBackupPath, MutableState accountPublicKeyFingerprint, MutableState accountPublicKeyFingerprintExpanded) {
        this.kind = n;
        this.stateOne = error;
        this.stateTwo = statusLine;
        this.stateThree = errorExpanded;
        this.scope = scope;
        this.stateFour = pollingActive;
        this.stateFive = plainBackupPath;
        this.stateSix = accountPublicKeyFingerprint;
        this.stateSeven = accountPublicKeyFingerprintExpanded;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0: {
                return KeyRotationDialogKt.onRotationConfirm(this.stateOne, this.stateTwo, this.stateThree, this.scope, this.stateFour, this.stateFive, this.stateSix, this.stateSeven);
            }
        }
        return NewDeviceApprovalDialogKt.onApprovalConfirm(this.stateOne, this.stateTwo, this.stateThree, this.scope, this.stateFour, this.stateFive, this.stateSix, this.stateSeven);
    }
}
