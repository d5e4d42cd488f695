/*
 * Function3 used as composable content, taking an AnnouncementsState, the Composer and an int.
 * Each constructor fixes kind and spreads its arguments over shared fields whose names do not
 * match what either variant stores in them. invoke casts the fields back and forwards them,
 * followed by its own three arguments, to that kind's content function. The two constructors put
 * different types in the same fields, so a field may be read only with the casts of its own
 * branch.
 */
package unnamed;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.MutableLongState;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;
import androidx.compose.runtime.snapshots.SnapshotStateList;

import biz.selvitia.app.data.xmpp.XmppManager;
import biz.selvitia.app.features.admin.RoomInvitesAdminScreenKt;
import biz.selvitia.app.features.xo.XoPageViewModel;
import biz.selvitia.app.features.xo.XoRecordsScreenKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function3;

import kotlinx.coroutines.CoroutineScope;

// kind 0 renders the room invites admin content, any other kind the XO records content
public final class ScreenComposableLambda implements Function3 {

    public final int kind;

    public final MutableState stateFive;

    public final MutableState stateSix;

    public final MutableState flagOne;

    /**
     * Kind 0 puts a MutableState here, kind 1 a SnapshotStateList.
     */
    public final Object items;

    public final MutableState stateFour;

    public final MutableState stateSeven;

    public final MutableState stateThree;

    /**
     * Kind 0 stores a MutableState here and kind 1 a Function0. onDismiss, onConfirm and onSelect
     * follow the same split.
     */
    public final Object onBack;

    /**
     * Holds the XmppManager for kind 0 and a State for kind 1.
     */
    public final Object state;

    /**
     * Holds a MutableState for kind 0 and the XoPageViewModel for kind 1.
     */
    public final Object viewModel;

    /**
     * Declared as MutableState, but kind 1 stores MutableLongState objects here and in rangeEnd,
     * and invoke casts them back.
     */
    public final MutableState rangeStart;

    /**
     * Both kinds store their one MutableIntState here and pass it on without a cast.
     */
    public final MutableIntState counter;

    public final Object onSelect;

    /**
     * Holds a MutableState for kind 0 and the second String for kind 1.
     */
    public final Object title;

    /**
     * Holds a CoroutineScope for kind 0 and the first String for kind 1.
     */
    public final Object scope;

    public final MutableState flagTwo;

    public final MutableState rangeEnd;

    public final Object onConfirm;

    public final Object onDismiss;

    /**
     * The sixteen MutableState arguments go in order to flagOne through stateSeven, then onBack,
     * onDismiss, onConfirm, items, viewModel, onSelect, title, rangeStart and rangeEnd. So
     * mutableState8 becomes onBack and mutableState16 becomes rangeEnd.
     */
    public ScreenComposableLambda(MutableIntState mutableIntState, MutableState mutableState, MutableState mutableState2, MutableState mutableState3, MutableState mutableState4, MutableState mutableState5, MutableState mutableState6, MutableState mutableState7, MutableState mutableState8, MutableState mutableState9, MutableState mutableState10, MutableState mutableState11, MutableState mutableState12, MutableState mutableState13, MutableState mutableState14, MutableState mutableState15, MutableState mutableState16, XmppManager xmppManager, CoroutineScope coroutineScope) {
        this.kind = 0;
        this.scope = coroutineScope;
        this.state = xmppManager;
        this.flagOne = mutableState;
        this.flagTwo = mutableState2;
        this.stateThree = mutableState3;
        this.stateFour = mutableState4;
        this.stateFive = mutableState5;
        this.stateSix = mutableState6;
        this.stateSeven = mutableState7;
        this.onBack = mutableState8;
        this.onDismiss = mutableState9;
        this.counter = mutableIntState;
        this.onConfirm = mutableState10;
        this.items = mutableState11;
        this.viewModel = mutableState12;
        this.onSelect = mutableState13;
        this.title = mutableState14;
        this.rangeStart = mutableState15;
        this.rangeEnd = mutableState16;
    }

    /**
     * obj is cast to AnnouncementsState, obj2 to Composer, and obj3 is unboxed from Integer, so a
     * null obj3 throws NullPointerException.
     */
    @Override // kotlin.jvm.functions.Function3
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        switch (this.kind) {
            case 0:
                // The scope and XmppManager, which the constructor took last, are passed first.
                // The sixteen states follow in constructor order, with the MutableIntState between
                // the ninth and tenth.
                return RoomInvitesAdminScreenKt.roomInvitesContent((CoroutineScope) this.scope, (XmppManager) this.state, this.flagOne, this.flagTwo, this.stateThree, this.stateFour, this.stateFive, this.stateSix, this.stateSeven, (MutableState) this.onBack, (MutableState) this.onDismiss, this.counter, (MutableState) this.onConfirm, (MutableState) this.items, (MutableState) this.viewModel, (MutableState) this.onSelect, (MutableState) this.title, this.rangeStart, this.rangeEnd, (AnnouncementsState) obj, (Composer) obj2, ((Integer) obj3).intValue());
            default:
                // The order here is not field order: the String in scope comes first, and the
                // String in title comes twelfth, between onSelect and stateThree.
                return XoRecordsScreenKt.xoRecordsContent((String) this.scope, (State) this.state, (Function0) this.onBack, (Function0) this.onDismiss, (Function0) this.onConfirm, this.flagOne, this.flagTwo, (SnapshotStateList) this.items, this.counter, (XoPageViewModel) this.viewModel, (Function0) this.onSelect, (String) this.title, this.stateThree, this.stateFour, this.stateFive, this.stateSix, this.stateSeven, (MutableLongState) this.rangeStart, (MutableLongState) this.rangeEnd, (AnnouncementsState) obj, (Composer) obj2, ((Integer) obj3).intValue());
        }
    }

    /**
     * The first String becomes scope and the second becomes title. The four Function0 arguments
     * fill onBack, onDismiss, onConfirm and onSelect, in that order.
     */
    public ScreenComposableLambda(MutableIntState mutableIntState, MutableLongState mutableLongState, MutableLongState mutableLongState2, MutableState mutableState, MutableState mutableState2, MutableState mutableState3, MutableState mutableState4, MutableState mutableState5, MutableState mutableState6, MutableState mutableState7, State state, SnapshotStateList snapshotStateList, XoPageViewModel xoPageViewModel, String str, String str2, Function0 function0, Function0 function02, Function0 function03, Function0 function04) {
        this.kind = 1;
        this.scope = str;
        this.state = state;
        this.onBack = function0;
        this.onDismiss = function02;
        this.onConfirm = function03;
        this.flagOne = mutableState;
        this.flagTwo = mutableState2;
        this.items = snapshotStateList;
        this.counter = mutableIntState;
        this.viewModel = xoPageViewModel;
        this.onSelect = function04;
        this.title = str2;
        this.stateThree = mutableState3;
        this.stateFour = mutableState4;
        this.stateFive = mutableState5;
        this.stateSix = mutableState6;
        this.stateSeven = mutableState7;
        this.rangeStart = mutableLongState;
        this.rangeEnd = mutableLongState2;
    }
}
