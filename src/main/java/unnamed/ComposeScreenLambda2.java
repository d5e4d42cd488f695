/*
 * Holds the captured values for one of three Compose column-content lambdas and forwards them,
 * with the scope, composer and change flags, to that screen's content function. Each constructor
 * fixes kind and fills every field the screen needs. invoke later switches on kind and casts each
 * field back to the type that constructor took. The shared argument fields change type between
 * kinds, so a field has to be read only through the branch that matches the constructor that set
 * it.
 */
package unnamed;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.MutableLongState;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;
import androidx.compose.runtime.snapshots.SnapshotStateList;
import androidx.compose.runtime.snapshots.SnapshotStateMap;
import androidx.compose.ui.platform.ClipboardManager;

import biz.selvitia.app.data.xmpp.XmppManager;
import biz.selvitia.app.features.admin.ClientSessionsScreenKt;
import biz.selvitia.app.features.admin.RoomInvitesAdminScreenKt;
import biz.selvitia.app.features.admin.SessionAdminRequest;
import biz.selvitia.app.features.xo.XoPageViewModel;
import biz.selvitia.app.features.xo.XoRecordsScreenKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function3;

import kotlinx.coroutines.CoroutineScope;

// One class for three screens' content lambdas; kind selects the screen.
public final class ComposeScreenLambda2 implements Function3 {
    /**
     * stateC to stateI keep the same relative order in all three branches, though their positions
     * in each call differ.
     */
    public final MutableState stateD;
    public final MutableState stateE;
    public final MutableState stateF;
    public final MutableState stateG;
    public final MutableState stateH;
    public final MutableState stateI;
    /**
     * Holds the SessionAdminRequest for kind 0, the XmppManager for kind 1 and a State for kind 2.
     */
    public final Object argument1;
    /**
     * Typed Object because it holds a SnapshotStateMap for kind 0, a MutableState for kind 1 and a
     * MutableLongState for kind 2.
     */
    public final Object argument11;
    /**
     * A Function0 for kinds 0 and 2, and a MutableIntState for kind 1.
     */
    public final Object argument2;
    public final Object argument3;
    public final Object argument4;
    public final Object argument5;
    /**
     * argument6 and argument10 are declared MutableState, so branches 0 and 1 pass them uncast.
     * Branch 2 narrows them to MutableIntState and MutableLongState, which the kind 2 constructor
     * stored here as subtypes.
     */
    public final MutableState argument6;
    public final Object argument7;
    public final Object argument8;
    public final Object argument9;
    public final MutableState argument10;
    /**
     * Set only by the constructors, to 0, 1 or 2. Any value other than 0 and 1 reaches the records
     * branch.
     */
    public final int kind;
    /**
     * A CoroutineScope for kinds 0 and 1, and a String that the records content receives first for
     * kind 2.
     */
    public final Object receiver;
    public final MutableState stateC;

    /**
     * Kind 0 constructor. Its parameter order differs from the order of the call in invoke, so a
     * new capture has to be added both here and in the matching branch.
     */
    public ComposeScreenLambda2(MutableState stateC, MutableState stateD, MutableState stateE, MutableState stateF, MutableState stateG, MutableState stateH, MutableState stateI, MutableState argument4, MutableState argument5, MutableState argument6, MutableState argument7, MutableState argument8, MutableState argument9, MutableState argument10, SnapshotStateMap argument11, ClipboardManager argument3, SessionAdminRequest argument1, Function0 argument2, CoroutineScope receiver) {
        this.kind = 0;
        this.receiver = receiver;
        this.argument1 = argument1;
        this.argument2 = argument2;
        this.argument3 = argument3;
        this.stateC = stateC;
        this.stateD = stateD;
        this.stateE = stateE;
        this.argument11 = argument11;
        this.stateF = stateF;
        this.stateG = stateG;
        this.stateH = stateH;
        this.stateI = stateI;
        this.argument4 = argument4;
        this.argument5 = argument5;
        this.argument6 = argument6;
        this.argument7 = argument7;
        this.argument8 = argument8;
        this.argument9 = argument9;
        this.argument10 = argument10;
    }

