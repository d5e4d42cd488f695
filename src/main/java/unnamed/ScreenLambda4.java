/*
 * Holds what one of three composable screens captured and, when Compose invokes it with a content
 * scope, composer and changed flags, calls that screen's content function. Each constructor fixes
 * mode, 0 for bundle phrases, 1 for a native admin tool and 2 for room support, and reuses the
 * same generic fields for unrelated values. invoke casts each field back to the type its mode's
 * constructor stored and forwards them in the target function's order, so constructor, field and
 * call must change together.
 */
package unnamed;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;
import androidx.compose.ui.platform.ClipboardManager;

import biz.selvitia.app.features.admin.NativeAdminScreensKt;
import biz.selvitia.app.features.admin.NativeAdminState;
import biz.selvitia.app.features.admin.NativeAdminTool;
import biz.selvitia.app.features.offers.BundleCheckoutSession;
import biz.selvitia.app.features.offers.BundlePhrasesScreenKt;
import biz.selvitia.app.features.roomsupport.RoomSupportViewModel;
import biz.selvitia.app.features.roster.RosterScreenKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

import kotlinx.coroutines.CoroutineScope;

/** Composable content lambda shared by three screens; {@code mode} picks which one is built. */
public final class ScreenLambda4 implements Function3 {
    /**
     * Set only by the constructors, to 0, 1 or 2; invoke sends every value other than 0 and 1 to
     * the support content.
     */
    public final int mode;
    public final Object callback;
    public final Object scope;
    public final Object session;
    public final MutableState stateA;
    public final Object stateB;
    public final Object stateC;
    public final Object stateD;
    public final Object stateE;
    public final Object stateF;
    /**
     * stateL is a MutableIntState in mode 0, the onResult Function2 in mode 1 and a State in mode
     * 2.
     */
    public final Object stateL;
    public final Object stateG;
    public final Object stateH;
    /**
     * Typed State, but modes 0 and 1 store a MutableState here and cast it back in invoke.
     */
    public final State stateI;
    public final Object stateJ;
    public final Object stateK;

    public ScreenLambda4(MutableIntState stateL, MutableState stateA, MutableState stateB, MutableState stateC, MutableState stateD, MutableState stateE, MutableState stateF, MutableState stateG, MutableState stateH, MutableState stateI, MutableState stateJ, MutableState stateK, BundleCheckoutSession session, Function0 callback, CoroutineScope scope) {
        this.mode = 0;
        this.callback = callback;
        this.scope = scope;
        this.session = session;
        this.stateA = stateA;
        this.stateB = stateB;
        this.stateC = stateC;
        this.stateD = stateD;
        this.stateE = stateE;
        this.stateF = stateF;
        this.stateL = stateL;
        this.stateG = stateG;
        this.stateH = stateH;
        this.stateI = stateI;
        this.stateJ = stateJ;
        this.stateK = stateK;
    }

    /**
     * Mode 1 reuses fields by position: callback gets the tool, scope the admin state, session
     * onRun, stateJ onToolAction, stateK the clipboard and stateL onResult.
     */
    public ScreenLambda4(MutableState stateA, MutableState stateB, MutableState stateC, MutableState stateD, MutableState stateE, MutableState stateF, MutableState stateG, MutableState stateH, MutableState stateI, ClipboardManager clipboardManager, NativeAdminState nativeAdminState, NativeAdminTool nativeAdminTool, Function1 onToolAction, Function2 onRun, Function2 onResult) {
        this.mode = 1;
        this.callback = nativeAdminTool;
        this.scope = nativeAdminState;
        this.session = onRun;
        this.stateJ = onToolAction;
        this.stateK = clipboardManager;
        this.stateL = onResult;
        this.stateA = stateA;
        this.stateB = stateB;
        this.stateC = stateC;
        this.stateD = stateD;
        this.stateE = stateE;
        this.stateF = stateF;
        this.stateG = stateG;
        this.stateH = stateH;
        this.stateI = stateI;
    }

    /**
     * Mode 2: callback, session and stateB to stateH hold Function0 callbacks, scope the view
     * model, and stateI to stateL hold States.
     */
    public ScreenLambda4(Function0 callback, RoomSupportViewModel roomSupportViewModel, Function0 session, Function0 stateB, Function0 stateC, Function0 stateD, Function0 stateE, Function0 stateF, Function0 stateG, Function0 stateH, MutableState stateA, State stateI, State stateJ, State stateK, State stateL) {
        this.mode = 2;
        this.callback = callback;
        this.scope = roomSupportViewModel;
        this.session = session;
        this.stateB = stateB;
        this.stateC = stateC;
        this.stateD = stateD;
        this.stateE = stateE;
        this.stateF = stateF;
        this.stateG = stateG;
        this.stateH = stateH;
        this.stateA = stateA;
        this.stateI = stateI;
        this.stateJ = stateJ;
        this.stateK = stateK;
        this.stateL = stateL;
    }

    @Override // kotlin.jvm.functions.Function3
    public final Object invoke(Object contentScope, Object composer, Object changed) {
        switch (this.mode) {
            case 0:
                // stateL is passed tenth here, between stateF and stateG, matching phraseContent's
                // parameter list.
                return BundlePhrasesScreenKt.phraseContent((Function0) callback, (CoroutineScope) scope, (BundleCheckoutSession) session, stateA, (MutableState) stateB, (MutableState) stateC, (MutableState) stateD, (MutableState) stateE, (MutableState) stateF, (MutableIntState) stateL, (MutableState) stateG, (MutableState) stateH, (MutableState) stateI, (MutableState) stateJ, (MutableState) stateK, (c64) contentScope, (Composer) composer, ((Integer) changed).intValue());
            case 1:
                return NativeAdminScreensKt.toolContent((NativeAdminTool) callback, (NativeAdminState) scope, (Function2) session, (Function1) stateJ, (ClipboardManager) stateK, (Function2) stateL, stateA, (MutableState) stateB, (MutableState) stateC, (MutableState) stateD, (MutableState) stateE, (MutableState) stateF, (MutableState) stateG, (MutableState) stateH, (MutableState) stateI, (c64) contentScope, (Composer) composer, ((Integer) changed).intValue());
            default:
                // stateA goes through uncast as MutableState and stateI as State, since the fields
                // already carry those types.
                return RosterScreenKt.supportContent((Function0) callback, (RoomSupportViewModel) scope, (Function0) session, (Function0) stateB, (Function0) stateC, (Function0) stateD, (Function0) stateE, (Function0) stateF, (Function0) stateG, (Function0) stateH, stateA, stateI, (State) stateJ, (State) stateK, (State) stateL, (ContentScope) contentScope, (Composer) composer, ((Integer) changed).intValue());
        }
    }
}
