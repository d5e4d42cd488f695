/*
 * Packs the arguments for one of eight screen-content functions into a single three-argument
 * callback. Each constructor fixes kind and spreads its arguments over twelve shared fields.
 * invoke uses kind to cast those fields back and call the matching function, adding p1 cast to
 * that function's scope type, p2 as the Composer and p3 unboxed to int as the last three
 * arguments. The field names say nothing about argument order; each kind uses the fields its own
 * way, so a constructor and its invoke branch must change together.
 */
package unnamed;

import android.content.Context;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;
import androidx.compose.ui.focus.FocusManager;
import androidx.compose.ui.platform.SoftwareKeyboardController;

import biz.selvitia.app.data.xmpp.XmppManager;
import biz.selvitia.app.features.admin.AccountRestrictionAdminScreenKt;
import biz.selvitia.app.features.admin.AccountRestrictionFeature;
import biz.selvitia.app.features.admin.RoomInvitesAdminScreenKt;
import biz.selvitia.app.features.admin.SessionAdminRequest;
import biz.selvitia.app.features.audio.AudioStageServiceScreenKt;
import biz.selvitia.app.features.audio.PendingStagePurchase;
import biz.selvitia.app.features.chat.ChatScreenKt;
import biz.selvitia.app.features.chat.ChatViewModel;
import biz.selvitia.app.features.chat.RoomProfileScreenKt;
import biz.selvitia.app.features.chat.RoomVisitorsScreenKt;
import biz.selvitia.app.features.offers.BundleCheckoutSession;
import biz.selvitia.app.features.offers.BundleOffersScreenKt;
import biz.selvitia.app.features.offers.OfferBundleStudioScreenKt;
import biz.selvitia.app.features.offers.OfferDraftSession;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

import kotlinx.coroutines.CoroutineScope;

public final class ScreenContentLambda2 implements Function3 {
    // Selects which screen content is rendered.
    public final int kind;
    /**
     * firstState and secondState are typed MutableState for every kind, so invoke passes them
     * without a cast.
     */
    public final MutableState firstState;
    public final MutableState secondState;
    /**
     * thirdValue through ninthValue are typed Object because their types vary by kind; thirdValue,
     * for instance, is a FocusManager for kind 3 and a MutableState for every other kind.
     */
    public final Object thirdValue;
    public final Object fourthValue;
    /**
     * Holds, by kind: the AccountRestrictionFeature (0), a State (1), the BundleCheckoutSession
     * (2), the ChatViewModel (3), the OfferDraftSession (4), the XmppManager (5) or a String (6
     * and the default).
     */
    public final Object subject;
    public final Object fifthValue;
    /**
     * Set from the CoroutineScope argument in every constructor and passed without a cast by every
     * branch.
     */
    public final CoroutineScope scope;
    /**
     * sixthValue varies the most: a SessionAdminRequest, XmppManager, MutableState,
     * SoftwareKeyboardController, MutableIntState or ChatViewModel, depending on kind.
     */
    public final Object sixthValue;
    public final Object seventhValue;
    /**
     * eighthValue is a Context for kind 0, a State for kind 6 and a String for the default branch,
     * so the general constructor's obj2 must match the kind given there.
     */
    public final Object eighthValue;
    public final Object ninthValue;

    /**
     * Always builds kind 1; audioStageServiceContent receives these eleven arguments in the order
     * this constructor takes them.
     */
    public ScreenContentLambda2(MutableState mutableState, MutableState mutableState2, MutableState mutableState3, MutableState mutableState4, State state, MutableState mutableState5, CoroutineScope coroutineScope, XmppManager xmppManager, PendingStagePurchase pendingStagePurchase, MutableIntState mutableIntState, MutableState mutableState6) {
        this.kind = 1;
        this.firstState = mutableState;
        this.secondState = mutableState2;
        this.thirdValue = mutableState3;
        this.fourthValue = mutableState4;
        this.subject = state;
        this.fifthValue = mutableState5;
        this.scope = coroutineScope;
        this.sixthValue = xmppManager;
        this.seventhValue = pendingStagePurchase;
        this.eighthValue = mutableIntState;
        this.ninthValue = mutableState6;
    }

