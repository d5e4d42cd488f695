/*
 * Captures the manager, a coroutine scope, six state holders and a grant confirmation, so the
 * subscription admin content can be drawn later from a slot that supplies only the composer and
 * change flags. invoke unboxes the flags and passes every capture to subscriptionAdminContent in a
 * fixed order.
 */
package biz.selvitia.app.features.audio;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;

import biz.selvitia.app.data.xmpp.XmppManager;

import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

public final class AudioStageSubscriptionAdminLambda implements Function2 {
    public final MutableState firstState;
    public final MutableState secondState;
    public final XmppManager manager;
    public final MutableState thirdState;
    public final MutableState fourthState;
    public final MutableState fifthState;
    public final CoroutineScope scope;
    public final MutableState sixthState;
    public final StageGrantConfirmation confirmation;

    /**
     * The constructor takes manager and scope first, but subscriptionAdminContent receives two
     * states before the manager and the confirmation last. The holders all share one type, so a
     * reordering mistake compiles and wires the wrong state.
     */
    public AudioStageSubscriptionAdminLambda(XmppManager manager, CoroutineScope scope, MutableState firstState,
            MutableState secondState, MutableState thirdState, MutableState fourthState, MutableState fifthState,
            MutableState sixthState, StageGrantConfirmation confirmation) {
        this.firstState = firstState;
        this.secondState = secondState;
        this.manager = manager;
        this.thirdState = thirdState;
        this.fourthState = fourthState;
        this.fifthState = fifthState;
        this.scope = scope;
        this.sixthState = sixthState;
        this.confirmation = confirmation;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        // changedArg must be a non-null Integer, or this line throws before any content runs.
        int changed = (Integer) changedArg;
        return AudioStageSubscriptionAdminScreenKt.subscriptionAdminContent(firstState, secondState, manager,
                thirdState, fourthState, fifthState, scope, sixthState, confirmation, composer, changed);
    }
}
