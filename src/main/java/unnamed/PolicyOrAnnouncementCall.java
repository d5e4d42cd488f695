/*
 * Captures the arguments of one of two screen actions and replays them when invoke() is called.
 * The constructor taking an XmppManager sets kind 0, and invoke() then passes everything to
 * AdminAnnouncementsScreenKt.sendAnnouncement. The constructor taking an EncryptionPolicy sets
 * kind 1, and invoke() then calls EncryptionPolicyEditorKt.submitPolicy. Several fields are typed
 * Object or shared by both cases, so the constructor that set kind decides what each one holds,
 * and invoke() casts them back to match.
 */
package unnamed;

import androidx.compose.runtime.MutableFloatState;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;

import biz.selvitia.app.data.xmpp.XmppManager;
import biz.selvitia.app.features.admin.AdminAnnouncementsScreenKt;
import biz.selvitia.app.features.security.control.EncryptionPolicy;
import biz.selvitia.app.features.security.ui.EncryptionPolicyEditorKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class PolicyOrAnnouncementCall implements Function0 {
    // 0 sends an announcement, any other value submits an encryption policy.
    public final int kind;
    /**
     * Holds the EncryptionPolicy for kind 1 and a MutableState for kind 0.
     */
    public final Object policyOrState;
    /**
     * Holds the Function1 change callback for kind 1 and a MutableState for kind 0.
     */
    public final Object callbackOrState;
    public final boolean flag;
    /**
     * Holds an Integer index for kind 1, passed on without unboxing so it may be null, and a
     * MutableState for kind 0.
     */
    public final Object indexOrState;
    public final MutableState firstState;
    public final MutableState secondState;
    /**
     * Holds the Function0 done callback for kind 1 and the XmppManager for kind 0.
     */
    public final Object handlerOrManager;
    public final MutableState thirdState;
    public final MutableState fourthState;
    /**
     * Must be a MutableFloatState when kind is 1, because invoke() casts it to that type.
     */
    public final State valueState;

    public PolicyOrAnnouncementCall(boolean flag, MutableState firstState, XmppManager xmppManager, MutableState secondState, MutableState thirdState, State valueState, MutableState fourthState, MutableState policyState, MutableState callbackState, MutableState indexState) {
        this.kind = 0;
        this.flag = flag;
        this.firstState = firstState;
        this.handlerOrManager = xmppManager;
        this.secondState = secondState;
        this.thirdState = thirdState;
        this.valueState = valueState;
        this.fourthState = fourthState;
        this.policyOrState = policyState;
        this.callbackOrState = callbackState;
        this.indexOrState = indexState;
    }

    @Override
    public final Object invoke() {
        // Arguments are reordered between the two calls: flag comes third for submitPolicy and
        // first for sendAnnouncement.
        if (this.kind != 0) {
            EncryptionPolicy encryptionPolicy = (EncryptionPolicy) this.policyOrState;
            Function1 onPolicyChange = (Function1) this.callbackOrState;
            Integer index = (Integer) this.indexOrState;
            Function0 onDone = (Function0) this.handlerOrManager;
            MutableFloatState progress = (MutableFloatState) this.valueState;
            return EncryptionPolicyEditorKt.submitPolicy(encryptionPolicy, onPolicyChange, this.flag, index, this.firstState, this.secondState, onDone, this.thirdState, this.fourthState, progress);
        }
        XmppManager xmppManager = (XmppManager) this.handlerOrManager;
        return AdminAnnouncementsScreenKt.sendAnnouncement(this.flag, this.firstState, xmppManager, this.secondState, this.thirdState, this.valueState, this.fourthState, (MutableState) this.policyOrState, (MutableState) this.callbackOrState, (MutableState) this.indexOrState);
    }

    public PolicyOrAnnouncementCall(EncryptionPolicy encryptionPolicy, Function1 onPolicyChange, boolean flag, Integer index, MutableState firstState, MutableState secondState, Function0 onDone, MutableState thirdState, MutableState fourthState, MutableFloatState progress) {
        this.kind = 1;
        this.policyOrState = encryptionPolicy;
        this.callbackOrState = onPolicyChange;
        this.flag = flag;
        this.indexOrState = index;
        this.firstState = firstState;
        this.secondState = secondState;
        this.handlerOrManager = onDone;
        this.thirdState = thirdState;
        this.fourthState = fourthState;
        this.valueState = progress;
    }
}