    /**
     * The only constructor that takes kind as a parameter. Its values fit kind 6, with obj a
     * ChatViewModel and obj2 a State. They also fit any kind that reaches the default branch, such
     * as 7, with obj an XmppManager and obj2 a String. For both, invoke passes the arguments on in
     * this constructor's order. Kinds 0 to 5 expect other types in these fields, so their casts
     * throw ClassCastException.
     */
    public ScreenContentLambda2(MutableState mutableState, String str, MutableState mutableState2, MutableState mutableState3, MutableState mutableState4, MutableState mutableState5, MutableState mutableState6, CoroutineScope coroutineScope, Object obj, Object obj2, MutableState mutableState7, int i) {
        this.kind = i;
        this.firstState = mutableState;
        this.subject = str;
        this.secondState = mutableState2;
        this.thirdValue = mutableState3;
        this.fourthValue = mutableState4;
        this.fifthValue = mutableState5;
        this.ninthValue = mutableState6;
        this.scope = coroutineScope;
        this.sixthValue = obj;
        this.eighthValue = obj2;
        this.seventhValue = mutableState7;
    }

    @Override
    public final Object invoke(Object p1, Object p2, Object p3) {
        // Any kind other than 0 to 6 takes the default branch, so a negative or large kind renders
        // roomVisitorsContent.
        switch (this.kind) {
            case 0:
                // p1's type depends on the branch: ComposableSlotScope for kinds 0 and 1 and the
                // default, ComposableItemScope for kinds 2, 4, 5 and 6, and ChatContentScope for
                // kind 3. The caller must supply the matching type or the cast throws.
                ComposableSlotScope $this$TextField = (ComposableSlotScope) p1;
                Composer $composer = (Composer) p2;
                // p3 is unboxed with intValue(), so a null third argument throws
                // NullPointerException.
                int $changed = ((Integer) p3).intValue();
                return AccountRestrictionAdminScreenKt.accountRestrictionActionsContent((AccountRestrictionFeature) this.subject, this.scope, (SessionAdminRequest) this.sixthValue, this.firstState, this.secondState, (MutableState) this.thirdValue, (MutableState) this.fourthValue, (MutableState) this.fifthValue, (Context) this.eighthValue, (MutableState) this.ninthValue, (MutableState) this.seventhValue, $this$TextField, $composer, $changed);
            case 1:
                ComposableSlotScope $this$TextField2 = (ComposableSlotScope) p1;
                Composer $composer2 = (Composer) p2;
                int $changed2 = ((Integer) p3).intValue();
                // Here subject is cast to State; all other values come back in the order kind 1's
                // constructor took them.
                return AudioStageServiceScreenKt.audioStageServiceContent(this.firstState, this.secondState, (MutableState) this.thirdValue, (MutableState) this.fourthValue, (State) this.subject, (MutableState) this.fifthValue, this.scope, (XmppManager) this.sixthValue, (PendingStagePurchase) this.seventhValue, (MutableIntState) this.eighthValue, (MutableState) this.ninthValue, $this$TextField2, $composer2, $changed2);
            case 2:
                ComposableItemScope $this$DynamicAsyncImage = (ComposableItemScope) p1;
                Composer $composer3 = (Composer) p2;
                int $changed3 = ((Integer) p3).intValue();
                return BundleOffersScreenKt.bundleOffersCheckoutContent(this.scope, (BundleCheckoutSession) this.subject, this.firstState, this.secondState, (MutableState) this.thirdValue, (MutableState) this.fourthValue, (MutableState) this.fifthValue, (MutableState) this.ninthValue, (MutableState) this.seventhValue, (MutableState) this.sixthValue, (MutableState) this.eighthValue, $this$DynamicAsyncImage, $composer3, $changed3);
            case 3:
                ChatContentScope $this$ChatContent = (ChatContentScope) p1;
                Composer $composer4 = (Composer) p2;
                int $changed4 = ((Integer) p3).intValue();
                return ChatScreenKt.chatScreenInputContent((ChatViewModel) this.subject, (SoftwareKeyboardController) this.sixthValue, (FocusManager) this.thirdValue, this.scope, (ChatActionHandler) this.fourthValue, (Function2) this.fifthValue, (Function1) this.ninthValue, (MutableIntState) this.seventhValue, (State) this.eighthValue, this.firstState, this.secondState, $this$ChatContent, $composer4, $changed4);
            case 4:
                ComposableItemScope $this$DynamicAsyncImage2 = (ComposableItemScope) p1;
                Composer $composer5 = (Composer) p2;
                int $changed5 = ((Integer) p3).intValue();
                return OfferBundleStudioScreenKt.offerBundleStudioContent(this.firstState, this.scope, (OfferDraftSession) this.subject, this.secondState, (MutableState) this.thirdValue, (MutableState) this.fourthValue, (MutableState) this.fifthValue, (MutableState) this.ninthValue, (MutableState) this.seventhValue, (MutableState) this.sixthValue, (MutableState) this.eighthValue, $this$DynamicAsyncImage2, $composer5, $changed5);
            case 5:
                ComposableItemScope $this$DynamicAsyncImage3 = (ComposableItemScope) p1;
                Composer $composer6 = (Composer) p2;
                int $changed6 = ((Integer) p3).intValue();
                return RoomInvitesAdminScreenKt.roomInvitesAdminContent(this.scope, (XmppManager) this.subject, this.firstState, this.secondState, (MutableState) this.thirdValue, (MutableState) this.fourthValue, (MutableIntState) this.sixthValue, (MutableState) this.fifthValue, (MutableState) this.ninthValue, (MutableState) this.seventhValue, (MutableState) this.eighthValue, $this$DynamicAsyncImage3, $composer6, $changed6);
            case 6:
                ComposableItemScope $this$DynamicAsyncImage4 = (ComposableItemScope) p1;
                Composer $composer7 = (Composer) p2;
                int $changed7 = ((Integer) p3).intValue();
                // Kind 6 reads the general constructor's obj as a ChatViewModel and obj2 as a
                // State.
                return RoomProfileScreenKt.roomProfileContent(this.firstState, (String) this.subject, this.secondState, (MutableState) this.thirdValue, (MutableState) this.fourthValue, (MutableState) this.fifthValue, (MutableState) this.ninthValue, this.scope, (ChatViewModel) this.sixthValue, (State) this.eighthValue, (MutableState) this.seventhValue, $this$DynamicAsyncImage4, $composer7, $changed7);
            default:
                ComposableSlotScope $this$TextField3 = (ComposableSlotScope) p1;
                Composer $composer8 = (Composer) p2;
                int $changed8 = ((Integer) p3).intValue();
                // The default branch reads obj as an XmppManager and obj2 as a String, so here
                // eighthValue is passed as a String, not as a state.
                return RoomVisitorsScreenKt.roomVisitorsContent(this.firstState, (String) this.subject, this.secondState, (MutableState) this.thirdValue, (MutableState) this.fourthValue, (MutableState) this.fifthValue, (MutableState) this.ninthValue, this.scope, (XmppManager) this.sixthValue, (String) this.eighthValue, (MutableState) this.seventhValue, $this$TextField3, $composer8, $changed8);
        }
    }

