/*
 * Packages the inputs of two different screens into one three-argument composable function that
 * takes a layout scope, a Composer and a changed-flags integer. Each constructor fixes kind and
 * files its arguments into shared, loosely typed fields. invoke then casts those fields back to
 * the types that constructor took and forwards them to either the bundle phrases screen or the
 * roster screen. Because one field holds different types per kind, what a field means depends on
 * which constructor built the instance.
 */
package unnamed;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;

import biz.selvitia.app.features.offers.BundleCheckoutSession;
import biz.selvitia.app.features.offers.BundlePhrasesScreenKt;
import biz.selvitia.app.features.roomsupport.RoomSupportViewModel;
import biz.selvitia.app.features.roster.RosterScreenKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function3;

import kotlinx.coroutines.CoroutineScope;

public final class ScreenContentLambda implements Function3 {
    public final int kind;
    public final Function0 onAction;
    /**
     * Holds the CoroutineScope for kind 0 and the RoomSupportViewModel for kind 1.
     */
    public final Object holder;
    /**
     * Holds a BundleCheckoutSession for kind 0 and a Function0 action for kind 1.
     */
    public final Object session;
    public final MutableState state;
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;
    public final Object fifth;
    /**
     * Typed as State so both constructors fit: kind 0 stores a MutableIntState here and kind 1 a
     * plain State.
     */
    public final State indexState;
    public final Object sixth;
    public final Object seventh;
    public final State eighth;
    public final State ninth;
    public final State tenth;

    /**
     * Kind 0 passes only state holders plus the session, and its scope goes into holder. The
     * parameter order differs from the order invoke forwards them in, where state comes before
     * first and indexState sits after fifth.
     */
    public ScreenContentLambda(MutableIntState indexState, MutableState state, MutableState first, MutableState second, MutableState third, MutableState fourth, MutableState fifth, MutableState sixth, MutableState seventh, MutableState eighth, MutableState ninth, MutableState tenth, BundleCheckoutSession session, Function0 onAction, CoroutineScope scope) {
        this.kind = 0;
        this.onAction = onAction;
        this.holder = scope;
        this.session = session;
        this.state = state;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.fifth = fifth;
        this.indexState = indexState;
        this.sixth = sixth;
        this.seventh = seventh;
        this.eighth = eighth;
        this.ninth = ninth;
        this.tenth = tenth;
    }

    /**
     * Kind 1 fills session and first through seventh with its seven Function0 actions, and puts
     * its four State values in eighth, ninth, tenth and indexState.
     */
    public ScreenContentLambda(Function0 onAction, RoomSupportViewModel viewModel, Function0 session, Function0 first, Function0 second, Function0 third, Function0 fourth, Function0 fifth, Function0 sixth, Function0 seventh, MutableState state, State eighth, State ninth, State tenth, State indexState) {
        this.kind = 1;
        this.onAction = onAction;
        this.holder = viewModel;
        this.session = session;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.fifth = fifth;
        this.sixth = sixth;
        this.seventh = seventh;
        this.state = state;
        this.eighth = eighth;
        this.ninth = ninth;
        this.tenth = tenth;
        this.indexState = indexState;
    }

    @Override // kotlin.jvm.functions.Function3
    public final Object invoke(Object scopeArg, Object composerArg, Object changedArg) {
        switch (this.kind) {
            case 0:
                u94 columnScope = (u94) scopeArg;
                Composer composer = (Composer) composerArg;
                int intValue = ((Integer) changedArg).intValue();
                // Casting back to MutableState works only because the kind 0 constructor stored a
                // MutableState in each of these fields.
                return BundlePhrasesScreenKt.phrasesScreenContent(this.onAction, (CoroutineScope) this.holder, (BundleCheckoutSession) this.session, this.state, (MutableState) this.first, (MutableState) this.second, (MutableState) this.third, (MutableState) this.fourth, (MutableState) this.fifth, (MutableIntState) this.indexState, (MutableState) this.sixth, (MutableState) this.seventh, (MutableState) this.eighth, (MutableState) this.ninth, (MutableState) this.tenth, columnScope, composer, intValue);
            default:
                ContentScope contentScope = (ContentScope) scopeArg;
                Composer composer2 = (Composer) composerArg;
                int intValue2 = ((Integer) changedArg).intValue();
                return RosterScreenKt.rosterScreenContent(this.onAction, (RoomSupportViewModel) this.holder, (Function0) this.session, (Function0) this.first, (Function0) this.second, (Function0) this.third, (Function0) this.fourth, (Function0) this.fifth, (Function0) this.sixth, (Function0) this.seventh, this.state, this.eighth, this.ninth, this.tenth, this.indexState, contentScope, composer2, intValue2);
        }
    }
}
