/*
 * Captures what the stage offer admin content needs: the manager, the offer change being edited, a
 * coroutine scope and seven state holders. A composable slot can then call it later with only the
 * composer and change flags, and invoke forwards every capture to offerAdminContent in a fixed
 * order.
 */
package biz.selvitia.app.features.audio;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;

import biz.selvitia.app.data.xmpp.XmppManager;

import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

public final class AudioStageOfferAdminLambda implements Function2 {
    public final MutableState firstState;
    public final MutableState secondState;
    public final XmppManager manager;
    public final StageOfferChange change;
    public final MutableState thirdState;
    public final MutableState fourthState;
    public final CoroutineScope scope;
    public final MutableState fifthState;
    public final MutableState sixthState;
    public final MutableState seventhState;

    /**
     * The constructor order differs from the call order in invoke. Here manager, change and scope
     * come first, while offerAdminContent receives two states before the manager. Because all
     * seven holders share the MutableState type, a swapped argument compiles and silently binds
     * the wrong state.
     */
    public AudioStageOfferAdminLambda(XmppManager manager, StageOfferChange change, CoroutineScope scope,
            MutableState firstState, MutableState secondState, MutableState thirdState, MutableState fourthState,
            MutableState fifthState, MutableState sixthState, MutableState seventhState) {
        this.firstState = firstState;
        this.secondState = secondState;
        this.manager = manager;
        this.change = change;
        this.thirdState = thirdState;
        this.fourthState = fourthState;
        this.scope = scope;
        this.fifthState = fifthState;
        this.sixthState = sixthState;
        this.seventhState = seventhState;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        // changedArg must be a non-null Integer; the cast or the unboxing throws otherwise.
        int changed = (Integer) changedArg;
        return AudioStageOfferAdminScreenKt.offerAdminContent(firstState, secondState, manager, change, thirdState,
                fourthState, scope, fifthState, sixthState, seventhState, composer, changed);
    }
}
