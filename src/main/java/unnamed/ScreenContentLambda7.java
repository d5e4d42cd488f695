/*
 * Packs one of three screen action callbacks into a single no-argument function. Each constructor
 * captures fourteen values into shared fields and fixes the mode. invoke passes those values, cast
 * back to the target's parameter types, to the audio-admin target mutation, the room-offers action
 * or the XO-records action. Fields are reused by position rather than meaning, so what a field
 * holds depends on which constructor filled it.
 */
package unnamed;

import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.MutableLongState;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.snapshots.SnapshotStateList;

import biz.selvitia.app.data.xmpp.XmppManager;
import biz.selvitia.app.features.admin.RoomOffersAdminScreenKt;
import biz.selvitia.app.features.audio.AudioAdminScreenKt;
import biz.selvitia.app.features.audio.AudioAdminTargetMutation;
import biz.selvitia.app.features.xo.XoPageViewModel;
import biz.selvitia.app.features.xo.XoRecordsScreenKt;

import kotlin.jvm.functions.Function0;

import kotlinx.coroutines.CoroutineScope;

public final class ScreenContentLambda7 implements Function0 {
    // Selects which screen callback the captured values are forwarded to.
    public final int mode;
    public final MutableState firstState;
    /**
     * Typed Object because modes store different things here: a MutableState in modes 0 and 1, and
     * the ColumnScope2 in mode 2.
     */
    public final Object firstValue;
    /**
     * A MutableState in modes 0 and 1, and the dialog SnapshotStateList in mode 2.
     */
    public final Object secondValue;
    /**
     * A MutableState in modes 0 and 1, and the XoPageViewModel in mode 2.
     */
    public final Object thirdValue;
    public final MutableState secondState;
    /**
     * In mode 2, this and eighthState hold the delete and revoke MutableLongStates, which is why
     * invoke casts them back before the XO-records call.
     */
    public final MutableState seventhState;
    public final MutableState eighthState;
    /**
     * Holds the AudioAdminTargetMutation in mode 0, a MutableState in mode 1 and a String in mode
     * 2.
     */
    public final Object fourthValue;
    /**
     * Holds the XmppManager in mode 0, a MutableState in mode 1 and the actor JID String in mode
     * 2.
     */
    public final Object fifthValue;
    /**
     * Holds the CoroutineScope in mode 0, a MutableState in mode 1 and the error-kind
     * MutableIntState in mode 2.
     */
    public final Object sixthValue;
    public final MutableState thirdState;
    public final MutableState fourthState;
    public final MutableState fifthState;
    public final MutableState sixthState;

    public ScreenContentLambda7(
            final AudioAdminTargetMutation audioAdminTargetMutation,
            final MutableState firstState,
            final XmppManager xmppManager,
            final CoroutineScope coroutineScope,
            final MutableState secondState,
            final MutableState thirdState,
            final MutableState fourthState,
            final MutableState fifthState,
            final MutableState sixthState,
            final MutableState firstValue,
            final MutableState secondValue,
            final MutableState thirdValue,
            final MutableState seventhState,
            final MutableState eighthState) {
        // The parameter order here differs from the field order, and the mode-0 branch of invoke
        // restores the parameter order. A change to either side must be mirrored in the other.
        this.mode = 0;
        this.fourthValue = audioAdminTargetMutation;
        this.firstState = firstState;
        this.fifthValue = xmppManager;
        this.sixthValue = coroutineScope;
        this.secondState = secondState;
        this.thirdState = thirdState;
        this.fourthState = fourthState;
        this.fifthState = fifthState;
        this.sixthState = sixthState;
        this.firstValue = firstValue;
        this.secondValue = secondValue;
        this.thirdValue = thirdValue;
        this.seventhState = seventhState;
        this.eighthState = eighthState;
    }