    @Override
    public final Object invoke(Object scope, Object composer, Object changed) {
        // Fields are copied to locals first. Branches read some values through these locals and
        // others directly, with the same result.
        Object receiver = this.receiver;
        Object argument1 = this.argument1;
        Object argument2 = this.argument2;
        Object argument3 = this.argument3;
        Object argument4 = this.argument4;
        Object argument5 = this.argument5;
        Object argument9 = this.argument9;
        Object argument11 = this.argument11;
        int changedFlags = ((Integer) changed).intValue();
        switch (this.kind) {
            case 0:
                // Example of the reordering: argument11, the SnapshotStateMap, goes right after
                // stateE and before stateF, not near the end.
                return ClientSessionsScreenKt.renderScreenList((CoroutineScope) receiver, (SessionAdminRequest) argument1, (Function0) argument2, (ClipboardManager) argument3, this.stateC, this.stateD, this.stateE, (SnapshotStateMap) argument11, this.stateF, this.stateG, this.stateH, this.stateI, (MutableState) argument4, (MutableState) argument5, this.argument6, (MutableState) this.argument7, (MutableState) this.argument8, (MutableState) argument9, this.argument10, (ColumnScope2) scope, (Composer) composer, changedFlags);
            case 1:
                // In this branch argument2 is the MutableIntState, and argument3 and argument11
                // are plain MutableStates passed just before the scope.
                return RoomInvitesAdminScreenKt.buildScreenContent((CoroutineScope) receiver, (XmppManager) argument1, this.stateC, this.stateD, this.stateE, this.stateF, this.stateG, this.stateH, this.stateI, (MutableState) argument4, (MutableState) argument5, (MutableIntState) argument2, this.argument6, (MutableState) this.argument7, (MutableState) this.argument8, (MutableState) argument9, this.argument10, (MutableState) argument3, (MutableState) argument11, (ColumnScope2) scope, (Composer) composer, changedFlags);
            default:
                // receiver and argument9 are both Strings here. argument6 is narrowed to
                // MutableIntState, and argument10 and argument11 to MutableLongState.
                return XoRecordsScreenKt.buildRecordsContent((String) receiver, (State) argument1, (Function0) argument2, (Function0) argument3, (Function0) argument4, this.stateC, this.stateD, (SnapshotStateList) argument5, (MutableIntState) this.argument6, (XoPageViewModel) this.argument7, (Function0) this.argument8, (String) argument9, this.stateE, this.stateF, this.stateG, this.stateH, this.stateI, (MutableLongState) this.argument10, (MutableLongState) argument11, (ColumnScope2) scope, (Composer) composer, changedFlags);
        }
    }

    /**
     * Kind 1 constructor. The MutableIntState comes first in the parameter list but is stored in
     * argument2.
     */
    public ComposeScreenLambda2(MutableIntState argument2, MutableState stateC, MutableState stateD, MutableState stateE, MutableState stateF, MutableState stateG, MutableState stateH, MutableState stateI, MutableState argument4, MutableState argument5, MutableState argument6, MutableState argument7, MutableState argument8, MutableState argument9, MutableState argument10, MutableState argument3, MutableState argument11, XmppManager argument1, CoroutineScope receiver) {
        this.kind = 1;
        this.receiver = receiver;
        this.argument1 = argument1;
        this.stateC = stateC;
        this.stateD = stateD;
        this.stateE = stateE;
        this.stateF = stateF;
        this.stateG = stateG;
        this.stateH = stateH;
        this.stateI = stateI;
        this.argument4 = argument4;
        this.argument5 = argument5;
        this.argument2 = argument2;
        this.argument6 = argument6;
        this.argument7 = argument7;
        this.argument8 = argument8;
        this.argument9 = argument9;
        this.argument10 = argument10;
        this.argument3 = argument3;
        this.argument11 = argument11;
    }

    /**
     * Kind 2 constructor. The two Strings go to receiver and argument9, and the four Function0
     * callbacks go to argument2, argument3, argument4 and argument8.
     */
    public ComposeScreenLambda2(MutableIntState argument6, MutableLongState argument10, MutableLongState argument11, MutableState stateC, MutableState stateD, MutableState stateE, MutableState stateF, MutableState stateG, MutableState stateH, MutableState stateI, State argument1, SnapshotStateList argument5, XoPageViewModel argument7, String receiver, String argument9, Function0 argument2, Function0 argument3, Function0 argument4, Function0 argument8) {
        this.kind = 2;
        this.receiver = receiver;
        this.argument1 = argument1;
        this.argument2 = argument2;
        this.argument3 = argument3;
        this.argument4 = argument4;
        this.stateC = stateC;
        this.stateD = stateD;
        this.argument5 = argument5;
        this.argument6 = argument6;
        this.argument7 = argument7;
        this.argument8 = argument8;
        this.argument9 = argument9;
        this.stateE = stateE;
        this.stateF = stateF;
        this.stateG = stateG;
        this.stateH = stateH;
        this.stateI = stateI;
        this.argument10 = argument10;
        this.argument11 = argument11;
    }
}
