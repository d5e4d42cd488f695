/*
 * Packs the arguments of one of three composable content functions into a single Function3, chosen
 * by kind. Each constructor fixes kind and stores its arguments into shared, loosely typed fields.
 * invoke later adds the three call-time arguments: a receiver, the Composer and an int, then casts
 * the stored fields back to the types its target expects. A field means a different thing for each
 * kind, so the constructor used and the casts in invoke must stay in step.
 */
package unnamed;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;

import biz.selvitia.app.data.xmpp.XmppManager;
import biz.selvitia.app.features.admin.AdminAnnouncementsScreenKt;
import biz.selvitia.app.features.security.account.EncryptionDeviceState;
import biz.selvitia.app.features.security.control.EncryptionDeviceInventory;
import biz.selvitia.app.features.security.control.EncryptionDeviceSummary;
import biz.selvitia.app.features.security.ui.EncryptionSecurityContentKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

public final class ComposableContentFunction3 implements Function3 {

    /**
     * Set only by the constructors. The constructor whose third parameter is a Function0 sets 0,
     * the one whose third parameter is a MutableState sets 1, and the XmppManager one sets 2.
     */
    public final int kind;
    /**
     * An EncryptionDeviceSummary for kinds 0 and 1, an XmppManager for kind 2.
     */
    public final Object subject;
    /**
     * An EncryptionDeviceState for kinds 0 and 1, a State for kind 2.
     */
    public final Object status;
    public final MutableState primaryState;
    public final Function0 onAction;
    public final boolean enabled;
    /**
     * A Function1 for kinds 0 and 1, a MutableState for kind 2. The Object type lets one field
     * carry both.
     */
    public final Object handler;
    public final boolean allowed;
    /**
     * An EncryptionDeviceInventory for kinds 0 and 1, a MutableState for kind 2.
     */
    public final Object details;
    /**
     * firstOption, secondOption and thirdOption hold Function1 values for kinds 0 and 1 and
     * MutableState values for kind 2.
     */
    public final Object firstOption;
    public final Object secondOption;
    public final Object thirdOption;
    public final MutableState secondaryState;
    public final MutableState tertiaryState;
    /**
     * A Function2 for kinds 0 and 1, a MutableState for kind 2.
     */
    public final Object trailing;

    /**
     * Kind 2 constructor. mutableState4 to mutableState9 land in handler, firstOption,
     * secondOption, thirdOption, details and trailing, and invoke passes them back out in this
     * same parameter order.
     */
    public ComposableContentFunction3(Function0 function0, XmppManager xmppManager, boolean enabled, State state, MutableState mutableState, MutableState mutableState2, MutableState mutableState3, MutableState mutableState4, MutableState mutableState5, MutableState mutableState6, boolean allowed, MutableState mutableState7, MutableState mutableState8, MutableState mutableState9) {
        this.kind = 2;
        this.onAction = function0;
        this.subject = xmppManager;
        this.enabled = enabled;
        this.status = state;
        this.primaryState = mutableState;
        this.secondaryState = mutableState2;
        this.tertiaryState = mutableState3;
        this.handler = mutableState4;
        this.firstOption = mutableState5;
        this.secondOption = mutableState6;
        this.allowed = allowed;
        this.thirdOption = mutableState7;
        this.details = mutableState8;
        this.trailing = mutableState9;
    }