    /**
     * Always builds kind 3; chatScreenInputContent receives these eleven arguments in this same
     * order, with the two MutableStates last.
     */
    public ScreenContentLambda2(ChatViewModel chatViewModel, SoftwareKeyboardController softwareKeyboardController, FocusManager focusManager, CoroutineScope coroutineScope, ChatActionHandler chatActionHandler, Function2 function2, Function1 function1, MutableIntState mutableIntState, State state, MutableState mutableState, MutableState mutableState2) {
        this.kind = 3;
        this.subject = chatViewModel;
        this.sixthValue = softwareKeyboardController;
        this.thirdValue = focusManager;
        this.scope = coroutineScope;
        this.fourthValue = chatActionHandler;
        this.fifthValue = function2;
        this.ninthValue = function1;
        this.seventhValue = mutableIntState;
        this.eighthValue = state;
        this.firstState = mutableState;
        this.secondState = mutableState2;
    }

    /**
     * Always builds kind 5, and here the order changes. roomInvitesAdminContent receives scope and
     * the XmppManager first, then the first MutableState. The MutableIntState, fourth in this
     * list, is kept in sixthValue and passed seventh.
     */
    public ScreenContentLambda2(MutableState mutableState, CoroutineScope coroutineScope, MutableState mutableState2, MutableIntState mutableIntState, XmppManager xmppManager, MutableState mutableState3, MutableState mutableState4, MutableState mutableState5, MutableState mutableState6, MutableState mutableState7, MutableState mutableState8) {
        this.kind = 5;
        this.scope = coroutineScope;
        this.subject = xmppManager;
        this.firstState = mutableState;
        this.secondState = mutableState2;
        this.thirdValue = mutableState3;
        this.fourthValue = mutableState4;
        this.sixthValue = mutableIntState;
        this.fifthValue = mutableState5;
        this.ninthValue = mutableState6;
        this.seventhValue = mutableState7;
        this.eighthValue = mutableState8;
    }

