/*
 * A single Function2 class provides the composable content for three screens: bundle offers, chat,
 * and the main activity's full-screen content. Each of its three constructors fixes kind to 0, 1
 * or 2 and fills the same fourteen slots. The slot names follow no single order, so the slot that
 * holds a given value differs by kind. invoke receives the Composer and a boxed int and forwards
 * both, after the captured values, to the static content function for that kind.
 */
package unnamed;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;

import biz.selvitia.app.MainActivity;
import biz.selvitia.app.data.local.AppSettings;
import biz.selvitia.app.features.chat.ChatScreenKt;
import biz.selvitia.app.features.chat.ChatViewModel;
import biz.selvitia.app.features.offers.BundleCheckoutSession;
import biz.selvitia.app.features.offers.BundleOffersScreenKt;
import biz.selvitia.app.features.offers.BundlePurchase;
import biz.selvitia.app.features.offers.BundlePurchaseJournal;
import biz.selvitia.app.features.roomactivity.DrawingRoomController;

import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

public final class ComposeScreenLambda implements Function2 {
    public final int kind;
    /**
     * primaryState and secondaryState are declared as MutableState, so every kind must supply a
     * MutableState for them, unlike the Object slots.
     */
    public final MutableState primaryState;
    public final Object seventh;
    public final Object eighth;
    public final Object ninth;
    public final Object tenth;
    public final MutableState secondaryState;
    public final Object eleventh;
    public final Object first;
    public final Object second;
    public final Object third;
    public final boolean flag;
    public final Object fourth;
    public final Object fifth;
    public final Object sixth;

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object composer, Object changed) {
        // changed is cast to Integer and unboxed, so a null or non-Integer second argument fails
        // here before any content is built.
        switch (this.kind) {
            case 0:
                // Kind 0 reads the slots in their declaration order, so seventh holds the
                // CoroutineScope and first to sixth hold the later MutableStates.
                return BundleOffersScreenKt.bundleOffersScreenContent(this.primaryState, (CoroutineScope) this.seventh, (BundleCheckoutSession) this.eighth, (BundleCheckoutSession) this.ninth, (BundlePurchase) this.tenth, this.secondaryState, (BundlePurchaseJournal) this.eleventh, (MutableState) this.first, (MutableState) this.second, (MutableState) this.third, this.flag, (MutableState) this.fourth, (MutableState) this.fifth, (MutableState) this.sixth, (Composer) composer, ((Integer) changed).intValue());
            case 1:
                // Kind 1 reads second to eighth as the ChatViewModel and six Function0 callbacks,
                // and passes first, a MutableState, late in the call.
                return ChatScreenKt.chatScreenContent((ChatViewModel) this.second, (Function0) this.third, (Function0) this.fourth, (Function0) this.fifth, (Function0) this.sixth, (Function0) this.seventh, (Function0) this.eighth, this.primaryState, this.secondaryState, (List) this.ninth, this.flag, (DrawingRoomController) this.tenth, (MutableState) this.first, (State) this.eleventh, (Composer) composer, ((Integer) changed).intValue());
            default:
                // Kind 2 lands in the default branch; here first holds the MainActivity and second
                // a String, whereas in kind 0 both are MutableStates.
                return MainActivity.invokeFullScreenContent((MainActivity) this.first, (String) this.second, (State) this.third, (State) this.fourth, (a04) this.fifth, this.primaryState, (CoroutineScope) this.seventh, this.flag, (State) this.sixth, (AppSettings) this.eighth, this.secondaryState, (State) this.ninth, (State) this.tenth, (State) this.eleventh, (Composer) composer, ((Integer) changed).intValue());
        }
    }

    /**
     * Kind 0 constructor: each argument goes to the slot at the same position in the field
     * declarations, which is the order invoke reads them back.
     */
    public ComposeScreenLambda(MutableState mutableState, CoroutineScope coroutineScope, BundleCheckoutSession bundleCheckoutSession, BundleCheckoutSession bundleCheckoutSession2, BundlePurchase bundlePurchase, MutableState mutableState2, BundlePurchaseJournal bundlePurchaseJournal, MutableState mutableState3, MutableState mutableState4, MutableState mutableState5, boolean flag, MutableState mutableState6, MutableState mutableState7, MutableState mutableState8) {
        this.kind = 0;
        this.primaryState = mutableState;
        this.seventh = coroutineScope;
        this.eighth = bundleCheckoutSession;
        this.ninth = bundleCheckoutSession2;
        this.tenth = bundlePurchase;
        this.secondaryState = mutableState2;
        this.eleventh = bundlePurchaseJournal;
        this.first = mutableState3;
        this.second = mutableState4;
        this.third = mutableState5;
        this.flag = flag;
        this.fourth = mutableState6;
        this.fifth = mutableState7;
        this.sixth = mutableState8;
    }

    /**
     * Kind 1 constructor: the ChatViewModel and the Function0 callbacks fill second to eighth, and
     * the one extra MutableState goes to first; invoke reads them back with the same mapping.
     */
    public ComposeScreenLambda(ChatViewModel chatViewModel, Function0 function0, Function0 function02, Function0 function03, Function0 function04, Function0 function05, Function0 function06, MutableState mutableState, MutableState mutableState2, List list, boolean flag, DrawingRoomController drawingRoomController, MutableState mutableState3, State state) {
        this.kind = 1;
        this.second = chatViewModel;
        this.third = function0;
        this.fourth = function02;
        this.fifth = function03;
        this.sixth = function04;
        this.seventh = function05;
        this.eighth = function06;
        this.primaryState = mutableState;
        this.secondaryState = mutableState2;
        this.ninth = list;
        this.flag = flag;
        this.tenth = drawingRoomController;
        this.first = mutableState3;
        this.eleventh = state;
    }

    /**
     * Kind 2 constructor: its first five arguments fill first to fifth, and each later argument
     * goes to the slot from which invoke passes it to invokeFullScreenContent.
     */
    public ComposeScreenLambda(MainActivity mainActivity, String str, State state, State state2, a04 navController, MutableState mutableState, CoroutineScope coroutineScope, boolean flag, State state3, AppSettings appSettings, MutableState mutableState2, State state4, State state5, State state6) {
        this.kind = 2;
        this.first = mainActivity;
        this.second = str;
        this.third = state;
        this.fourth = state2;
        this.fifth = navController;
        this.primaryState = mutableState;
        this.seventh = coroutineScope;
        this.flag = flag;
        this.sixth = state3;
        this.eighth = appSettings;
        this.secondaryState = mutableState2;
        this.ninth = state4;
        this.tenth = state5;
        this.eleventh = state6;
    }
}
