/*
 * A composable callback taking a Composer and an Integer. It captures a coroutine scope, a
 * boolean, nine MutableStates and four other values, and renders one of three dialog or screen
 * sections. The constructor decides which section. Each constructor assigns every field, spreading
 * its arguments over the shared State and Value slots. On invoke it unboxes the Integer and calls
 * the target with the captured values in the order that target expects. For variants 1 and 2, that
 * order is not the constructor's parameter order.
 */
package unnamed;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;

import biz.selvitia.app.core.util.xmpp.DistinctionEntitlement;
import biz.selvitia.app.core.util.xmpp.RoomInvitePackage;
import biz.selvitia.app.data.xmpp.XmppManager;
import biz.selvitia.app.features.security.ui.AccountRecoveryDialogKt;
import biz.selvitia.app.features.wallet.DistinctionScreenKt;
import biz.selvitia.app.features.wallet.RoomInvitesScreenKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

import org.jivesoftware.smack.AbstractXMPPConnection;

public final class ComposeScreenLambda4 implements Function2 {
    public final int variant;
    public final CoroutineScope scope;
    /**
     * The Object-typed slots hold different types per variant. firstValue is a BinValue, a String
     * or an XmppManager. secondValue and thirdValue are MutableStates in variants 0 and 2, but the
     * connection and the XmppManager in variant 1.
     */
    public final Object firstValue;
    public final Object secondValue;
    public final Object thirdValue;
    public final boolean flag;
    public final MutableState firstState;
    public final Object fourthValue;
    public final MutableState secondState;
    public final MutableState thirdState;
    public final MutableState fourthState;
    public final MutableState fifthState;
    public final MutableState sixthState;
    public final MutableState seventhState;
    public final MutableState eighthState;
    public final MutableState ninthState;

    /**
     * Variant 0 stores the tenth and eleventh states in secondValue and thirdValue. invoke passes
     * every captured value back in exactly this parameter order.
     */
    public ComposeScreenLambda4(BinValue binValue, boolean z, MutableState mutableState, MutableState mutableState2, MutableState mutableState3, MutableState mutableState4, MutableState mutableState5, CoroutineScope coroutineScope, Function0 function0, MutableState mutableState6, MutableState mutableState7, MutableState mutableState8, MutableState mutableState9, MutableState mutableState10, MutableState mutableState11) {
        this.variant = 0;
        this.firstValue = binValue;
        this.flag = z;
        this.firstState = mutableState;
        this.secondState = mutableState2;
        this.thirdState = mutableState3;
        this.fourthState = mutableState4;
        this.fifthState = mutableState5;
        this.scope = coroutineScope;
        this.fourthValue = function0;
        this.sixthState = mutableState6;
        this.seventhState = mutableState7;
        this.eighthState = mutableState8;
        this.ninthState = mutableState9;
        this.secondValue = mutableState10;
        this.thirdValue = mutableState11;
    }

    /**
     * In variant 1 the target receives scope, str, connection, manager, flag, mutableState,
     * entitlement, then the remaining states. The scope and entitlement therefore move relative to
     * this parameter list. When changing it, follow the field assignments rather than the argument
     * positions.
     */
    public ComposeScreenLambda4(DistinctionEntitlement distinctionEntitlement, MutableState mutableState, CoroutineScope coroutineScope, MutableState mutableState2, MutableState mutableState3, MutableState mutableState4, MutableState mutableState5, MutableState mutableState6, String str, AbstractXMPPConnection abstractXMPPConnection, XmppManager xmppManager, boolean z, MutableState mutableState7, MutableState mutableState8, MutableState mutableState9) {
        this.variant = 1;
        this.scope = coroutineScope;
        this.firstValue = str;
        this.secondValue = abstractXMPPConnection;
        this.thirdValue = xmppManager;
        this.flag = z;
        this.firstState = mutableState;
        this.fourthValue = distinctionEntitlement;
        this.secondState = mutableState2;
        this.thirdState = mutableState3;
        this.fourthState = mutableState4;
        this.fifthState = mutableState5;
        this.sixthState = mutableState6;
        this.seventhState = mutableState7;
        this.eighthState = mutableState8;
        this.ninthState = mutableState9;
    }

    /**
     * In variant 2 the target receives the first state before the scope and the invite package
     * after the fourth state. This differs from the parameter order: for example, mutableState5 is
     * the ninth argument passed, after the boolean.
     */
    public ComposeScreenLambda4(CoroutineScope coroutineScope, MutableState mutableState, MutableState mutableState2, MutableState mutableState3, MutableState mutableState4, MutableState mutableState5, MutableState mutableState6, XmppManager xmppManager, RoomInvitePackage roomInvitePackage, boolean z, MutableState mutableState7, MutableState mutableState8, MutableState mutableState9, MutableState mutableState10, MutableState mutableState11) {
        this.variant = 2;
        this.firstState = mutableState;
        this.scope = coroutineScope;
        this.firstValue = xmppManager;
        this.secondState = mutableState2;
        this.thirdState = mutableState3;
        this.fourthState = mutableState4;
        this.fourthValue = roomInvitePackage;
        this.flag = z;
        this.fifthState = mutableState5;
        this.sixthState = mutableState6;
        this.seventhState = mutableState7;
        this.eighthState = mutableState8;
        this.ninthState = mutableState9;
        this.secondValue = mutableState10;
        this.thirdValue = mutableState11;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // The Integer argument is unboxed in every branch, so a null would throw
        // NullPointerException.
        switch (this.variant) {
            case 0:
                Composer composer = (Composer) obj;
                int intValue = (Integer) obj2;
                return AccountRecoveryDialogKt.access$renderRecoveryDialog((BinValue) this.firstValue, this.flag, this.firstState, this.secondState, this.thirdState, this.fourthState, this.fifthState, this.scope, (Function0) this.fourthValue, this.sixthState, this.seventhState, this.eighthState, this.ninthState, (MutableState) this.secondValue, (MutableState) this.thirdValue, composer, intValue);
            case 1:
                Composer composer2 = (Composer) obj;
                int intValue2 = (Integer) obj2;
                return DistinctionScreenKt.access$entitlementSection(this.scope, (String) this.firstValue, (AbstractXMPPConnection) this.secondValue, (XmppManager) this.thirdValue, this.flag, this.firstState, (DistinctionEntitlement) this.fourthValue, this.secondState, this.thirdState, this.fourthState, this.fifthState, this.sixthState, this.seventhState, this.eighthState, this.ninthState, composer2, intValue2);
            // Every variant other than 0 and 1 lands here, and only the third constructor sets
            // variant 2.
            default:
                Composer composer3 = (Composer) obj;
                int intValue3 = (Integer) obj2;
                return RoomInvitesScreenKt.access$renderSubmitButton(this.firstState, this.scope, (XmppManager) this.firstValue, this.secondState, this.thirdState, this.fourthState, (RoomInvitePackage) this.fourthValue, this.flag, this.fifthState, this.sixthState, this.seventhState, this.eighthState, this.ninthState, (MutableState) this.secondValue, (MutableState) this.thirdValue, composer3, intValue3);
        }
    }
}