    public ScreenContentLambda7(
            final MutableState firstState,
            final MutableState secondState,
            final MutableState thirdState,
            final MutableState fourthState,
            final MutableState fifthState,
            final MutableState sixthState,
            final MutableState firstValue,
            final MutableState secondValue,
            final MutableState thirdValue,
            final MutableState seventhState,
            final MutableState eighthState,
            final MutableState fourthValue,
            final MutableState fifthValue,
            final MutableState sixthValue) {
        // Takes fourteen MutableStates in exactly the order onRoomOffersAction receives them, so
        // fields map one-to-one to its arguments.
        this.mode = 1;
        this.firstState = firstState;
        this.secondState = secondState;
        this.thirdState = thirdState;
        this.fourthState = fourthState;
        this.fifthState = fifthState;
        this.sixthState = sixthState;
        this.firstValue = firstValue;
        this.secondValue = secondValue;
        this.thirdValue = thirdValue;
        this.seventhState = seventhState;
        this.eighthState = eighthState;
        this.fourthValue = fourthValue;
        this.fifthValue = fifthValue;
        this.sixthValue = sixthValue;
    }

    public ScreenContentLambda7(
            final String stateMutableM,
            final ColumnScope2 columnScopeHeghto,
            final SnapshotStateList remDialogS,
            final MutableState state0,
            final XoPageViewModel xoViewModel,
            final MutableState stateC,
            final MutableState state1,
            final MutableState state2,
            final MutableState state3,
            final MutableLongState mutableLongDelete,
            final MutableLongState mutableLongRevoke,
            final MutableState state4,
            final String actorJid,
            final MutableIntState mutableIntErrorKind) {
        // The XO-records call reads fourthValue first, then firstValue and secondValue, to rebuild
        // this constructor's parameter order.
        this.mode = 2;
        this.fourthValue = stateMutableM;
        this.firstValue = columnScopeHeghto;
        this.secondValue = remDialogS;
        this.firstState = state0;
        this.thirdValue = xoViewModel;
        this.secondState = stateC;
        this.thirdState = state1;
        this.fourthState = state2;
        this.fifthState = state3;
        this.seventhState = mutableLongDelete;
        this.eighthState = mutableLongRevoke;
        this.sixthState = state4;
        this.fifthValue = actorJid;
        this.sixthValue = mutableIntErrorKind;
    }

    @Override
    public final Object invoke() {
        // Only the three constructors set the mode, to 0, 1 or 2. Mode 2 falls to the default, so
        // any other value would also take the XO-records path.
        switch (this.mode) {
            case 0: {
                // These casts succeed only because the mode-0 constructor stored exactly these
                // types. A mismatch would surface as ClassCastException when invoke runs, not at
                // construction.
                return AudioAdminScreenKt.applyTargetMutation((AudioAdminTargetMutation)this.fourthValue, this.firstState, (XmppManager)this.fifthValue, (CoroutineScope)this.sixthValue, this.secondState, this.thirdState, this.fourthState, this.fifthState, this.sixthState, (MutableState)this.firstValue, (MutableState)this.secondValue, (MutableState)this.thirdValue, this.seventhState, this.eighthState);
            }
            case 1: {
                return RoomOffersAdminScreenKt.onRoomOffersAction(this.firstState, this.secondState, this.thirdState, this.fourthState, this.fifthState, this.sixthState, (MutableState)this.firstValue, (MutableState)this.secondValue, (MutableState)this.thirdValue, this.seventhState, this.eighthState, (MutableState)this.fourthValue, (MutableState)this.fifthValue, (MutableState)this.sixthValue);
            }
            default: {
                return XoRecordsScreenKt.onXoRecordsAction((String)this.fourthValue, (ColumnScope2)this.firstValue, (SnapshotStateList)this.secondValue, this.firstState, (XoPageViewModel)this.thirdValue, this.secondState, this.thirdState, this.fourthState, this.fifthState, (MutableLongState)this.seventhState, (MutableLongState)this.eighthState, this.sixthState, (String)this.fifthValue, (MutableIntState)this.sixthValue);
            }
        }
    }
}