    /**
     * Always builds kind 2; bundleOffersCheckoutContent receives these arguments in this same
     * order, with mutableState8 kept in sixthValue and mutableState9 in eighthValue.
     */
    public ScreenContentLambda2(CoroutineScope coroutineScope, BundleCheckoutSession bundleCheckoutSession, MutableState mutableState, MutableState mutableState2, MutableState mutableState3, MutableState mutableState4, MutableState mutableState5, MutableState mutableState6, MutableState mutableState7, MutableState mutableState8, MutableState mutableState9) {
        this.kind = 2;
        this.scope = coroutineScope;
        this.subject = bundleCheckoutSession;
        this.firstState = mutableState;
        this.secondState = mutableState2;
        this.thirdValue = mutableState3;
        this.fourthValue = mutableState4;
        this.fifthValue = mutableState5;
        this.ninthValue = mutableState6;
        this.seventhValue = mutableState7;
        this.sixthValue = mutableState8;
        this.eighthValue = mutableState9;
    }

    /**
     * Always builds kind 4. offerBundleStudioContent receives the OfferDraftSession third and
     * mutableState2 fourth, which swaps those two compared with this list; the other arguments
     * keep their positions.
     */
    public ScreenContentLambda2(MutableState mutableState, CoroutineScope coroutineScope, MutableState mutableState2, OfferDraftSession offerDraftSession, MutableState mutableState3, MutableState mutableState4, MutableState mutableState5, MutableState mutableState6, MutableState mutableState7, MutableState mutableState8, MutableState mutableState9) {
        this.kind = 4;
        this.firstState = mutableState;
        this.scope = coroutineScope;
        this.subject = offerDraftSession;
        this.secondState = mutableState2;
        this.thirdValue = mutableState3;
        this.fourthValue = mutableState4;
        this.fifthValue = mutableState5;
        this.ninthValue = mutableState6;
        this.seventhValue = mutableState7;
        this.sixthValue = mutableState8;
        this.eighthValue = mutableState9;
    }

    /**
     * Always builds kind 0; accountRestrictionActionsContent receives these arguments in this
     * order, with the Context read from eighthValue and passed ninth.
     */
    public ScreenContentLambda2(AccountRestrictionFeature accountRestrictionFeature, CoroutineScope coroutineScope, SessionAdminRequest sessionAdminRequest, MutableState mutableState, MutableState mutableState2, MutableState mutableState3, MutableState mutableState4, MutableState mutableState5, Context context, MutableState mutableState6, MutableState mutableState7) {
        this.kind = 0;
        this.subject = accountRestrictionFeature;
        this.scope = coroutineScope;
        this.sixthValue = sessionAdminRequest;
        this.firstState = mutableState;
        this.secondState = mutableState2;
        this.thirdValue = mutableState3;
        this.fourthValue = mutableState4;
        this.fifthValue = mutableState5;
        this.eighthValue = context;
        this.ninthValue = mutableState6;
        this.seventhValue = mutableState7;
    }
}
