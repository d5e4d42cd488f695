/*
 * Captures seven MutableState holders and a CoroutineScope so one no-argument callback can run
 * either the key rotation dialog action or the new device approval action. Both targets receive
 * the same eight values in the same order, so a caller must place each state where the chosen
 * dialog function expects it.
 */
package unnamed;

import androidx.compose.runtime.MutableState;

import biz.selvitia.app.features.security.ui.KeyRotationDialogKt;
import biz.selvitia.app.features.security.ui.NewDeviceApprovalDialogKt;

import kotlin.jvm.functions.Function0;

import kotlinx.coroutines.CoroutineScope;

public final class DialogActionFunction0 implements Function0 {

    /**
     * Any int is accepted. Only 0 selects key rotation; every other value runs device approval.
     */
    public final int kind;
    public final MutableState firstState;
    public final MutableState secondState;
    public final MutableState thirdState;
    public final CoroutineScope scope;
    public final MutableState fourthState;
    public final MutableState fifthState;
    public final MutableState sixthState;
    public final MutableState seventhState;

    /**
     * The scope sits between the third and fourth states here, and invoke keeps exactly this
     * position when it forwards.
     */
    public DialogActionFunction0(int kind, MutableState mutableState, MutableState mutableState2, MutableState mutableState3, CoroutineScope coroutineScope, MutableState mutableState4, MutableState mutableState5, MutableState mutableState6, MutableState mutableState7) {
        this.kind = kind;
        this.firstState = mutableState;
        this.secondState = mutableState2;
        this.thirdState = mutableState3;
        this.scope = coroutineScope;
        this.fourthState = mutableState4;
        this.fifthState = mutableState5;
        this.sixthState = mutableState6;
        this.seventhState = mutableState7;
    }

    /**
     * The local variable names do not follow the field names, but the arguments still go out in
     * constructor order: first, second, third, scope, then fourth to seventh.
     */
    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        int kind = this.kind;
        MutableState mutableState = this.sixthState;
        MutableState mutableState2 = this.seventhState;
        MutableState mutableState3 = this.firstState;
        MutableState mutableState4 = this.secondState;
        MutableState mutableState5 = this.thirdState;
        CoroutineScope coroutineScope = this.scope;
        MutableState mutableState6 = this.fourthState;
        MutableState mutableState7 = this.fifthState;
        switch (kind) {
            case 0:
                return KeyRotationDialogKt.runKeyRotationAction(mutableState3, mutableState4, mutableState5, coroutineScope, mutableState6, mutableState7, mutableState, mutableState2);
            default:
                // Reached for any kind other than 0, including negative values.
                return NewDeviceApprovalDialogKt.runDeviceApprovalAction(mutableState3, mutableState4, mutableState5, coroutineScope, mutableState6, mutableState7, mutableState, mutableState2);
        }
    }
}
