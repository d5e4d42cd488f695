/*
 * Adapts the ConfirmButton composable into a Function2 that takes a Composer and an int. The
 * constructor captures an XmppManager, a StageOfferChange, a coroutine scope and seven
 * MutableState holders. invoke forwards all of them unchanged, together with the Composer and int
 * it receives, and returns ConfirmButton's result.
 */
package biz.selvitia.app.features.audio;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;

import biz.selvitia.app.data.xmpp.XmppManager;

import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

public final class StageOfferAdminContent implements Function2 {
    public final MutableState $error$delegate;
    public final MutableState $invite$delegate;
    public final StageOfferChange $offerChange;
    public final XmppManager $manager;
    public final CoroutineScope $scope;
    public final MutableState $speakers$delegate;
    public final MutableState $listeners$delegate;
    public final MutableState $mute$delegate;
    public final MutableState $hand$delegate;
    public final MutableState $loading$delegate;

    /**
     * The constructor's parameter order differs from ConfirmButton's argument order. The first two
     * states become speakers and listeners, the third becomes invite, the fourth error, then mute,
     * hand and loading. Swapping states here would pass the wrong values to the button without any
     * error.
     */
    public StageOfferAdminContent(XmppManager xmppManager, StageOfferChange stageOfferChange, CoroutineScope coroutineScope, MutableState mutableState, MutableState mutableState2, MutableState mutableState3, MutableState mutableState4, MutableState mutableState5, MutableState mutableState6, MutableState mutableState7) {
        this.$speakers$delegate = mutableState;
        this.$listeners$delegate = mutableState2;
        this.$manager = xmppManager;
        this.$offerChange = stageOfferChange;
        this.$invite$delegate = mutableState3;
        this.$error$delegate = mutableState4;
        this.$scope = coroutineScope;
        this.$mute$delegate = mutableState5;
        this.$hand$delegate = mutableState6;
        this.$loading$delegate = mutableState7;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        // The casts assume the first argument is a Composer and the second a boxed Integer. Any
        // other type fails with ClassCastException, and a null second argument fails on unboxing.
        Composer composer = (Composer) obj;
        int intValue = ((Integer) obj2).intValue();
        return AudioStageOfferAdminScreenKt.ConfirmButton(this.$speakers$delegate, this.$listeners$delegate, this.$manager, this.$offerChange, this.$invite$delegate, this.$error$delegate, this.$scope, this.$mute$delegate, this.$hand$delegate, this.$loading$delegate, composer, intValue);
    }
}