    /**
     * The first argument is cast to yl0, xt2 or c64 depending on kind, and the second to Composer.
     * The third is unboxed from Integer, so wrong types throw ClassCastException and a null third
     * argument throws NullPointerException.
     */
    @Override // kotlin.jvm.functions.Function3
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        int kind = this.kind;
        Object trailing = this.trailing;
        Object details = this.details;
        Object thirdOption = this.thirdOption;
        Object secondOption = this.secondOption;
        Object firstOption = this.firstOption;
        Object handler = this.handler;
        Object status = this.status;
        Object subject = this.subject;
        switch (kind) {
            case 0:
                // Kind 0 passes onAction and enabled right after status and puts all three states
                // after the option functions.
                return EncryptionSecurityContentKt.deviceSummaryContent((EncryptionDeviceSummary) subject, (EncryptionDeviceState) status, this.onAction, this.enabled, (Function1) handler, this.allowed, (EncryptionDeviceInventory) details, (Function1) firstOption, (Function1) secondOption, (Function1) thirdOption, this.primaryState, this.secondaryState, this.tertiaryState, (Function2) trailing, (yl0) obj, (Composer) obj2, ((Integer) obj3).intValue());
            case 1:
                // Kind 1 differs from kind 0 only in passing primaryState right after status
                // instead of with the other two states.
                return EncryptionSecurityContentKt.deviceDetailsContent((EncryptionDeviceSummary) subject, (EncryptionDeviceState) status, this.primaryState, this.onAction, this.enabled, (Function1) handler, this.allowed, (EncryptionDeviceInventory) details, (Function1) firstOption, (Function1) secondOption, (Function1) thirdOption, this.secondaryState, this.tertiaryState, (Function2) trailing, (xt2) obj, (Composer) obj2, ((Integer) obj3).intValue());
            default:
                // Every kind other than 0 and 1 lands here, and the constructors only ever set 2
                // for it.
                return AdminAnnouncementsScreenKt.renderAnnouncements(this.onAction, (XmppManager) subject, this.enabled, (State) status, this.primaryState, this.secondaryState, this.tertiaryState, (MutableState) handler, (MutableState) firstOption, (MutableState) secondOption, this.allowed, (MutableState) thirdOption, (MutableState) details, (MutableState) trailing, (c64) obj, (Composer) obj2, ((Integer) obj3).intValue());
        }
    }

    /**
     * Kind 0 constructor. Each argument is stored in the field that invoke reads back for kind 0.
     */
    public ComposableContentFunction3(EncryptionDeviceSummary encryptionDeviceSummary, EncryptionDeviceState encryptionDeviceState, Function0 function0, boolean enabled, Function1 function1, boolean allowed, EncryptionDeviceInventory encryptionDeviceInventory, Function1 function12, Function1 function13, Function1 function14, MutableState mutableState, MutableState mutableState2, MutableState mutableState3, Function2 function2) {
        this.kind = 0;
        this.subject = encryptionDeviceSummary;
        this.status = encryptionDeviceState;
        this.onAction = function0;
        this.enabled = enabled;
        this.handler = function1;
        this.allowed = allowed;
        this.details = encryptionDeviceInventory;
        this.firstOption = function12;
        this.secondOption = function13;
        this.thirdOption = function14;
        this.primaryState = mutableState;
        this.secondaryState = mutableState2;
        this.tertiaryState = mutableState3;
        this.trailing = function2;
    }

    /**
     * Has the same parameter types as the kind 0 constructor, but a MutableState comes third and
     * the Function0 fourth. Overload resolution depends on that position.
     */
    public ComposableContentFunction3(EncryptionDeviceSummary encryptionDeviceSummary, EncryptionDeviceState encryptionDeviceState, MutableState mutableState, Function0 function0, boolean enabled, Function1 function1, boolean allowed, EncryptionDeviceInventory encryptionDeviceInventory, Function1 function12, Function1 function13, Function1 function14, MutableState mutableState2, MutableState mutableState3, Function2 function2) {
        this.kind = 1;
        this.subject = encryptionDeviceSummary;
        this.status = encryptionDeviceState;
        this.primaryState = mutableState;
        this.onAction = function0;
        this.enabled = enabled;
        this.handler = function1;
        this.allowed = allowed;
        this.details = encryptionDeviceInventory;
        this.firstOption = function12;
        this.secondOption = function13;
        this.thirdOption = function14;
        this.secondaryState = mutableState2;
        this.tertiaryState = mutableState3;
        this.trailing = function2;
    }
}
